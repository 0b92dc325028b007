package srdm.cloud.fssManager.app.bean.export;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ファームウェア更新リストエクスポート要求レスポンスDTO
 */
@Data
public class ExportFirmwareUpdateListResDto extends JsonBaseResDto {

    /**
     * シリアルバージョンUID
     */
    @Serial
    private static final long serialVersionUID = 5780022303554293338L;

    /**
     * リクエストID
     */
    private Long requestId;
}
