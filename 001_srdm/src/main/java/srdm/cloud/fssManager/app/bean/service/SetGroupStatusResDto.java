/*
 * Response echoing the group id with a Boolean result that is null unless it is set.
 */
package srdm.cloud.fssManager.app.bean.service;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetGroupStatusResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private Boolean result;
}
