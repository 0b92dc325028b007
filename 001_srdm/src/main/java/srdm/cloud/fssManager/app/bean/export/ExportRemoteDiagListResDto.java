package srdm.cloud.fssManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * リモート診断一覧リストエクスポートAPIのレスポンスDTOクラス
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ExportRemoteDiagListResDto extends JsonBaseResDto {

	/**
	 * シリアルバージョン
	 */
	private static final long serialVersionUID = 7643565208993863467L;

	/**
	 * リクエストID
	 */
	private Long requestId;

}
