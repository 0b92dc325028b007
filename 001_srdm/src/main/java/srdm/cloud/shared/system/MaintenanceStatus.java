package srdm.cloud.shared.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Maintenance state of the whole system. The operator sets it in ${catalina.home}/srdmConf/maintenance.properties,
 * key "status": "NORMAL" (or no file) = in service; any other name (e.g. "MAINTENANCE", "BACKUP", "RESTORE") =
 * in maintenance, during which the parts refuse new work. The file is read again when it changes.
 */
public class MaintenanceStatus {

	private static final Logger log = Logger.getLogger(MaintenanceStatus.class);

	public static final String STATUS_NORMAL = "NORMAL";
	private static final String FILE_NAME = "maintenance.properties";
	private static final String KEY_STATUS = "status";

	private static String statusName = STATUS_NORMAL;
	/**
	 * -1 never equals a real timestamp or the 0 of a missing file, so the first call always reads.
	 */
	private static long lastModified = -1;

	private MaintenanceStatus() {
	}

	public static boolean isInMaintenance() {
		return !STATUS_NORMAL.equals(getStatusName());
	}

	/**
	 * Synchronized so that statusName and lastModified change together.
	 */
	public static synchronized String getStatusName() {
		File file = new File(System.getProperty("catalina.home", "."), "srdmConf" + File.separator + FILE_NAME);
		// A missing file gives 0, which is read as NORMAL.
		long modified = file.isFile() ? file.lastModified() : 0;
		if (modified != lastModified) {
			String status = STATUS_NORMAL;
			if (modified != 0) {
				Properties properties = new Properties();
				try (InputStream in = new FileInputStream(file)) {
					properties.load(in);
					status = properties.getProperty(KEY_STATUS, STATUS_NORMAL).trim();
					if (status.isEmpty()) {
						status = STATUS_NORMAL;
					}
				} catch (IOException e) {
					// On a read error the status falls back to NORMAL, and the timestamp is still
					// stored, so the file is not read again until it changes.
					log.error("maintenance status cannot be read: " + file, e);
				}
			}
			if (!status.equals(statusName)) {
				log.info("maintenance status: " + statusName + " -> " + status);
			}
			statusName = status;
			lastModified = modified;
		}
		return statusName;
	}
}
