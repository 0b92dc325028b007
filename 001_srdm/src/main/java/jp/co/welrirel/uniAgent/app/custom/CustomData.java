package jp.co.welrirel.uniAgent.app.custom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.welrirel.idpCommModule.sms.DataPropertiesAny;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.dto.common.ScheduleSetting;

import lombok.Data;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data for Custom.
 * 
 * <p>
 * Data for Custom use.
 * </p>
 */
@Data
public class CustomData implements Serializable {

	/**
	 * Logger.
	 */
	private static final Logger log = LogManager.getLogger(CustomData.class);

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -464644330443553713L;

	/**
	 * The object for schedule execute flag.
	 */
	private Map<String, AtomicBoolean> execFlgs = new ConcurrentHashMap<>();

	/**
	 * Schedule settings for this agent.
	 */
	private List<ScheduleSetting> scheduleList =
			Collections.synchronizedList(new ArrayList<ScheduleSetting>());

	/**
	 * Device information for this agent.
	 */
	private List<DeviceInfo> deviceInfoList = Collections.synchronizedList(new ArrayList<DeviceInfo>());

	/**
	 * Data object map by singleInstance.<br>
	 * If information for each service is desired to be stored.
	 */
	private Map<String, DataPropertiesAny> dataPropertiesMap = Collections.synchronizedMap(new HashMap<>());

	/**
	 * UniqueId for this Agent.
	 */
	private String uniqueId;

	/**
	 * Map for Custom properties.
	 */
	private static Map<String, String> propMap = Collections.synchronizedMap(new HashMap<>());

	static {

		// Read custom properties
		String propFile = "/IdpConfig_custom.properties";
		// The file is looked up on the classpath; a missing file leaves propMap empty and all
		// settings default.
		URL filePath = CustomData.class.getResource(propFile);

		if (filePath != null) {

			log.info("Find file." + filePath);

			// The file is read as UTF-8 rather than the ISO-8859-1 that Properties.load uses for
			// streams.
			try (BufferedReader propReader = new BufferedReader(new InputStreamReader(
					CustomData.class.getResourceAsStream(propFile),
					StandardCharsets.UTF_8))) {

				Properties props = new Properties();

				props.load(propReader);
				// Keys and values are copied as strings into the shared static map once, at class
				// load.
				props.forEach((k, v) -> propMap.put(String.valueOf(k), String.valueOf(v)));

			} catch (IOException e) {
				// A read error may leave the map partly filled with whatever was loaded before the
				// failure.
				log.warn("Custom properties file read error. All property is default value.", e);
			}

		} else {
			log.info("File not found.");
		}
	}

	/**
	 * Get the value of execFlg.
	 * 
	 * <p>
	 * Current value is obtained.
	 * </p>
	 * 
	 * @param scheduleName schedule name
	 * @return exec flag
	 */
	public boolean getExecFlg(String scheduleName) {
		// An unknown schedule name has no flag, so this throws NullPointerException; setExecFlg
		// must come first.
		return execFlgs.get(scheduleName).get();
	}

	/**
	 * Set the value of execFlg.
	 * 
	 * @param scheduleName schedule name
	 * @param flg true / false
	 */
	public void setExecFlg(String scheduleName, boolean flg) {
		// The check and put are separate steps, so two threads may each create a flag and one
		// overwrites the other.
		if (execFlgs.get(scheduleName) == null) {
			log.info("Create execFlag.");
			execFlgs.put(scheduleName, new AtomicBoolean());
		}
		// Update the flag if the current value and the target value are different.
		execFlgs.get(scheduleName).compareAndSet(!flg, flg);
		log.info("execFlg : [ " + scheduleName + " ] " + flg);
	}

	/**
	 * Get the value of propMap.
	 * 
	 * @return propMap
	 */
	public static Map<String, String> getPropMap() {
		// The returned map is the live shared map, and changes through it affect every instance.
		return propMap;
	}
}
