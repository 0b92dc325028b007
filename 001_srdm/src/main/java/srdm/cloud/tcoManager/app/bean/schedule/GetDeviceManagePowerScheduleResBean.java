package srdm.cloud.tcoManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * デバイスのスケジュール情報リスト取得API 応答Bean
 */
@Data
public class GetDeviceManagePowerScheduleResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -6465938259517246755L;

    /** ターゲットデバイスに設定されたスケジュール一覧 */
    private List<ScheduleSetIdBean> scheduleSetList = new ArrayList<ScheduleSetIdBean>();

    /**
     * デフォルトコンストラクタ
     */
    public GetDeviceManagePowerScheduleResBean() {
    }
}
