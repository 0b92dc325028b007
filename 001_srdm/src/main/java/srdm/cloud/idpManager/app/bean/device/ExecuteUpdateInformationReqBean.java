/*
 * Carries a request to refresh device information for an optional group and device list, with a
 * required exclude flag.
 */
package srdm.cloud.idpManager.app.bean.device;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class ExecuteUpdateInformationReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 5514305496413412567L;

    private String groupId;

    @Valid
    private List<@NotBlank(message = "E0014") String> deviceIds;

    @JsonProperty("isExclude")
    @NotNull(message = "E0011")
    private Boolean isExclude;

}
