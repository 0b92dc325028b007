/*
 * Request to set a group's status in which both fields are required: a null group id, or a null,
 * empty or whitespace-only status, fails with E0011.
 */
package srdm.cloud.fssManager.app.bean.service;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetGroupStatusReqDto extends JsonBaseReqGetDto {

	private static final long serialVersionUID = 1L;

	@NotNull(message = "E0011")
	private Long groupId;

	@NotBlank(message = "E0011")
	private String groupStatus;
}
