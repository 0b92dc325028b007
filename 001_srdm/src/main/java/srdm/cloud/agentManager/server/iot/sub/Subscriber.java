/*
 * A Callable task that ensures the client is connected, connecting it with
 * BrokerUtil.getMqttOption() when needed, then subscribes to the topic at BrokerUtil.QOS_SUB and
 * waits for completion. It returns true only when the subscribe token completes without an
 * exception. The failures it checks for are logged and returned as false so that SubscribeExecutor
 * retries. Both waits block the executor thread with no timeout.
 */
package srdm.cloud.agentManager.server.iot.sub;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.agentManager.server.iot.common.BrokerUtil;

public class Subscriber implements Callable<Boolean> {

	private static final Logger log = Logger.getLogger(Subscriber.class);

	private String topicPolicySuffix = null;

	private IMqttAsyncClient client = null;

	public Subscriber(String topicPolicySuffix, IMqttAsyncClient client)
	{
		this.topicPolicySuffix = topicPolicySuffix;
		this.client = client;
	}

	@Override
	public Boolean call()
	{
        if (client == null)
        {
            log.error("client is null. topic=[" + topicPolicySuffix + "]");
            return false;
        }

        String clientId = client.getClientId();

		// Connecting happens only here, so a retry after a dropped connection reconnects before it
		// subscribes again.
		if (!client.isConnected())
		{
			try {
			    log.info("calling connect(). clientId=[" + clientId + "] topic=[" + topicPolicySuffix + "]");
	            IMqttToken token = client.connect(BrokerUtil.getMqttOption());

	            if (token == null)
	            {
	                log.error("connect() error. token is null. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");
	                return false;
	            }
	            // Waits with no timeout; Paho reports a failed connect by throwing MqttException,
	            // which the catch below turns into false.
	            token.waitForCompletion();
			} catch (MqttException e) {
			    log.error("connect() error. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
				return false;
			}
            log.info("connected. topic=[" + topicPolicySuffix + "] clientId=[" + clientId + "]");
		}

        try {
            // Runs on every call, so a retry after a failed subscribe issues a new subscribe
            // request.
            IMqttToken token = client.subscribe(topicPolicySuffix, BrokerUtil.QOS_SUB);
            
            if (token == null)
            {
                log.error("subscribe() error. token is null. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");
                return false;
            }
			token.waitForCompletion();
			// Checks the token's exception after waiting, so a failure recorded on the token also
			// yields false.
			if (token.getException() != null)
			{
                log.error("subscribe() error. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "] token: " + token.getException());
				return false;
			}
        } catch (MqttException e) {
            log.error("subscribe() error. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
            return false;
        }

        log.info("subscribed. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");

		return true;
	}

}
