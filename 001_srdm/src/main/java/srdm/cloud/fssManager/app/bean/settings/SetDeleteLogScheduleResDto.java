package srdm.cloud.fssManager.app.bean.settings;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ログ削除（間隔・開始日時）登録API レスポンスパラメータクラス
 */
@Data
public class SetDeleteLogScheduleResDto extends JsonBaseResDto {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 247405228588912258L;
}
