/*
 * Request body for saving the delete-log schedule; when Bean Validation runs on it, any missing or
 * out-of-range field yields the same message code, E0011.
 */
package srdm.cloud.tcoManager.app.bean.settings;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

@Data
public class SetDeleteLogScheduleReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -7856539378647286457L;

    /** セッション */
    private String sessionId;

    /** 周期 */
    @NotNull(message = "E0011")
    @Range(min = 0, max = 12, message = "E0011")
    private Long period;

    /** 時刻(時) */
    @NotNull(message = "E0011")
    @Range(min = 0, max = 23, message = "E0011")
    private Long startHour;

    /** 時刻(分) */
    @NotNull(message = "E0011")
    @Range(min = 0, max = 59, message = "E0011")
    private Long startMinute;

    /** 有効/無効フラグ */
    @NotNull(message = "E0011")
    private Boolean execFlag;

}
