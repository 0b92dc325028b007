package srdm.cloud.fssManager.app.bean.settings;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqDto;

/**
 * ログ削除（間隔・開始日時）登録API リクエストパラメータクラス
 */
@Data
public class SetDeleteLogScheduleReqDto extends JsonBaseReqDto {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -7896214586718482500L;

    /** 間隔 */
    @NotNull(message = "E0011")
    @Min(value = 0, message = "E0011")
    @Max(value = 12, message = "E0011")
    private Long period;
    /** 実行時間（時） */
    @NotNull(message = "E0011")
    @Min(value = 0, message = "E0011")
    @Max(value = 23, message = "E0011")
    private Long startHour;
    /** 実行時間（分） */
    @NotNull(message = "E0011")
    @Min(value = 0, message = "E0011")
    @Max(value = 59, message = "E0011")
    private Long startMinute;
    /** ログ削除スケジュールフラグ */
    @NotNull(message = "E0011")
    private Boolean execFlag;

}
