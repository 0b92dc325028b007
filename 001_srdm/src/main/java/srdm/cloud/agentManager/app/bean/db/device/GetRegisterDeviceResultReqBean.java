package srdm.cloud.agentManager.app.bean.db.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.device.GetRegisterDeviceResult;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * GetRegisterDeviceResult 要求{@link JsonBaseReqBean JsonBaseReqBean}。
 *
 */
@GetRegisterDeviceResult
@Data
@EqualsAndHashCode(callSuper = true)
public class GetRegisterDeviceResultReqBean extends JsonBaseReqBean {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -2758480830994553376L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * リクエストID
     */
    private Long requestId;
}
