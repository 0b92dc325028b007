package srdm.cloud.agentManager.app.bean.db.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.device.GetPasteDeviceResult;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * GetPasteDeviceResult 要求{@link JsonBaseReqBean JsonBaseReqBean}。
 *
 */
@GetPasteDeviceResult
@Data
@EqualsAndHashCode(callSuper = true)
public class GetPasteDeviceResultReqBean extends JsonBaseReqBean {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 957236538371771444L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * リクエストID
     */
    private Long requestId;
}
