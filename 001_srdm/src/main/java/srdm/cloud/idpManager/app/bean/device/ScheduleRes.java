package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * スケジュールレスポンスクラス.
 */
@Data
public class ScheduleRes extends JsonBaseReqBean {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1089783781920331171L;

    /**
     * 開始タイムスタンプ.
     */
    private long startTimestamp;

    /**
     * 終了タイムスタンプ.
     */
    private long endTimestamp;

    /**
     * 繰り返し間隔.
     */
    private Integer interval;

}
