/*
 * Serializable request bean for a diagnostic operation, naming the target machine, maintenance
 * settings and diag ids. A class-level DiagCheck constraint applies to the object as a whole.
 */
package srdm.cloud.fssManager.app.bean.diag;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.fssManager.validation.DiagCheck;

@Data
@EqualsAndHashCode
@DiagCheck
public class Diag implements Serializable {

	private static final long serialVersionUID = -885325673737170976L;

	/**
	 * Null, empty or whitespace-only mode fails validation with message key E0011.
	 */
	@NotBlank(message = "E0011")
	private String mode;
	private String machineName;
	private String serialNumber;
	/**
	 * Primitive, so it defaults to false rather than null.
	 */
	private boolean cancel;
	private String maintenanceName;
	private String maintenanceSimType;
	private String maintenanceSimNo;
	private String maintenanceDataNo;
	private String maintenanceValue;
	private String maintenanceComment;
	private String diagId;
	private String diagItemId;
	private String memo;
}
