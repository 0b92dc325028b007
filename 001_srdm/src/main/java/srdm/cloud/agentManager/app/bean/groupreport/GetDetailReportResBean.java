/*
 * Detail-report response with a groupName plus a paging echo: Long startIndex and count, an int
 * resultCount and a long totalCount. The last two default to 0.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetDetailReportResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 5037234108021135286L;

	/** グループ名 */
	private String groupName;

	/** 開始位置 */
	private Long startIndex;

	/** 件数 */
	private Long count;

	/** 結果件数 */
	private int resultCount;

	/** 総件数 */
	private long totalCount;
}
