/*
 * Request body listing the IDs of the schedule sets to delete.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteScheduleSetReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -3777098897604776721L;

    /**
     * The list must not be null (E0011), but an empty list passes; each ID must be non-blank
     * (E0014).
     */
    @NotNull(message = "E0011")
    @Valid
    private List<@NotBlank(message = "E0014") String> scheduleSetIdList;

}
