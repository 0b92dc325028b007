/*
 * Publishes one payload on an MQTT topic. It runs a Publisher task on the injected scheduled
 * executor and blocks on its result, retrying for as long as the topic's client stays connected.
 * The client comes from ClientManager under the key derived from the topic. Publisher never
 * connects that client, so an absent or disconnected client ends the work without sending
 * anything. The method returns false only when the executor or client is missing or scheduling is
 * rejected; every other exit, including shutdown, a lost connection or interruption, returns true.
 */
package srdm.cloud.agentManager.server.iot.pub;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;

import srdm.cloud.agentManager.server.iot.IotLib;
import srdm.cloud.agentManager.server.iot.client.ClientManager;

public class PublishExecutor {

	private static final Logger log = LogManager.getLogger(PublishExecutor.class);

	/**
	 * Injected by the caller and used only for scheduling; this class never shuts it down.
	 */
	private ScheduledExecutorService mPublishExecutorService;

	public PublishExecutor(ScheduledExecutorService publishExecutorService)
	{
		mPublishExecutorService = publishExecutorService;
	}


	public boolean execute(String topicPolicySuffix, String payload)
	{
		if (mPublishExecutorService == null)
		{
			log.error("mPublishExecutorService is null. topicPolicySuffix=[" + topicPolicySuffix + "]");
			return false;
		}

		if (IotLib.isShutdown())
		{
			log.error("shutdown: execute() canceled. topicPolicySuffix=[" + topicPolicySuffix + "]");
			return true;
		}

		log.info("topicPolicySuffix=[" + topicPolicySuffix + "] payload:\n" + payload);

        // Looked up once per call, so a client replaced in ClientManager during the retries is not
        // picked up.
        IMqttAsyncClient client = ClientManager.getClient(ClientManager.getClientKey(topicPolicySuffix));
        if (client == null)
        {
            log.error("client is null. topicPolicySuffix=[" + topicPolicySuffix + "]");
            return false;
        }
        String clientId = client.getClientId();
        // One Publisher instance is reused for every attempt, and each attempt re-sends the same
        // payload.
        Publisher publisher = new Publisher(topicPolicySuffix, payload, client);

		long count = 0L;
		// first attempt runs at once, retries wait 5 seconds
		long interval = 0L;
        // Checked before each attempt, so a client that disconnects mid-retry ends the loop, and
        // the method falls through to return true with nothing published.
        while (client.isConnected())
        {
        	count++;
    		ScheduledFuture<Boolean> future = null;
    		try {
				future = mPublishExecutorService.schedule(publisher, interval, TimeUnit.SECONDS);
				// get() blocks this thread until the task finishes, so attempts never overlap; a
				// false result skips the return and falls through to the retry step.
				Boolean result = future.get();
				if (result != null && result)
				{
				    log.info("completed. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]");
				    return true;
				}
			} catch (RejectedExecutionException e) {
			    log.error("schedule() rejected. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
			    return false;
			} catch (NullPointerException e) {
			    log.error("schedule() invalid use. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
			    return true;
			} catch (CancellationException e) {
			    log.error("future.get() canceled. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
				return true;
			} catch (ExecutionException e) {
                log.error("future.get() error. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
			} catch (InterruptedException e) {
			    log.error("future.get() interrupted. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "]", e);
				// Cancels the scheduled task so it does not publish after this method has already
				// returned.
				if (future != null) future.cancel(true);
				return true;
			}

            // Only the first retry changes the delay, so attempts start at 0 s and then 5 s after
            // each failed attempt ends.
            if (interval == 0) interval = 5L;
    		// Checked between attempts so that no new retry is scheduled once shutdown has begun.
    		if (IotLib.isShutdown()) {
    			log.info("shutdown: schedule() canceled.");
    		    return true;
    		}
			log.info("will retry publishing after " + interval + " seconds. clientId=[" + clientId + "] topicPolicySuffix=[" + topicPolicySuffix + "] #" + count);
        }

        return true;
	}

}
