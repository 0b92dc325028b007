package srdm.cloud.tcoManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * 電源制御設定API 応答Bean
 */
@Data
public class HandleManagePowerSettingResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -2072431845336080217L;

    /**
     * スケジュールセットID
     */
    private String scheduleSetId;

    /**
     * スケジュールセット名
     */
    private String scheduleSetName;

    /**
     * スケジュール情報リスト
     */
    private List<ScheduleBean> scheduleList = new ArrayList<ScheduleBean>();

    /**
     * デバイスリスト
     */
    private List<ScheduleSetDeviceBean> deviceList = new ArrayList<ScheduleSetDeviceBean>();

    /**
     * デフォルトコンストラクタ
     */
    public HandleManagePowerSettingResBean() {
    }

}
