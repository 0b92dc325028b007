/*
 * Paged, filtered and sorted group-list request. groupId, startIndex and count arrive as Strings,
 * filters come as column-value pairs in filterList, and the sort comes as flat key and option.
 * filterList starts as an empty ArrayList, so it stays non-null unless a setter call replaces it
 * with null.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.ArrayList;
import java.util.List;
import srdm.cloud.common.mib.bean.BaseBean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetGroupList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetGroupList
@EqualsAndHashCode(callSuper = true)
public class GetGroupListReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8524502021397331753L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private String groupId;

	/** グループ種別 */
	private String groupType;

	/** 属性 */
	private String attribute;

	/** 開始位置 */
	private String startIndex;

	/** 件数 */
	private String count;

	/** 絞り込み条件 */
	private List<Filter> filterList = new ArrayList<>();

	/** ソート項目 */
	private String key;

	/** ソート順 */
	private String option;

	/** 総件数取得フラグ */
	private boolean totalFlag;

	/** 絞り込み条件 */
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Filter extends BaseBean {
		private static final long serialVersionUID = 1L;
		private String column;
		private String value;
	}

	/**
	 * Returns the column of the i-th filter. i must lie between 0 and size-1: with two filters,
	 * getColumn(1) gives the second filter's column and getColumn(2) throws
	 * IndexOutOfBoundsException.
	 */
	public String getColumn(final int i) {
		return filterList.get(i).getColumn();
	}

	/**
	 * Follows the same indexing rule as getColumn, but returns that filter's value.
	 */
	public String getValue(final int i) {
		return filterList.get(i).getValue();
	}
}
