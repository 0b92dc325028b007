/*
 * Request entry pairing a schedule id with its execOnScheduleFlag; a blank id or a null flag fails
 * validation with E0011.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class ScheduleList extends JsonBaseReqBean {
    private static final long serialVersionUID = -7659838700897281133L;
    @NotBlank(message = "E0011")
    private String scheduleId;
    @NotNull(message = "E0011")
    private Boolean execOnScheduleFlag;
}
