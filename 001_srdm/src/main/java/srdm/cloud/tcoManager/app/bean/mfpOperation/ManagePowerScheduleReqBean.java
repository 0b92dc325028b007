/*
 * Request body for a power command tied to a schedule set, with both fields checked by Bean
 * Validation on binding.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ScheduleSetId;

@Data
public class ManagePowerScheduleReqBean extends JsonBaseReqBean {

  private static final long serialVersionUID = -2142704349749222036L;

    private String sessionId;

    @NotBlank(message = "E0011")
    @Pattern(regexp = "powersave|reboot|wakeup|poweroff|^[ ]*$", message = "E0029")
    private String command;

    /**
     * A null, empty or blank ID fails with E0011, and the custom ScheduleSetId constraint applies
     * its own check.
     */
    @NotBlank(message = "E0011")
    @ScheduleSetId
    private String scheduleSetId;
    
}
