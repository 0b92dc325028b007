package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotNull;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.Format;

/**
 * アラートエクスポート要求リクエストDTO
 */
@Data
public class ExportAlertListReqDto extends JsonBaseReqGetDto {

    /**
     * シリアルバージョンUID
     */
    @Serial
    private static final long serialVersionUID = -8270435136471795151L;

    /**
     * グループID
     */
    @NotNull(message = "E0011")
    private Long groupId;

    /**
     * フォーマット
     */
    @Format(message = "E0014")
    private String format;

    /**
     * アーカイブフラグ
     */
    private Boolean archive;
}
