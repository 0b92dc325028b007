/*
 * Builds one Paho MqttConnectOptions per instance in the constructor, reading BrokerConfig and
 * ServiceConfig once, and getConnectOption returns that same object each time, so changes a caller
 * makes to it are seen by later callers of the instance.
 */
package srdm.cloud.idpManager.iot.broker.client.getter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import srdm.cloud.idpManager.properties.BrokerConfig;
import srdm.cloud.idpManager.properties.ServiceConfig;

public class GetMqttConnectOption {
	private static final Logger log = LogManager.getLogger(GetMqttConnectOption.class);
	/**	MqttConnectOption */
	 private MqttConnectOptions connOpts = new MqttConnectOptions();

	 public GetMqttConnectOption(){
			// Start with a clean session.
			connOpts.setCleanSession(true);

			// Username and password are set for every service other than exactly "aws"; equals is
			// case-sensitive, so "AWS" still takes this branch.
			if(!BrokerConfig.getInstance().getService().equals("aws")){
				// General broker(non-AWS)
				// BrokerUserName
				connOpts.setUserName(BrokerConfig.getInstance().getBrokerUserName());

				// BrokerPassword
				connOpts.setPassword(BrokerConfig.getInstance().getBrokerUserPass().toCharArray());
			}

			// Max inflight
			log.debug("MaxInflight : " + ServiceConfig.getInstance().getMaxInflight());
			// Paho allows at most this many QoS 1 or 2 messages to be in flight unacknowledged on
			// the connection.
			connOpts.setMaxInflight(ServiceConfig.getInstance().getMaxInflight());

			/** Automatic reconnection is disabled. */
			connOpts.setAutomaticReconnect(false);
	 }

	/** Return MqttConnectOption */
	public MqttConnectOptions getConnectOption(){
		// Returns the shared instance built in the constructor, not a copy.
		return connOpts;
	}
}
