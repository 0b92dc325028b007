/*
 * One ordering entry made of a key and an order string; neither has a constraint, so both may be
 * null.
 */
package srdm.cloud.fssManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.BaseDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class OrderBy extends BaseDto {

	private static final long serialVersionUID = 1L;

	private String key;

	private String order;
}
