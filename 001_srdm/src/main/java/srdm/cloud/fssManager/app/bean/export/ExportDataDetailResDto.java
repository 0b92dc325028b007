package srdm.cloud.fssManager.app.bean.export;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * データ詳細エクスポート要求レスポンスDTO
 */
@Data
public class ExportDataDetailResDto extends JsonBaseResDto {

    /**
     * シリアルバージョンUID
     */
    @Serial
    private static final long serialVersionUID = -1637005498863566582L;

    /**
     * リクエストID
     */
    private Long requestId;
}
