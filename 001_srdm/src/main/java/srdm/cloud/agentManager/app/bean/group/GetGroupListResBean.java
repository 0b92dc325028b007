/*
 * Group-list response. It echoes paging as int startIndex and int count, with an int resultCount,
 * a long totalCount, and a primitive totalFlag that reads false until set.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetGroupListResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8458731835803491767L;

	/** グループID */
	private Long groupId;

	/** 総件数取得フラグ */
	private boolean totalFlag;

	/** 開始位置 */
	private int startIndex;

	/** 件数 */
	private int count;

	/** 結果件数 */
	private int resultCount;

	/** 総件数 */
	private long totalCount;
}
