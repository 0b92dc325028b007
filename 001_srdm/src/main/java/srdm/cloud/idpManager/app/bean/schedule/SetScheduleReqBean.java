/*
 * Request bean for setting schedules on a group identified by a non-blank groupId.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class SetScheduleReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -167285989719583744L;
    @NotBlank(message = "E0011")
    private String groupId;
    @NotNull(message = "E0011")
    @Valid
    private List<@NotNull(message = "E0011") ScheduleList> scheduleList;
}
