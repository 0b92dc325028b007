package srdm.cloud.shared.system;

/**
 * Work was stopped because the system is in maintenance.
 */
public class MaintenanceException extends Exception {

	/**
	 * Serial form version. Keep it at 1 unless the fields change.
	 */
	private static final long serialVersionUID = 1L;

	public MaintenanceException(String message) {
		super(message);
	}

	public MaintenanceException(Throwable cause) {
		super(cause);
	}
}
