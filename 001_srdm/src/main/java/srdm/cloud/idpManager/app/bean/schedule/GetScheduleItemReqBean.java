/*
 * Request naming one schedule by group ID and schedule ID; validation rejects either one with
 * E0011 if it is blank.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetScheduleItemReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -6086654209838913033L;

    @NotBlank(message = "E0011")
    private String groupId;

    @NotBlank(message = "E0011")
    private String scheduleId;

}
