/*
 * Response to a filter update carrying only a Boolean result, which stays null unless it is set.
 */
package srdm.cloud.fssManager.app.bean.filter;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetFilterResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Boolean result;
}
