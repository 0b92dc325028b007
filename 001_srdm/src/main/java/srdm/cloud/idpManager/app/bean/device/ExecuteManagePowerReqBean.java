/*
 * Carries a power command for a set of devices. Bean Validation checks it before use: the command
 * must be exactly standby or powerOn, and both the device list and the exclude flag are required.
 */
package srdm.cloud.idpManager.app.bean.device;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class ExecuteManagePowerReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 5514305496413412567L;

    private String groupId;

    @NotBlank(message = "E0011")
    @Pattern(regexp = "standby|powerOn", message = "E0014")
    private String command;

    /**
     * A null list fails with E0011 but an empty list passes, and each blank entry fails with
     * E0014.
     */
    @NotNull(message = "E0011")
    @Valid
    private List<@NotBlank(message = "E0014")String> deviceIds;

    @JsonProperty("isExclude")
    @NotNull(message = "E0011")
    private Boolean isExclude;
}
