/*
 * Keeps a static registry of MQTT async clients keyed by string, with every read and write of the
 * map done while synchronized on the map itself. getClientKey turns a topic or topic suffix into
 * one of two keys, and unsubscribe uses that key to find a client, unsubscribe it, disconnect and
 * close it, then drop its entry. closeAll disconnects and closes every registered client in
 * parallel, waits up to 30 seconds, and empties the map. clientConnect blocks its caller while it
 * retries connecting on a scheduler thread.
 */
package srdm.cloud.agentManager.server.iot.client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.agentManager.server.iot.common.BrokerUtil;

public class ClientManager {
	private static final Logger log = Logger.getLogger(ClientManager.class); 

	/**
	 * HashMap is not thread safe, so each access goes through synchronized(mMapClient); most
	 * methods release the lock before any network call.
	 */
	private static Map<String, IMqttAsyncClient> mMapClient = new HashMap<String, IMqttAsyncClient>();

	/**
	 * Get MQTT client instance.
	 *
	 * @param clientKey client key
	 * @return MQTT client instance
	 */
	public static IMqttAsyncClient getClient(String clientKey){
        // Null when nothing is registered under the key; this is logged as an error but still
        // returned, so callers must check for it.
        IMqttAsyncClient client;
        synchronized (mMapClient) {
			client = mMapClient.get(clientKey);
		}
		if(client != null){
			log.info("found. clientKey=["+clientKey+"] clientId=["+client.getClientId()+"]");
		} else {
			log.error("not found. clientKey=["+clientKey+"]");
		}
		return client;
	}
	
	/**
	 * Save MQTT client instance.
	 *
	 * @param clientKey client key
	 * @param client MQTT client instance
	 */
	public static void setClient(String clientKey, IMqttAsyncClient client) {
		// getClientId() runs before the put, so a null client throws here and nothing is stored.
		log.info("clientKey=[" + clientKey+ "] clientId=[" + client.getClientId() + "]");
		synchronized (mMapClient) {
			mMapClient.put(clientKey, client);
		}
	}

	/**
	 * Remove MQTT client instance.
	 *
	 * @param clientKey client key
	 */
	public static void removeClient(String clientKey){
		log.info("clientKey=[" + clientKey + "]");
		synchronized (mMapClient) {
			mMapClient.remove(clientKey);
		}
	}

	/**
	 * Get client key.
	 *
	 * @param topicPolicySuffix topicPolicySuffix
	 * @return client key
	 */
	public static String getClientKey(String topicPolicySuffix){
		String clientKey = "SrdmClientKey_";
		// For example, a suffix containing ".rq/" gives "SrdmClientKey_req", while null or any
		// other value gives "SrdmClientKey_rep".
		if (topicPolicySuffix != null && topicPolicySuffix.contains(".rq/")) {
			clientKey += "req"; // client for request
		} else {
			clientKey += "rep"; // client for reply
		}
		log.info("topicPolicySuffix=["+topicPolicySuffix+"] clientKey=["+clientKey+"]");
		return clientKey;
	}

	/**
	 * Close All MQTT client instance.
	 *
	 */
	public static void closeAll(){
		synchronized (mMapClient) {
			log.info("close all. client="+mMapClient.keySet());
			// A cached pool gives each client its own thread, so one slow disconnect does not hold
			// up the others.
			ExecutorService execService = Executors.newCachedThreadPool();

			for (Map.Entry<String, IMqttAsyncClient> entry : mMapClient.entrySet()) {
				final String clientKey = entry.getKey();
				final IMqttAsyncClient client = entry.getValue();
				if(client != null){
					execService.execute(new Runnable() {
						@Override
						public void run() {
							try {
								// Tries a graceful disconnect first and waits for its token, then
								// forces one only if the client is still connected; close runs in
								// its own try so it still happens after a disconnect error.
								if(client.isConnected()){
									log.info("calling diconnect(). clientKey=["+clientKey+"]");
									client.disconnect().waitForCompletion();
								}
								if(client.isConnected()){
									log.info("calling disconnectForcibly(). clientKey=["+clientKey+"]");
									client.disconnectForcibly();
								}
								if(client.isConnected()){
									log.info("not disconnected. clientKey=["+clientKey+"]");
								} else {
									log.info("disconnected. clientKey=["+clientKey+"]");
								}
							} catch (MqttException | NullPointerException e) {
								log.error("disconnect error. clientKey=["+clientKey+"]", e);
							}
							try {
								log.info("calling close(). clientKey=["+clientKey+"]");
								client.close();
								log.info("closed. clientKey=["+clientKey+"] isConnected="+client.isConnected());
							} catch (MqttException | NullPointerException e) {
								log.error("close error. clientKey=["+clientKey+"]", e);
							}
						}
					});
				}
	        }
			try {
		        execService.shutdown();
		        // The map lock is held during this wait of up to 30 seconds, so getClient,
		        // setClient and removeClient block until closeAll finishes.
		        boolean bResult = execService.awaitTermination(30000, TimeUnit.MILLISECONDS);
		        if(!bResult){
		        	log.error("awaitTermination() timed out.");
		        }
		    } catch (InterruptedException e) {
		    	log.error("awaitTermination error.", e);
		    }
			// Interrupts any task still running after the timeout; the map is cleared whether or
			// not each close succeeded.
			execService.shutdownNow();
			mMapClient.clear();
			log.info("all closed.");
		}
	}
	
