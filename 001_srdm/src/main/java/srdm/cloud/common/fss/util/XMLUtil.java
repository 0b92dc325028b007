package srdm.cloud.common.fss.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

/**
 * Reads the fssManager setting file
 * ${catalina.home}/webapps/fssManager/WEB-INF/classes/FssManagerSetting.xml (root &lt;fssManager&gt;), like
 * srdm.cloud.common.mib.util.XMLUtil reads the agentManager one.
 */
public class XMLUtil {

	private static final String SETTING_FILE = "/webapps/fssManager/WEB-INF/classes/FssManagerSetting.xml";

	private static final String ROOT = "fssManager";

	private Logger log = Logger.getLogger(XMLUtil.class);

	private SMSUtil smsUtil;

	public XMLUtil() {
	}

	/**
	 * @param type kept as callers pass it (DBAccess passes 1); the setting file is the same.
	 */
	public XMLUtil(int type) {
	}

	/**
	 * Open file
	 * @return true when the file was read
	 */
	public boolean open() {
		try {
			String sXmlData = new String(Files.readAllBytes(
					Paths.get(System.getProperty("catalina.home") + SETTING_FILE)), StandardCharsets.UTF_8);
			// Text before the root tag is dropped, such as an XML declaration or comments. This
			// keeps SMSUtil paths starting at fssManager.
			int root = sXmlData.indexOf("<" + ROOT + ">");
			if (root < 0) {
				log.error("no <" + ROOT + "> in " + SETTING_FILE);
				return false;
			}
			smsUtil = new SMSUtil();
			// Whitespace between tags is removed so that indentation does not end up inside
			// element values.
			smsUtil.set(sXmlData.substring(root).replaceAll(">\\s+<", "><"));
			return true;
		} catch (IOException e) {
			log.error(e);
			return false;
		}
	}

	/**
	 * Read XML file and acquire value.
	 * @param pathName path below the root element
	 * @return value, null when not open
	 */
	public String read(String pathName) {
		// The root name is prefixed to the path, so read("a/b") looks up "fssManager/a/b". Returns
		// null until open() has succeeded once.
		return smsUtil == null ? null : smsUtil.get(ROOT + "/" + pathName);
	}
}
