/*
 * Response data for the SRDM group list request. It holds paging figures, the requested group ID
 * and expand mode, and the groups found as GroupResult entries. The group list starts as an empty
 * ArrayList while every scalar field starts null, so a count left unset stays null rather than
 * becoming zero.
 */
package srdm.cloud.tcoManager.app.bean.group;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * **************************************************************************** <br>
 * クラス名 : GetSRDMGroupListResBean <br>
 * 処理概要 : SRDMグループ一覧取得APIの応答データ <br>
 * **************************************************************************** <br>
 */
@Data
@NoArgsConstructor
public class GetSRDMGroupListResBean extends JsonBaseResBean {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 4863660033976407331L;

	/**
	 * 開始インデックス
	 */
	private Long startIndex;

	/**
	 * 取得最大件数
	 */
	private Long count;

	/**
	 * 結果件数
	 */
	private Long resultCount;

	/**
	 * 検索対象の総件数
	 */
	private Long totalCount;

	/**
	 * リクエストされたグループID
	 */
	private Long requestedGroupId;

	/**
	 * 展開区分
	 */
	private String expand;

	/**
	 * グループリスト
	 */
	private List<GroupResult> groupList = new ArrayList<GroupResult>();

	/**
	 * 初期値設定
	 */
	{
		// These assignments equal Java's own default for object fields, so each field reads null
		// until a setter is called.
		this.startIndex = null;
		this.count = null;
		this.resultCount = null;
		this.totalCount = null;
		this.requestedGroupId = null;
		this.expand = null;
	}
}
