/*
 * Serializable bean for one diagnostic item, holding its id and maintenance name, SIM type,
 * numbers, value and comment. Lombok supplies accessors and equality.
 */
package srdm.cloud.fssManager.app.bean.diag;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.fssManager.validation.DiagItemCheck;

@Data
@EqualsAndHashCode
@DiagItemCheck
public class DiagItem implements Serializable {

	private static final long serialVersionUID = -152026201659797426L;

	/**
	 * Null or blank mode fails with message key E0011. Other checks come from the class-level
	 * DiagItemCheck constraint.
	 */
	@NotBlank(message = "E0011")
	private String mode;
	private String diagItemId;
	private String maintenanceName;
	private String maintenanceSimType;
	private String maintenanceSimNo;
	private String maintenanceDataNo;
	private String maintenanceValue;
	private String maintenanceComment;
}
