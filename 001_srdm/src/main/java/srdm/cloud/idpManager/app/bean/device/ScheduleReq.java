package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * スケジュールリクエストクラス.
 */
@Data
public class ScheduleReq extends JsonBaseReqBean {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 8024206630730706018L;

    /**
     * 開始タイムスタンプ.
     */
    @NotNull(message = "E0011")
    private Long startTimestamp;

    /**
     * 終了タイムスタンプ.
     */
    private Long endTimestamp = 0L;

    /**
     * 繰り返し間隔.
     */
    private Integer interval = 0;

}
