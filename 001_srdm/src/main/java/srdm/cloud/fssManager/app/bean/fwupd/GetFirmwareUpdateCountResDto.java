package srdm.cloud.fssManager.app.bean.fwupd;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ファームウェア更新数取得レスポンスDTO
 */
@Data
public class GetFirmwareUpdateCountResDto extends JsonBaseResDto {

    /** UID */
    private static final long serialVersionUID = -5297778372173395993L;

    /** グループID */
    private Long groupId;

    /** ファーム更新成功デバイス数 */
    private Long countSuccess;
    
    /** ファーム更新失敗デバイス数 */
    private Long countFailure;

    /** ファーム更新進行中かつ成功デバイス数 */
    private Long countSuccessInProgress;

    /** ファーム更新進行中かつ失敗デバイス数 */
    private Long countFailureInProgress;

    /** ファーム更新設定無しデバイス数 */
    private Long countNotReserved;

    /** ファーム更新非対応デバイス数 */
    private Long countNotSupported;

}
