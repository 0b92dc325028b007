/*
 * Request holding only groupId, which carries no constraint, so null passes validation.
 */
package srdm.cloud.fssManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteOperationLogReqDto extends JsonBaseReqGetDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;
}
