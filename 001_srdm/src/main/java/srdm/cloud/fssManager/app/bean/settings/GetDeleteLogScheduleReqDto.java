package srdm.cloud.fssManager.app.bean.settings;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * ログ削除（間隔・開始日時）情報取得API リクエストパラメータ
 */
@Data
public class GetDeleteLogScheduleReqDto extends JsonBaseReqGetDto {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 4987635323754319768L;

}
