package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.Format;

/**
 * リモート診断一覧リストエクスポートAPIのリクエストDTOクラス
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ExportRemoteDiagListReqDto extends JsonBaseReqGetDto {

	/**
	 * シリアルバージョン
	 */
	private static final long serialVersionUID = -9132578319942381667L;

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
