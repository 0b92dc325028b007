package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.DataIds;

/**
 * データ詳細エクスポート要求リクエストDTO
 */
@Data
public class ExportDataDetailReqDto extends JsonBaseReqGetDto {

    /**
     * シリアルバージョンUID
     */
    @Serial
    private static final long serialVersionUID = -4761407989547665691L;

    /**
     * グループID
     */
    @NotNull(message = "E0011")
    private Long groupId;

    /**
     * データID
     */
    @NotNull(message = "E0011")
    @DataIds
    private List<String> dataIds;
}
