/*
 * Carries one machine's schedule data as a serializable Lombok bean: a mode, schedule and
 * schedule-data IDs, machine name, serial number, an execution flag and a start date held as
 * separate year, month and day values. Machine name and serial number must be non-blank (E0011)
 * and pass their format constraints (E0014).
 */
package srdm.cloud.fssManager.app.bean.data;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

import lombok.Data;

import srdm.cloud.fssManager.validation.MachineName;
import srdm.cloud.fssManager.validation.ScheduleCheck;
import srdm.cloud.fssManager.validation.SerialNumber;

/**
 * Class-level constraint, so its validator receives the whole object and can check fields
 * together.
 */
@ScheduleCheck
public @Data class Schedule implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 766776150847280253L;

    /** 処理モード */
    private String mode;
    /** スケジュールID */
    private String scheduleId;
    /** スケジュールデータID */
    private String scheduleDataId;
    /** マシン名 */
    @NotBlank(message = "E0011")
    @MachineName(message = "E0014")
    private String machineName;
    /** シリアルナンバー */
    @NotBlank(message = "E0011")
    @SerialNumber(message = "E0014")
    private String serialNumber;
    /** 実行フラグ */
    private Boolean execFlag;
    /** 開始日　年 */
    private Long startDateYear;
    /** 開始日　月 */
    private Long startDateMonth;
    /** 開始日　日 */
    private Long startDateDay;

}
