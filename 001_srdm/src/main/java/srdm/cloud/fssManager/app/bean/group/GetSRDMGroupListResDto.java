package srdm.cloud.fssManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * SRDMグループ一覧取得レスポンスDto
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetSRDMGroupListResDto extends JsonBaseResDto {

	/** シリアライズバージョン */
	private static final long serialVersionUID = -2549767362229941506L;

	/** 開始位置 */
	private Long startIndex;

	/** 件数 */
	private Long count;

	/** 実出力数 */
	private Long resultCount;

	/** 条件合致数 */
	private Long totalCount;

	/** リクエスト時のグループID */
	private Long requestedGroupId;

	/** リクエスト時の展開範囲 */
	private String expand;

	/** リクエスト時の全件カウント取得有無 */
	private Boolean totalFlag;

	/** グループリスト */
	private List<GroupResult> groupList;

	/**
	 * <h1>グループ情報クラス</h1>
	 * <p>グループの結果を格納するクラス</p>
	 */
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class GroupResult extends BaseDto {

		/** シリアライズバージョン */
		private static final long serialVersionUID = -2072980022646344116L;

		/** 親グループID */
		private Long parentGroupId;

		/** グループID */
		private Long groupId;

		/** グループ名 */
		private String groupName;

	}
}
