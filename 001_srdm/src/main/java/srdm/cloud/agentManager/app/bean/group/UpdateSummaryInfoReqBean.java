/*
 * Request bean for the status summary update API, carrying a session ID and the list of group IDs
 * to update, checked by the class-level UpdateSummaryInfo annotation.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.UpdateSummaryInfo;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * ステータスサマリー情報更新APIのRequestBeanクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@UpdateSummaryInfo
public class UpdateSummaryInfoReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -3925959415647894116L;

	/** セッションID */
	public String sessionId;

	/** グループID */
	public List<Long> groupIdList;
}
