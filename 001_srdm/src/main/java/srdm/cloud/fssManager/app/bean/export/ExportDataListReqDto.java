package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotNull;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.Format;

/**
 * データリストエクスポート要求リクエストDTO
 */
@Data
public class ExportDataListReqDto extends JsonBaseReqGetDto {

    /**
     * シリアルバージョンUID
     */
    @Serial
    private static final long serialVersionUID = -3037217950628598950L;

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
