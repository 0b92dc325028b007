/*
 * Request bean for listing a group's reports: it holds the session, the group, paging values and
 * an ordered list of sort entries, and the class-level GetReportList constraint checks it. The two
 * sort getters read one entry by position, and a blank order is read as ascending.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.agentManager.validation.groupReport.GetReportList;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * グループレポート一覧取得機能：リクエストクラス
 */
@Data
@EqualsAndHashCode(callSuper=true)
@ToString
@GetReportList
public class GetReportListReqBean extends JsonBaseReqBean {
	/** serialVersionUID */
	private static final long serialVersionUID = 1932156870907952181L;

	// セッションID
	private String sessionId;
	// グループID
	private Long groupId;
	// 開始位置
	private Long startIndex;
	// 取得件数
	private Long count;
	// ソートリスト
	private List<Sort> sortList = new ArrayList<>();

	/**
	 * ソートキー取得メソッド
	 * @param index
	 * @return ソートキー
	 */
	public String getSortKey(int index) {
		// sortList starts empty, so any index outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		Sort sort = sortList.get(index);
		// A null key is returned as is, with no default.
		return sort.sortKey;
	}

	/**
	 * ソート順取得メソッド（未指定時は昇順）
	 * @param index
	 * @return ソート順
	 */
	public String getSortOrder(int index) {
		Sort sort = sortList.get(index);
		// A null or empty order becomes "ascending". Any other value, such as "descending", is
		// returned unchecked.
		return ((sort.sortOrder == null || sort.sortOrder.isEmpty())) ? "ascending": sort.sortOrder;
	}

	/**
	 * ソートリストのサブクラス
	 */
	@Data
	@EqualsAndHashCode(callSuper=true)
	@ToString
	public static class Sort extends BaseBean{
		/** serialVersionUID */
		private static final long serialVersionUID = -1814002947008779910L;
		// ソートキー
		private String sortKey = null;
		// ソート順
		private String sortOrder = null;
	}
}
