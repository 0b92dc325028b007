package srdm.cloud.fssManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * リモート診断履歴エクスポートAPIのレスポンスDTOクラス
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ExportRemoteDiagHistoryResDto extends JsonBaseResDto {

	/**
	 * シリアルバージョン
	 */
	private static final long serialVersionUID = 6688377397516689747L;

	/**
	 * リクエストID
	 */
	private Long requestId;

}
