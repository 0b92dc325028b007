package srdm.cloud.agentManager.app.bean.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.DeleteDeviceType;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイスタイプ削除REST API入力電文のBeanクラス.<br>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@DeleteDeviceType
public class DeleteDeviceTypeReqBean extends JsonBaseReqBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = 7844790937475265680L;

    /** セッションID. */
    private String sessionId;

    /** デバイスタイプIDリスト. */
    private List<String> deviceTypeIdList;

    /** 除外フラグ. */
    private Boolean isExclude;

}
