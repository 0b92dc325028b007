package srdm.cloud.tcoManager.app.bean.securityLog;

import lombok.Data;
import lombok.NoArgsConstructor;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdBean
 */
@Data
@NoArgsConstructor
public class DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdResBean extends JsonBaseResBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 6407955126027952116L;
}
