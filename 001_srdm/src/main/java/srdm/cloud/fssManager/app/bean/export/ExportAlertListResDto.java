package srdm.cloud.fssManager.app.bean.export;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * アラートエクスポート要求レスポンスDTO
 */
@Data
public class ExportAlertListResDto extends JsonBaseResDto {

    /**
     * シリアルバージョンUID
     */
    @Serial
    private static final long serialVersionUID = -211399015871941524L;

    /**
     * リクエストID
     */
    private Long requestId;
}
