package srdm.cloud.fssManager.app.bean.fwupd;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ファームウェア更新レスポンスDto
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetFirmwareUpdateResDto extends JsonBaseResDto {

	/** シリアライズバージョン */
	private static final long serialVersionUID = 9176215887282954363L;

	/** グループID */
	private Long groupId;

	/** ファームウェア更新結果リスト */
	private List<FWUpdateResult> resultList;

	/**
	* <h1>ファームウェア更新結果クラス</h1>
	* <p>ファームウェア更新の結果を格納するクラス</p>
	*/
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class FWUpdateResult extends BaseDto {

		/** シリアライズバージョン */
		private static final long serialVersionUID = -8575944720836484497L;

		/** 運用モード */
		private String mode;

		/** マシン名 */
		private String machineName;

		/** シリアル番号 */
		private String serialNumber;

		/** ファームウェア更新モード */
		private String fwUpdateMode;

		/** ファームウェア更新ID */
		private String fwUpdateId;

		/** ファイルID */
		private String fileId;

		/** 結果 */
		private Boolean result;

		/** 結果ステータス */
		private String resultStatus;

	}
}
