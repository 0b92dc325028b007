package srdm.cloud.fssManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * サービス一覧エクスポートAPIのレスポンスDTOクラス
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ExportServiceListResDto extends JsonBaseResDto {

	/**
	 * シリアルバージョン
	 */
	private static final long serialVersionUID = 2442397473800668250L;

	/**
	 * リクエストID
	 */
	private Long requestId;

}
