package srdm.cloud.idpManager.app.bean.device;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * スケジュール一覧APIのレスポンス
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetScheduleResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -5868947410881411729L;

    /** スケジュール情報リスト */
    private List<ScheduleJobListRes> scheduleJobList = new ArrayList<>();
}
