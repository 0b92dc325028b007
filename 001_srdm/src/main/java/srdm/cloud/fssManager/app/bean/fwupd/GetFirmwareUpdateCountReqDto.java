package srdm.cloud.fssManager.app.bean.fwupd;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * ファームウェア更新数取得リクエストDTO
 */
@Data
public class GetFirmwareUpdateCountReqDto extends JsonBaseReqGetDto {

    /** UID */
    private static final long serialVersionUID = 1267458044835468023L;

    /** グループID */
    @NotNull(message = "E0011")
    private Long groupId;

    /** ファーム更新成功数取得フラグ */
    private Boolean requestCountSuccess;
    
    /** ファーム更新失敗数取得フラグ */
    private Boolean requestCountFailure;

    /** ファーム更新進行中かつ成功数取得フラグ */
    private Boolean requestCountSuccessInProgress;

    /** ファーム更新進行中かつ失敗数取得フラグ */
    private Boolean requestCountFailureInProgress;

    /** ファーム更新設定なし数取得フラグ */
    private Boolean requestCountNotReserved;

    /** ファームウェア更新アップデートデバイス非対応数取得フラグ */
    private Boolean requestCountNotSupported;

}
