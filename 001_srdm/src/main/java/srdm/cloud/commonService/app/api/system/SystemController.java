/*
 * Reports whether the disk holding the Tomcat home folder is low on space, measured against a
 * tenth of its total size.
 */
package srdm.cloud.commonService.app.api.system;

import java.io.File;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.commonService.app.api.ApiSupport;
import srdm.cloud.commonService.app.bean.MapResBean;

/**
 * system/getStorageStatus/: {status: "normal" | "warning" (less than a tenth of the home folder's disk free)}.
 */
@RestController
@RequestMapping("/system")
public class SystemController {

	@RequestMapping(value = "/getStorageStatus/", method = RequestMethod.POST)
	public MapResBean getStorageStatus(HttpServletRequest request) throws Exception {
		// The returned session is not used, and unlike the setting endpoints no permission is
		// demanded here.
		ApiSupport.session(request);
		// Falls back to the working directory when catalina.home is not set.
		File home = new File(System.getProperty("catalina.home", "."));
		// For example, 40 GB usable of 500 GB gives 400 < 500, which is a warning. A total of 0,
		// which File reports for a path without a partition, always gives normal.
		boolean low = home.getTotalSpace() > 0 && home.getUsableSpace() * 10 < home.getTotalSpace();
		return new MapResBean().put("status", low ? "warning" : "normal");
	}
}
