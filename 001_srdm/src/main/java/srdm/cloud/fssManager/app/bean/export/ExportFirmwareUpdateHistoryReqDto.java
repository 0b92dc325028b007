package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.Format;
import srdm.cloud.fssManager.validation.MachineName;
import srdm.cloud.fssManager.validation.SerialNumber;

/**
 * ファームウェア更新履歴エクスポート要求リクエストDTO
 */
@Data
public class ExportFirmwareUpdateHistoryReqDto extends JsonBaseReqGetDto {

    /**
     * シリアルバージョンUID
     */
    @Serial
    private static final long serialVersionUID = 8104843536923516377L;

    /**
     * グループID
     */
    @NotNull(message = "E0011")
    private Long groupId;

    /**
     * 機器名
     */
    @NotBlank(message = "E0011")
    @MachineName(message = "E0014")
    private String machineName;

    /**
     * シリアルNo
     */
    @NotBlank(message = "E0011")
    @SerialNumber(message = "E0014")
    private String serialNumber;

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
