/*
 * Builds one Paho MqttConnectOptions per instance in the constructor. The user name and password
 * come from AgentManagerConfig and the in-flight limit from an XML property. getConnectOption then
 * hands back that same object.
 */
package srdm.cloud.agentManager.server.iot.client.getter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import srdm.cloud.agentManager.server.iot.common.AgentManagerConfig;
import srdm.cloud.agentManager.server.iot.common.GetProperties;

/**
 * GetMqttOption
 *
 */
public class GetMqttOption {

    /** LOGGER */
    private static final Logger log = LogManager.getLogger(GetMqttOption.class);

    /**
     * Every caller of getConnectOption shares this object, so a change made by one caller is seen
     * by later users of this instance.
     */
    private MqttConnectOptions connOpts = new MqttConnectOptions();

    private static final String XML_MAXINFLIGHT = "iot/clientOption/maxInflight";

	/**
     * constructor of GetMqttOption
     *
     */
    public GetMqttOption() {

        connOpts.setCleanSession(true);
        connOpts.setUserName(AgentManagerConfig.getInstance().getMqttUserName());
        // The configured password is null when left empty
        String mqttPassword = AgentManagerConfig.getInstance().getMqttPassword();
        // Paho receives null rather than an empty array when no password is configured.
        connOpts.setPassword(mqttPassword == null ? null : mqttPassword.toCharArray());

        int maxInflight = 0;
        try {
            // A non-numeric value is caught and leaves maxInflight at 0, which the check below
            // replaces.
            maxInflight = Integer.parseInt(GetProperties.getXMLProperties(XML_MAXINFLIGHT));
        } catch (NumberFormatException e) {
            log.warn("parseInt error." + e);
        }

        // Zero or a negative value falls back to 10; for example "abc" gives 0 and then 10, while
        // "25" gives 25.
        if ( maxInflight > 0) {
            connOpts.setMaxInflight(maxInflight);
            log.info("MaxInflight : " + connOpts.getMaxInflight());
        } else {
            connOpts.setMaxInflight(10);
            log.warn("Invalid value for MaxInflight.  [MaxInflight]" + maxInflight);
        }

        // Automatic reconnect of Paho disabled.
        connOpts.setAutomaticReconnect(false);
    }

    /**
     * get connect option
     *
     * @return connection option
     */
    public MqttConnectOptions getConnectOption() {

        return connOpts;
    }
}
