/*
 * Service status and trash-can flag, checked together by the class-level @ServiceCheck constraint,
 * whose validator receives the whole object.
 */
package srdm.cloud.fssManager.app.bean.service;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.fssManager.validation.ServiceCheck;

@Data
@ServiceCheck
@EqualsAndHashCode(callSuper = false)
public class OperateForExclusion extends BaseDto {

	private static final long serialVersionUID = 1L;

	private String serviceStatus;

	private Boolean trashCanFlag;
}
