/*
 * Request bean for one scheduled job, validated field by field.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.validation.ScheduleJobListVal;
import srdm.common.bean.JsonBaseReqBean;

@Data
@ScheduleJobListVal
public class JobList extends JsonBaseReqBean {
    private static final long serialVersionUID = -2089962029104818438L;
    /**
     * Only powerOn, powerOnWithInputChange or standby pass; a blank value gives E0011, other text
     * E0014.
     */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "powerOn|powerOnWithInputChange|standby|^[ ]*$", message = "E0014")
    private String jobType;
    private String inputChangeParam;
    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0011")
    @Valid
    private List<@NotNull(message = "E0011") ScheduleReq> schedule;
}
