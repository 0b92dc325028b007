/*
 * Holds shared MQTT settings built at class load: one GetMqttOption instance, plus the QoS level
 * read from the XML property "iot/qos". QOS_PUB and QOS_SUB each call getQos separately, so the
 * property is read twice.
 */
package srdm.cloud.agentManager.server.iot.common;

import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import srdm.cloud.agentManager.server.iot.client.getter.GetMqttOption;

/**
 * Broker utility.
 *
 */
public class BrokerUtil {

	private static Logger log = Logger.getLogger(BrokerUtil.class);

	private static final GetMqttOption mqttOpt;

	static {
		mqttOpt = new GetMqttOption();
	}

	private static final String XML_QOS = "iot/qos";

	public static final int QOS_PUB = getQos();
	public static final int QOS_SUB = getQos();

	/**
	 * A non-numeric value is logged and yields 0. A value outside 0..2 is only logged and still
	 * returned, so "5" gives 5.
	 */
	private static int getQos() {

		int qos = 0;
		try {
			qos = Integer.parseInt(GetProperties.getXMLProperties(XML_QOS));
		} catch (NumberFormatException e) {
			log.error("parseInt error.", e);
		}

		if (qos < 0 || qos > 2) {
			log.error("Invalid value for Qos.  [Qos]" + qos);
		}

		log.info("Qos: " + qos);

		return qos;
	}

	public static MqttConnectOptions getMqttOption() {
		return mqttOpt.getConnectOption();
	}
}
