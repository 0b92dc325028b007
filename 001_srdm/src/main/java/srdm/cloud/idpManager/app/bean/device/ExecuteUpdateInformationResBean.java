/*
 * Holds the response to an information update as a list of target strings.
 */
package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data
public class ExecuteUpdateInformationResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 404980384489706107L;

    /**
     * Each entry must be non-blank when this bean is validated; a null list passes.
     */
    @Valid
    private List<@NotBlank String> targetList;
  
}
