/*
 * Request body for creating a schedule set: a non-blank name plus a list of JobList entries, all
 * checked by Jakarta Bean Validation.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class CreateScheduleSetReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -4866925918166671648L;

    @NotBlank(message = "E0011")
    private String scheduleSetName;

    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0011")
    @Valid
    private List<@NotNull(message = "E0011") JobList> jobList;

}
