/*
 * Carries a device type setting string, the devices it targets (an ID list or a group ID) and the
 * isExclude flag, and the class-level SetDeviceTypeSetting constraint checks the bean as a whole.
 */
package srdm.cloud.agentManager.app.bean.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.SetDeviceTypeSetting;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイスタイプ設定
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SetDeviceTypeSetting
public class SetDeviceTypeSettingReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -2544262364709228976L;

    /** セッションID */
    private String sessionId;

    /** デバイスID */
    private List<String> deviceIdList;

    /** 一括設定フラグ */
    private Boolean isExclude;

    /** 対象デバイスグループID */
    private Long groupId;

    /** デバイスタイプ設定値 */
    private String deviceTypeSetting;
}
