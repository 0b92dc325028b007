/*
 * Subscribes to a topic through an MQTT client and retries until it succeeds. It reuses the
 * ClientManager client for the topic's key, or else builds one with MqttClientFactory and binds an
 * MqttCallback for the topic to it. A Subscriber task, which connects the client if needed, runs
 * on the subscribe executor; the first attempt starts at once, and each retry waits 5 seconds with
 * no retry limit. When the loop ends normally, the subscribe executor is shut down and a newly
 * created client is registered under the key. If the wait is interrupted, the client is torn down
 * instead.
 */
package srdm.cloud.agentManager.server.iot.sub;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.welrirel.DifferentProtocolException;
import jp.co.welrirel.InvalidParameterException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.agentManager.server.iot.IotLib;
import srdm.cloud.agentManager.server.iot.client.ClientManager;
import srdm.cloud.agentManager.server.iot.client.MqttCallback;
import srdm.cloud.agentManager.server.iot.client.MqttClientFactory;

public class SubscribeExecutor {

	private static final Logger log = LogManager.getLogger(SubscribeExecutor.class);


    /**
     * Holds the client used by the most recent execute() call; the loop and the interrupt teardown
     * below both work on it.
     */
    private IMqttAsyncClient mClient;

    private ScheduledExecutorService mSubscribeExecutorService;
    /**
     * Passed only to the client factory when a new client is built.
     */
    private ScheduledExecutorService mPahoExecutorService;


	public SubscribeExecutor(ScheduledExecutorService subscribeExecutorService, ScheduledExecutorService pahoExecutorService)
	{
		mSubscribeExecutorService = subscribeExecutorService;
		mPahoExecutorService = pahoExecutorService;
	}


	public boolean execute(String topicPolicySuffix)
	{
		if (mSubscribeExecutorService == null)
		{
			log.error("mSubscribeExecutorService is null. topicPolicySuffix=[" + topicPolicySuffix + "]");
			return false;
		}

		if (IotLib.isShutdown())
		{
			log.info("shutdown: execute() canceled. topicPolicySuffix=[" + topicPolicySuffix + "]");
			return true;
		}

        log.info("topic=[" + topicPolicySuffix + "]");

        boolean newClient = false;
        String clientKey = ClientManager.getClientKey(topicPolicySuffix);
        mClient = ClientManager.getClient(clientKey);
        // When no client is registered for the key, a new one is built here but not registered
        // until the subscribe succeeds.
        if (mClient == null)
        {
            try {
                MqttClientFactory factory = new MqttClientFactory();
                String protocol = "SERVER_MIB";
                mClient = factory.getClient(protocol, mPahoExecutorService);
                // The callback is bound before the first connect and subscribe, so messages from
                // the new subscription reach it.
                MqttCallback callback = new MqttCallback(topicPolicySuffix);
                mClient.setCallback(callback);
                newClient = true;
            } catch (MqttException | IOException | InvalidParameterException | DifferentProtocolException e) {
                // mClient can be set if the failure came after getClient(), so the id is read only
                // when it is not null.
                log.error("getClient() error. clientId=[" + (mClient != null ? mClient.getClientId() : "") + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
                return false;
            }
        }
        String clientId = mClient.getClientId();
        
        // One Subscriber is reused across retries, so a connection made by a failed attempt
        // carries over to the next attempt.
        Subscriber subscriber = new Subscriber(topicPolicySuffix, mClient);

        int count = 0;
        // first attempt runs at once, retries wait 5 seconds
        long interval = 0L;
        // There is no retry cap; the loop ends only on success, a rejection, a schedule() NPE, an
        // interrupt or a shutdown.
        while (true) {
        	count++;
        	ScheduledFuture<Boolean> future = null;
    		try {
    			future = mSubscribeExecutorService.schedule(subscriber, interval, TimeUnit.SECONDS);
				Boolean result = future.get();
				if (result != null && result)
				{
				    log.info("completed. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");
				    break;
				}
			} catch (RejectedExecutionException e) {
				log.error("schedule() rejected. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
				return false;
			} catch (NullPointerException e) {
                log.error("schedule() invalid use. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
                // Leaves the loop the same way as success does, so the executor is shut down, a
                // new client is registered and true is returned.
                break;
			} catch (ExecutionException e) {
				log.error("future.get() error. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
			} catch (InterruptedException e) {
				log.error("future.get() interrupted. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
				// Teardown order is: cancel the pending task, force the disconnect, close the
				// client, then drop the ClientManager entry in the finally block so it happens
				// even when close fails.
				if (future != null) future.cancel(true);
				try {
					if (mClient.isConnected()) mClient.disconnectForcibly();
				} catch (NullPointerException | MqttException e2) {
					log.error("disconnectForcibly() error. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e2);
				}
                try {
                    mClient.close();
                } catch (NullPointerException | MqttException e3) {
                    log.error("close() error. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e3);
                } finally {
                    // A newly built client was never registered, so only a pre-existing entry
                    // needs removing.
                    if (!newClient) ClientManager.removeClient(clientKey);
                }
				// The subscribe executor is shut down on this path too, so later schedule() calls
				// on it are rejected.
				mSubscribeExecutorService.shutdown();
				// Restores the interrupt status that get() cleared, so the caller can still see
				// the interruption.
				Thread.currentThread().interrupt();
				return false;
			}

    		// Checked only after a failed attempt, so a shutdown stops retries and returns true
    		// without registering a new client.
    		if (IotLib.isShutdown())
    		{
    			log.info("shutdown: schedule() canceled.");
    		    return true;
    		}
    		// Only the first retry changes the delay: attempts start at 0 s, then 5 s after each
    		// failure.
    		if (interval == 0) interval = 5L;
			log.info("will retry subscribing after " + interval + " seconds. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "] #" + count);
		}

        // After success the executor is shut down, so this SubscribeExecutor cannot schedule again
        // with it.
        mSubscribeExecutorService.shutdown();

        // A new client enters ClientManager only here, after the loop, so a client whose subscribe
        // was abandoned is never registered.
        if (newClient) ClientManager.setClient(clientKey, mClient);

        return true;
	}

}
