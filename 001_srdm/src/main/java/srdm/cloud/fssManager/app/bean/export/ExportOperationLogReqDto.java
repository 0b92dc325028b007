package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.Format;

/**
 * 操作ログエクスポートAPIのリクエストDTOクラス
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ExportOperationLogReqDto extends JsonBaseReqGetDto {

	/**
	 * シリアルバージョン
	 */
	private static final long serialVersionUID = -3000050611660583468L;

	/**
	 * グループID
	 */
	@NotNull(message = "E0011")
	private Long groupId;

	/**
	 * フォーマット
	 */
	@Format(message = "E0014")
	private String format;

	/**
	 * アーカイブフラグ
	 */
	private Boolean archive;

}
