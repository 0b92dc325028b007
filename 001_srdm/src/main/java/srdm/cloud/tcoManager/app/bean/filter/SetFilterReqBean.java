/*
 * Request carrying a filter's id, name, block operation and block conditions, each required.
 * sessionId has no constraint.
 */
package srdm.cloud.tcoManager.app.bean.filter;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.FilterId;
import srdm.cloud.tcoManager.validation.FilterName;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetFilterReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6477305237846831213L;

	private String sessionId;

	@NotBlank(message = "E0011")
	@FilterId(required = "true")
	private String filterId;

	@NotBlank(message = "E0011")
	@FilterName
	private String filterName;

	@NotBlank(message = "E0011")
	@Pattern(regexp = "and|or|^[ ]*$", message = "E0014")
	private String blockOperation;

	@NotNull(message = "E0011")
	@Size(min = 1, message = "E0011")
	@Valid
	private BlockConditionList[] blockConditionList;
}
