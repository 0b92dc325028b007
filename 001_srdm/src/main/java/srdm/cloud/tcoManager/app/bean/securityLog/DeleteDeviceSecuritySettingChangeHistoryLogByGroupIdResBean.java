package srdm.cloud.tcoManager.app.bean.securityLog;

import lombok.Data;
import lombok.NoArgsConstructor;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdBean
 */
@Data
@NoArgsConstructor
public class DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdResBean extends JsonBaseResBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1465225927366227566L;

}
