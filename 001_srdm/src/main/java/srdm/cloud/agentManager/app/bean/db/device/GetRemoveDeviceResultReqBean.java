package srdm.cloud.agentManager.app.bean.db.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.device.GetRemoveDeviceResult;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * GetRemoveDeviceResult 要求{@link JsonBaseReqBean JsonBaseReqBean}。
 *
 */
@GetRemoveDeviceResult
@Data
@EqualsAndHashCode(callSuper = true)
public class GetRemoveDeviceResultReqBean extends JsonBaseReqBean {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -7998694971192243418L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * リクエストID
     */
    private Long requestId;
}
