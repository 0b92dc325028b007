/*
 * Dotted property keys for service tuning: retry interval start and maximum, thread pool limits
 * for scheduled and UI device lookups, the broker settings path, MQTT QoS and the client's
 * in-flight message limit.
 */
package srdm.cloud.idpManager.properties.keys;

@SuppressWarnings("javadoc")
public class ServiceConfigKeys {

	public static final String INTERVAL_INITIALVALUE = "interval.initialValue";
	public static final String INTERVAL_MAX = "interval.max";
	public static final String THREAD_SCHEDULE_FINDDEVICE_MAX = "thread.schedule.findDevice.max";
	public static final String THREAD_SCHEDULE_DEVICESTATUS_MAX = "thread.schedule.deviceStatus.max";
	public static final String THREAD_UI_FINDDEVICE_MAX = "thread.ui.findDevice.max";
	public static final String THREAD_UI_DEVICESTATUS_MAX = "thread.ui.deviceStatus.max";
	public static final String WUP_INTERVAL_INITIALVALUE = "wup.interval.initialValue";
	public static final String WUP_INTERVAL_MAX = "wup.interval.max";
	/**
	 * The value is a path to the broker settings, not a broker setting itself.
	 */
	public static final String BROKERCONFIG_PATH = "BrokerConfig.path";
	public static final String BROKER_QOS = "broker.qos";
	public static final String OPTION_MAXINFLIGHT = "client.option.maxInflight";
}
