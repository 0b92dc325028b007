package srdm.cloud.fssManager.app.bean.settings;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ログ削除（間隔・開始日時）情報取得API レスポンスパラメータクラス
 */
@Data
public class GetDeleteLogScheduleResDto extends JsonBaseResDto {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 805412429003804119L;

    /** 間隔 */
    private Long period;
    /** 実行時間（時） */
    private Long startHour;
    /** 実行時間（分） */
    private Long startMinute;
    /** ログ削除スケジュールフラグ */
    private Boolean execFlag;

}
