/*
 * Request body for saving a filter, checked by Bean Validation: a missing value yields E0011 and a
 * bad format E0014, and @Valid extends the checks to each block condition.
 */
package srdm.cloud.idpManager.app.bean.filter;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.validation.FilterId;
import srdm.cloud.idpManager.validation.FilterName;
import srdm.common.bean.JsonBaseReqBean;

@Data
public class SetFilterReqBean extends JsonBaseReqBean {

	/** Serial Version UID. */
	private static final long serialVersionUID = -3744796801011636188L;

	/** Blank StringをNGとする */
	@NotBlank(message = "E0011")
	@FilterId(required = "false")
	private String filterId;

	/** フィルター名 */
	@NotEmpty(message = "E0011")
	@FilterName
	private String filterName;

	/** 論理ブロック演算子 */
	@NotEmpty(message = "E0011")
	@Pattern(regexp = "and|or|^[ ]*$", message = "E0014")
	private String blockOperation;

	/** ブロック条件のリスト */
	@NotNull(message = "E0011")
	@Size(min = 1, message = "E0011")
	@Valid
	private List<BlockCondition> blockConditionList;
}
