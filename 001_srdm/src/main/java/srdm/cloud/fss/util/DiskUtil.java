/*
 * Reports whether the server disk is full by asking ServerCheckService.checkDiskFull, and treats
 * any positive result as full.
 */
package srdm.cloud.fss.util;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import srdm.cloud.shared.system.ServerCheckService;

public class DiskUtil {
	
	public static final Logger log = Logger.getLogger(DiskUtil.class);

	/**
	 * ディスクフル状態かチェック
	 * @param request
	 * @return true: Disk full, false: Disk not full
	 */
	public boolean isDiskFull(HttpServletRequest request) {
		boolean bRet = false;
		// Any exception is only logged at debug level, and the check then reports not full; the
		// servlet path is read just for the log.
		try {
			String servletPath = request.getServletPath();
			log.debug("isDiskFull: servletPath=" + servletPath);
			ServerCheckService scs = new ServerCheckService();
			int ret = scs.checkDiskFull();
			if (ret > 0) {
				bRet = true;
			}
			scs = null;
		} catch (Exception e) {
			log.debug(e);
		}

		log.debug("DiskFullCheck: isDiskFull=" + bRet);
		return bRet;
	}
}
