/*
 * Holds one diagnosis item's mode, cancel flag, item id and maintenance values, along with its
 * memo.
 */
package srdm.cloud.fssManager.app.bean.diag;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.BaseDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class OperateForExclusionDiagData extends BaseDto {

	private static final long serialVersionUID = 1L;

	private String mode;

	/**
	 * As a primitive boolean, this field defaults to false, and Lombok names its getter isCancel.
	 */
	private boolean cancel;

	private String diagItemId;

	private String maintenanceName;

	private String maintenanceSimType;

	private String maintenanceSimNo;

	private String maintenanceDataNo;

	private String maintenanceValue;

	private String maintenanceComment;

	private String memo;
}
