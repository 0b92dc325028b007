package srdm.cloud.fssManager.app.bean.fwupd;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.validation.MachineName;
import srdm.cloud.fssManager.validation.SerialNumber;

/**
 * ファームウェア更新詳細取得リクエストDTO
 */
@Data
public class GetFirmwareUpdateDetailReqDto extends JsonBaseReqGetDto {

    /** UID */
    private static final long serialVersionUID = 7484938857498166687L;

    /** グループID */
    @NotNull(message = "E0011")
    private Long groupId;

    /** MachineName */
    @NotBlank(message = "E0011")
    @MachineName(message = "E0014")
    private String machineName;

    /** SerialNumber */
    @NotBlank(message = "E0011")
    @SerialNumber(message = "E0014")
    private String serialNumber;

}
