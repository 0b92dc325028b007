package srdm.cloud.tcoManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * 電源制御設定リスト取得API 応答Bean
 */
@Data
public class GetManagePowerSettingListResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1365166095958950690L;

    /** グループID */
    private Long groupId;

    /** スケジュールセットリスト */
    private List<ScheduleSetBean> scheduleSetList = new ArrayList<ScheduleSetBean>();

    /**
     * デフォルトコンストラクタ
     */
    public GetManagePowerSettingListResBean() {
    }
}
