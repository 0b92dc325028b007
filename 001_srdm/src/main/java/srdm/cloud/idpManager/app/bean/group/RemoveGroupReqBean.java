/*
 * Request to apply one operation to several groups at once, where operation must be exactly
 * moveTrash, restore or delete.
 */
package srdm.cloud.idpManager.app.bean.group;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * A null groupIdList yields E0011, while an empty list or any blank ID yields E0014.
 */
@Data
public class RemoveGroupReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 142464203528914976L;

	/** グループIDのリスト */
	@NotNull(message = "E0011")
	@Size(min = 1, message = "E0014")
	@Valid
	private List<@NotBlank(message = "E0014") String> groupIdList;

	/** 操作 */
	@NotBlank(message = "E0011")
	@Pattern(regexp = "moveTrash|restore|delete", message = "E0014")
	private String operation;
}
