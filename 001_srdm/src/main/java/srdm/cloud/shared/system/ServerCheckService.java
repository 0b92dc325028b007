package srdm.cloud.shared.system;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Checks the server's resources before work is accepted.
 */
public class ServerCheckService {

	private static final Logger log = Logger.getLogger(ServerCheckService.class);

	/** least free space (MB) on the disk of the home folder; system property srdm.diskFull.minFreeMB. */
	private static final long DEFAULT_MIN_FREE_MB = 100;

	/**
	 * Returns 0 when the disk holding the home folder (catalina.home) has room, 1 when it is full.
	 */
	public int checkDiskFull() {
		File home = new File(System.getProperty("catalina.home", "."));
		// Megabytes to bytes: the default 100 gives 104,857,600 bytes.
		long minFree = Long.getLong("srdm.diskFull.minFreeMB", DEFAULT_MIN_FREE_MB) * 1024L * 1024L;
		// getUsableSpace gives 0 for a path that names no partition, so a missing home reports the
		// disk as full.
		long usable = home.getUsableSpace();
		if (usable < minFree) {
			log.error("disk full: usable=" + usable + " bytes under " + home.getAbsolutePath());
			return 1;
		}
		return 0;
	}
}
