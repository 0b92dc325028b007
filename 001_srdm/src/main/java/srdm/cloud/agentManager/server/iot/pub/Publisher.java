/*
 * A Callable task that sends its payload as one MQTT message over an async client the caller has
 * already connected, and reports the outcome as a Boolean so that an executor can run it and the
 * caller can retry on false. It checks the client, the connection and the payload, encodes the
 * payload as UTF-8 and publishes with the QoS from BrokerUtil.QOS_PUB. The failures it checks for
 * are logged and returned as false rather than thrown.
 */
package srdm.cloud.agentManager.server.iot.pub;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import srdm.cloud.agentManager.server.iot.common.BrokerUtil;

public class Publisher implements Callable<Boolean> {

    private static final Logger log = Logger.getLogger(Publisher.class);

    private String topicPolicySuffix;
    private String payload;

    private IMqttAsyncClient client = null;

    public Publisher(String topicPolicySuffix, String payload, IMqttAsyncClient client)
    {
        this.topicPolicySuffix = topicPolicySuffix;
        this.payload = payload;
        this.client = client;
    }

    /**
     * The same instance may be called repeatedly, because PublishExecutor reschedules it after
     * each false result; its fields are never changed after construction.
     */
    @Override
    public Boolean call()
            throws Exception
    {
        if (client == null)
        {
            log.error("client is null. topicPolicySuffix=[" + topicPolicySuffix + "]");
            return false;
        }

        String clientId = client.getClientId();

        // This task never connects the client; a disconnected client yields false and leaves
        // reconnection to someone else.
        if (!client.isConnected())
        {
            log.error("client is not connected. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");
            return false;
        }

        // Both a null payload and an empty payload fail fast, so no zero-length message is ever
        // sent.
        if (this.payload == null)
        {
            log.error("payload is null. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");
            return false;
        }
        if (this.payload.length() == 0)
        {
            log.error("payload is empty. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");
            return false;
        }
        byte[] msg = this.payload.getBytes(StandardCharsets.UTF_8);
        if (msg.length == 0)
        {
            log.error("message is empty. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");
            return false;
        }

        MqttMessage message = new MqttMessage(msg);
        // The QoS constant also decides below whether delivery is awaited.
        message.setQos(BrokerUtil.QOS_PUB);

        try {
            IMqttDeliveryToken token = client.publish(topicPolicySuffix, message);

            if (token == null)
            {
                log.error("publish() error. token is null. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");
                return false;
            }
            // With QoS 0, no delivery acknowledgement is awaited, so true then only means that
            // publish() accepted the message.
            boolean checkPahoException = (BrokerUtil.QOS_PUB > 0);
            if (checkPahoException)
            {
                // Blocks the executor thread with no timeout until the delivery completes; a
                // failure reported by Paho as an MqttException is handled in the catch below.
                token.waitForCompletion();
                if (token.getException() != null)
                {
                    log.error("publish() error. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "] token: " + token.getException());
                    return false;
                }
            }
        } catch (MqttException e) {
            log.error("publish() error. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
            return false;
        }

        log.info("published. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");

        return true;
    }

}
