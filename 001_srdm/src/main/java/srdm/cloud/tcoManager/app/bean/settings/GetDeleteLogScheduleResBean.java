/*
 * Carries the delete-log schedule's period, start hour and minute, and on/off flag; wrapper types
 * let each field stay null until set.
 */
package srdm.cloud.tcoManager.app.bean.settings;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class GetDeleteLogScheduleResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 2654925169023836210L;

    /** 周期 */
    private Long period;

    /** 時刻(時) */
    private Long startHour;

    /** 時刻(分) */
    private Long startMinute;

    /** 有効/無効フラグ */
    private Boolean execFlag;

}
