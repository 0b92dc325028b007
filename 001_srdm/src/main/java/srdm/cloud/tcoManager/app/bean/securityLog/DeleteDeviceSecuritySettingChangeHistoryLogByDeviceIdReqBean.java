package srdm.cloud.tcoManager.app.bean.securityLog;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.DeviceIdList;

/**
 * DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdBean
 */
@Data
public class DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdReqBean extends JsonBaseReqBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7957947901582378930L;

    /** セッションID */
    private String sessionId;

    /**
     * グループID
     */
    @NotNull(message = "E0011") @Min(value = -9998, message = "E0011")
    private Long groupId;
    
    /**
     * 対象装置リスト
     */
    @NotEmpty(message = "E0011") @DeviceIdList
    private List<String> targetDeviceId;
}
