/*
 * Request bean carrying the id of one schedule set to fetch; a blank or missing id fails
 * validation with E0011.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class GetScheduleSetReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -4015160604985230121L;
    @NotBlank(message = "E0011")
    private String scheduleSetId;
}
