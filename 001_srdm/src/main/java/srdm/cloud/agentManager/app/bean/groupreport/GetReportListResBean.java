/*
 * Response bean for the group report list: it returns paging figures beside the JSON base
 * response, with equals and hashCode also covering the base fields.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * グループレポート一覧取得機能：レスポンスクラス
 */
@Data
@EqualsAndHashCode(callSuper=true)
@ToString
public class GetReportListResBean extends JsonBaseResBean{
	/** serialVersionUID */
	private static final long serialVersionUID = -3763189587103398248L;

	// データ項目
	private Long count;
	private Long resultCount;
	private Long totalCount;
	private Long startIndex;

}
