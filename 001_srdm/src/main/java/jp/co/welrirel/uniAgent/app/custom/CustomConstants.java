package jp.co.welrirel.uniAgent.app.custom;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Custom constants.
 * 
 * <p>
 * Custom option.
 * </p>
 */
public final class CustomConstants {

	/**
	 * Constructor.
	 */
	private CustomConstants() {
	}

	/**
	 * Application protocol.
	 */
	public static final String APP_PROTOCOL = "AGENT_IDP";

	/**
	 * Application topic protocol.
	 */
	public static final String APP_TOPIC_PROTOCOL = "idp";

	/**
	 * Default application properties.
	 */
	public static final String DEFAULT_PROPERTIES = "/IdpConfig.properties";

	/**
	 * Custom application properties.
	 */
	public static final String CUSTOM_PROPERTIES = "/srdmConf/IdpConfig_custom.properties";

	/**
	 * 前接続の初回起動時に接続可能な状態とするための差分処理の要否。
	 */
	public static final boolean PROP_NO_NEED_WAKEUP = false; // false : Necessary

	/**
	 * Unique ID property key for clientIdentification.
	 */
	public static final String CLIENTID_UUID = "UA_IDP_CLIENTIDUUID";

	/**
	 * Max thread count property key for multi-Thread.
	 */
	public static final String THREAD_MAX = "UA_IDP_THREADMAX";

	/**
	 * Application data property key.
	 */
	public static final String UA_IDP_APPDATA = "UA_IDP_APPDATA";

	/**
	 * Device information command.
	 */
	public static final String CMD_CUSTOM_DEVICEINFO = "dev";

	/**
	 * Power-control command.
	 */
	public static final String CMD_CUSTOM_POWERCONTROLCOMMAND = "pcc";

	/**
	 * Change-Input command.
	 */
	public static final String CMD_CUSTOM_CHANGE_INPUTMODE = "cim";

	/**
	 * Power-control notice.
	 */
	public static final String CMD_CUSTOM_POWERCONTROL_NOTICE = "pcr";

	/**
	 * Input-mode change notice.
	 */
	public static final String CMD_CUSTOM_INPUTMODE_CHANGE_NOTICE = "cir";


	/**
	 * Custom specified command list(_req : metadata is Unusual key).
	 */
	public static final List<String> customCommandList =
			Collections.unmodifiableList(Arrays.asList(
					CMD_CUSTOM_DEVICEINFO,
					CMD_CUSTOM_POWERCONTROLCOMMAND,
					CMD_CUSTOM_CHANGE_INPUTMODE
					));

	/**
	 * Init setType.
	 */
	public static final String SET_TYPE_INIT = "init";

	/**
	 * Setup setType.
	 */
	public static final String SET_TYPE_SETUP = "setup";

	/**
	 * Update setType.
	 */
	public static final String SET_TYPE_UPDATE = "update";

	/**
	 * AddDevice setType.
	 */
	public static final String SET_TYPE_ADDDEVICE = "addDevice";

	/**
	 * SetDevice setType.
	 */
	public static final String SET_TYPE_SETDEVICE = "setDevice";

	/**
	 * RemoveDevice setType.
	 */
	public static final String SET_TYPE_REMOVEDEVICE = "removeDevice";

	/**
	 * Initialize setType list（Initialization target).
	 */
	public static final List<String> initialSetTypes =
			Collections.unmodifiableList(Arrays.asList(
					SET_TYPE_INIT
					));

	/**
	 * Number of command.
	 */
	public static final int NUMBER_COMMAND = 6;

	/**
	 * No-interval device schedule allowable delay time property key.
	 */
	public static final String NOINTERVAL_DEV_SCHEDULE_ALLOWABLE_DELAY_TIME =
			"NOINTERVAL_DEVICE_SCHEDULE_ALLOWABLE_DELAY_TIME";

	/**
	 * Default allowable delay time.
	 */
	public static final long DEFAULT_ALLOWABLE_DELAY_TIME = 300L * 1000L + 999L;

	/**
	 * Execute flag(1 device key）.schedule name(head).
	 */
	public static final String SCHEDULE_NAME_PREFIX_DEVICE = "OneDevice-";

	/**
	 * ScheduleJob type.
	 */
	public static class ScheduleJobType {

		/** Update device information. */
		public static final String UPDATE_DEVICE_INFO = "update";

		/** Power control. (standby). */
		public static final String POWER_CONTROL_STANDBY = "standby";

		/** Power control.(power on). */
		public static final String POWER_CONTROL_POWERON = "powerOn";

		/** Power on with input-mode changing. */
		public static final String POWERON_WITH_INPUT_CHANGE = "powerOnWithInputChange";

	}

	/**
	 * ExecutionResult.
	 */
	public static class ExecutionResult {

		/** successful. */
		public static final String RESULT_OK = "00";

		/** failed. */
		public static final String RESULT_NG = "01";

		/** Login error. */
		public static final String RESULT_LOGIN_ERR = "02";

		/** No-Response. */
		public static final String RESULT_NO_RESPONSE = "90";

		/** Communication error. */
		public static final String RESULT_COMM_ERR = "91";

		/** System error. */
		public static final String RESULT_SYSTEM_ERR = "99";
	}
}
