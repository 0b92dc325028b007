package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.Format;

/**
 * サービス一覧エクスポートAPIのリクエストDTOクラス
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ExportServiceListReqDto extends JsonBaseReqGetDto {

	/**
	 * シリアルバージョン
	 */
	private static final long serialVersionUID = 1121333515479027147L;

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
