package srdm.cloud.agentManager.app.bean.db;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.CheckDBProgress;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * CheckDBProgress 要求{@link JsonBaseReqBean JsonBaseReqBean}。
 *
 */
@CheckDBProgress
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckDBProgressReqBean extends JsonBaseReqBean {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 2480808204384873579L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * リクエストID
     */
    private Long requestId;
}