	/**
	 * Unsubscribe.
	 *
	 * @param topic MQTT topic
	 */
	public static void unsubscribe(String topic){
		// The key is chosen by whether the topic contains ".rq/", so request and reply topics
		// reach different clients.
		String clientkey = getClientKey(topic);
		IMqttAsyncClient client;
		synchronized (mMapClient) {
			client = mMapClient.get(clientkey);
		}
		if(client != null){
			try {
				log.info("calling unsubscribe(). clientkey=["+clientkey+"] topic=["+topic+"]");
				client.unsubscribe(topic).waitForCompletion();
				log.info("unsubscribed. clientkey=["+clientkey+"] topic=["+topic+"]");
			} catch (MqttException | NullPointerException e) {
				log.error("unsubscribe error. clientkey=["+clientkey+"]", e );
			}
			try {
				if(client.isConnected()){
					log.info("calling disconnect(). clientkey=["+clientkey+"]");
					// Unlike closeAll, this skips a graceful disconnect and goes straight to the
					// forcible one.
					client.disconnectForcibly();
					log.info("disconnected. clientkey=["+clientkey+"]");
				}
			} catch (MqttException | NullPointerException e) {
				log.error("disconnect error. clientkey=["+clientkey+"]", e );
		    }
			try {
				log.info("calling close(). clientkey=["+clientkey+"]");
				client.close();
				log.info("closed. clientkey=["+clientkey+"]");
			} catch (MqttException | NullPointerException e) {
				log.error("close error. clientkey=["+clientkey+"]", e );
			}
			synchronized (mMapClient) {
				// The two-argument remove deletes the entry only if it still maps to this same
				// client, so a client stored under the key in the meantime is kept.
				mMapClient.remove(clientkey, client);
				log.info("active topics="+mMapClient.keySet());
			}
		} else {
			log.error("already done. topic=["+clientkey+"]");
			synchronized (mMapClient) {
				mMapClient.remove(clientkey);
				log.info("available topics="+mMapClient.keySet());
			}
		}
	}
	
	/**
	 * Establish connection to a MQTT server. <br>
	 * In case of retry, this function blocks until a reconnect is successful or the thread is interrupted.<br>
	 *
	 * @param client MQTT client instance
	 */
	public static void clientConnect(final IMqttAsyncClient client){
		// A new single-thread scheduler is created for each call and shut down when the loop ends.
		ScheduledExecutorService scheduleService = Executors.newSingleThreadScheduledExecutor();
		
		// try until connect completed
		int INTERVAL = 5; // seconds
		// Zero makes the first attempt run at once; after the first failure each retry waits 5
		// seconds, so attempts start at about 0, 5, 10 seconds, plus the time each connect takes.
		int interval = 0;
		// If the client is already connected, no attempt is made.
		for (int count = 1; !client.isConnected(); ++count) {
			log.info("connect #"+count+" client=["+client.getClientId()+"]");

			// connect
			ScheduledFuture<Boolean> future = scheduleService.schedule(new Callable<Boolean>(){
				@Override
				public Boolean call() throws Exception {
					Boolean result = false;
					IMqttToken token = client.connect(BrokerUtil.getMqttOption());
					if(token != null){
						// waitForCompletion throws when the connect fails, and that reaches
						// future.get() as an ExecutionException, which leads to another retry.
						token.waitForCompletion();
						if (token.isComplete()) {
							log.info("connected. client=["+client.getClientId()+"]");
							result = true;
						} else {
							log.warn("incompleted. client=["+client.getClientId()+"]");
						}
					} else {
						log.warn("connect() returned null. client=["+client.getClientId()+"]");
					}
					return result;
				}
			}, interval, TimeUnit.SECONDS);
				
			// check result
			try {
				// true ends the loop, while false or an ExecutionException falls through to the
				// next attempt.
				if(future.get()){
		            break; // exit retry loop
				}
			} catch (ExecutionException e) {
				log.error("future.get() error.", e);
			} catch (InterruptedException e) {
				log.error("future.get() interrupted." , e);
				// On interrupt the pending attempt is cancelled and retrying stops, so the client
				// may be left unconnected.
				if(future != null){
					future.cancel(true);
				}
				break; // exit retry loop
			}
			
			// next
			if(interval == 0){
				interval = INTERVAL;
			}
		}
		scheduleService.shutdown();
	}
}
