package srdm.cloud.tcoManager.app.bean.group;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.NoArgsConstructor;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * **************************************************************************** <br>
 * クラス名 : GetSRDMGroupListReqBean <br>
 * 処理概要 : SRDMグループ一覧取得APIのJSONリクエストデータ <br>
 * **************************************************************************** <br>
 */
@Data
@NoArgsConstructor
public class GetSRDMGroupListReqBean extends JsonBaseReqBean {

	/**
	 * UID
	 */
	private static final long serialVersionUID = -6454312098238627497L;

	/**
	 * セッションID
	 */
	private String sessionId;

	/**
	 * 開始インデックス
	 */
	private Long startIndex;

	/**
	 * 最大件数
	 */
	private Long count;

	/**
	 * SRDMグループID
	 */
	@NotNull(message = "E0011")
	@Min(value = -9998, message = "E0011")
	private Long groupId;

	/**
	 * 展開区分
	 */
	@Pattern(regexp = "no|children|childrenOnly|all|\\s", message = "E0014")
	private String expand;
}
