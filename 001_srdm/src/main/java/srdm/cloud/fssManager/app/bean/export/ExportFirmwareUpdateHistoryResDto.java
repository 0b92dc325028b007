package srdm.cloud.fssManager.app.bean.export;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ファームウェア更新履歴エクスポート要求レスポンスDTO
 */
@Data
public class ExportFirmwareUpdateHistoryResDto extends JsonBaseResDto {

    /**
     * シリアルバージョンUID
     */
    @Serial
    private static final long serialVersionUID = -3494753845686750568L;

    /**
     * リクエストID
     */
    private Long requestId;
}
