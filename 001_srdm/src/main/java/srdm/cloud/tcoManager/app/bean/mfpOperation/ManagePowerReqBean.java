/*
 * Request body for a power command aimed at devices. Bean Validation checks it and Lombok
 * generates its accessors. The class-level ConfirmManagePower constraint checks the whole bean,
 * and E0011 and E0029 are the message codes reported on failure.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmManagePower;

@Data
@ConfirmManagePower
public class ManagePowerReqBean extends JsonBaseReqBean {

  private static final long serialVersionUID = 4552752538481445299L;

    private String sessionId;

    /**
     * A value other than the four command words that is not all spaces fails with E0029, while
     * null, empty or spaces-only fails NotBlank with E0011.
     */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "powersave|reboot|wakeup|poweroff|^[ ]*$", message = "E0029")
    private String command;

    /**
     * The list starts empty, so only an explicit null fails here.
     */
    @NotNull(message = "E0011")
    private List<String> targetDeviceId = new ArrayList<String>();

    private Long groupId;

    private boolean exclude;
  
}
