package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.Format;
import srdm.cloud.fssManager.validation.MachineName;
import srdm.cloud.fssManager.validation.SerialNumber;

/**
 * リモート診断履歴エクスポートAPIのリクエストDTOクラス
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ExportRemoteDiagHistoryReqDto extends JsonBaseReqGetDto {

	/**
	 * シリアルバージョン
	 */
	private static final long serialVersionUID = -7116232475774628392L;

	/**
	 * グループID
	 */
	@NotNull(message = "E0011")
	private Long groupId;

	/**
	 * マシン名
	 */
	@NotBlank(message = "E0011")
	@MachineName(message = "E0014")
	private String machineName;

	/**
	 * シリアルナンバー
	 */
	@NotBlank(message = "E0011")
	@SerialNumber(message = "E0014")
	private String serialNumber;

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
