package srdm.cloud.fssManager.app.bean.group;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * SRDMグループ一覧取得リクエストDto
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetSRDMGroupListReqDto extends JsonBaseReqGetDto {

	/** シリアライズバージョン */
	private static final long serialVersionUID = 5244106579324114536L;

	/** 開始位置 */
	private Long startIndex;

	/** 件数 */
	private Long count;

	/** グループID */
	@NotNull(message = "E0011")
	private Long groupId;

	/** 展開範囲 */
	@Pattern(regexp = "no|children|childrenOnly|all", message = "E0014")
	private String expand;

	/** 全件カウント取得有無 */
	private Boolean totalFlag;

}
