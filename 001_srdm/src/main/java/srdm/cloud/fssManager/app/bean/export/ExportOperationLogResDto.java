package srdm.cloud.fssManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * 操作ログエクスポートAPIのレスポンスDTOクラス
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ExportOperationLogResDto extends JsonBaseResDto {

	/**
	 * シリアルバージョン
	 */
	private static final long serialVersionUID = 7286202809977114704L;

	/**
	 * リクエストID
	 */
	private Long requestId;
}
