package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.CheckProgressUpdateSummary;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * 進捗状況取得通知 REQUESTクラス
 *
 */
@Data
@CheckProgressUpdateSummary
@EqualsAndHashCode(callSuper = true)
public class CheckProgressUpdateSummaryReqBean extends JsonBaseReqBean {

    /**
     * インスタンスの直列化ID
     */
    private static final long serialVersionUID = -4435749764862617591L;

	/**
	 * セッションID
	 */
    private String sessionId;

	/**
	 * リクエストID
	 */
    private Long requestId;

}
