package srdm.cloud.fssManager.app.bean.export;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * データリストエクスポート要求レスポンスDTO
 */
@Data
public class ExportDataListResDto extends JsonBaseResDto {

    /**
     * シリアルバージョンUID
     */
    @Serial
    private static final long serialVersionUID = -8685474398310922442L;

    /**
     * リクエストID
     */
    private Long requestId;
}
