package srdm.cloud.agentManager.server.iot.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import srdm.cloud.agentManager.app.bean.iot.common.GlobalDeviceItem;
import srdm.cloud.agentManager.server.iot.IotDeviceDiscovery;
import srdm.cloud.agentManager.server.iot.IotLib;
import srdm.cloud.agentManager.server.iot.IotStatusUpdate;
import srdm.cloud.agentManager.server.iot.common.Topic;
import srdm.cloud.agentManager.server.iot.db.AgentDbLib;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.shared.system.MaintenanceStatus;

/**
 * Callback for one client, tagged with its topic policy suffix so logs and resubscription refer to
 * the right subscription.
 */
public class MqttCallback implements MqttCallbackExtended{
	private static final Logger log = Logger.getLogger(MqttCallback.class); 

	// local member
	private String mTopicPolicySuffix = null; 
	
	/**
	 * constructor.
	 * @param topicPolicySuffix topic policy suffix.
	 */
	public MqttCallback(String topicPolicySuffix) {
		super();
		mTopicPolicySuffix = topicPolicySuffix;
	}
	
	//////////////// MqttCallbackExtended /////////////////////////////////////////////////////////////
	
	/**
	 * Connection Complete callback.
	 * @param reconnect when true, reconnect.
	 * @param serverURI serverURI.
	 */
	public void connectComplete(boolean reconnect, String serverURI) {
		log.info("connectComplete: mTopicPolicySuffix=[" + mTopicPolicySuffix + "] reconnect=" + reconnect + " serverURI=[" + serverURI + "]");
	}

	/**
	 * Connection Lost callback.
	 * @param cause the reason behind the loss of connection.
	 */	
	public void connectionLost(Throwable cause) {
		log.info("connectionLost: mTopicPolicySuffix=[" + mTopicPolicySuffix + "] " + (cause != null ? cause.getMessage() : ""));
		// start re-subscribe thread
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable(){
			@Override
			public void run() {
				IotLib.startSubscribe(mTopicPolicySuffix);
			}
		});
		executor.shutdown();
	}
	
	/**
	 * Message Delivery callback
	 * @param token  the delivery token associated with the message
	 */
	public void deliveryComplete(IMqttDeliveryToken token) {
		if (token.getException() != null) {
			// Publish Error
			log.error("deliveryComplete: Publish Error. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] token: " + token.getException());
			try {
				log.error(token.getMessage());
			} catch (MqttException e) {
				log.error("deliveryComplete: token.getMessage()", e);
			}
		} else {
			// Publish Complete
			log.info("deliveryComplete: Published. clientId=[" + token.getClient().getClientId() +  "] mTopicPolicySuffix=[" + mTopicPolicySuffix + "] response=[" + token.getResponse() + "]");
		}
	}

	/**
	 * Message Subscribe callback.
	 * @param topic topic name.
	 * @param message the contents of the message.
	 * @throws Exception
	 */	
	public void messageArrived(String topic, MqttMessage message) throws Exception {

		// During maintenance, incoming messages are dropped and not queued, so they are not
		// processed later.
		if (MaintenanceStatus.isInMaintenance()) {
			// Maintenance
			log.error("messageArrived: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " <<< Data Discarded >>> topic=[" + topic + "]");
			return;
		}

		// Each message gets its own executor and thread, so slow database work never blocks
		// delivery of further messages. Processing order between messages is not preserved.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new ParseMessage(topic, message));
        executor.shutdown();
	}
	
	/**
	 * thread to parse and process MQTT message.<br>
	 */
	private class ParseMessage implements Runnable{
		// local member
		private String topic = null;
		private MqttMessage message = null;

		/**
		 * Constructor
		 * @param topic MQTT topic.
		 * @param message MQTT message.
		 */
		ParseMessage(String topic, MqttMessage message){
			this.topic = topic;
			this.message = message;
		}
		/**
		 * method run.
		 */
		public void run(){
            // check topic format
            if(!Topic.check(topic)){
            	log.error("ParseMessage: Invalid topic format. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "]");
            	return;
            }
            
            // parse topic
            List<String> items = Topic.split(topic);
			// Indexes 4, 5 and 7 are assumed to exist once Topic.check has passed. Changing the
			// topic layout requires changing these indexes too.
			String protocol = items.get(4);
			String command =  items.get(5);
			// Only these protocol and command pairs get past this point, which is why the default
			// branches in the routing switches below are reached only if the two lists drift
			// apart.
			if("rp.lch".equals(protocol)){ // Agent Launcher
                if(("wup".equals(command)) || ("agt".equals(command))){
					// pass thru
				} else { // error
					log.error("ParseMessage: invalid command for agentLauncher. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] command=[" + command + "]");
					return;
				}
			} else if ("rp.mib".equals(protocol)){ // Virtual Agent
				if(("wup".equals(command)) || ("agt".equals(command)) || ("fnd".equals(command)) || ("dev".equals(command))){
					// pass thru
				} else { // error
					log.error("ParseMessage: invalid command for virtualAgent. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] command=[" + command + "]");
					return;
				}
			} else { // unknown
				// Unknown protocols are ignored without logging.
				return;
			}

			// parse global device id
			String globalDeviceId = items.get(7); // virtual agent id or agent launcher id
			// A global device id that is only whitespace is treated as missing.
			if( globalDeviceId.trim().length() == 0){ // no agent id
				log.error("ParseMessage: globalDeviceId is missing in the topic. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] globalDeviceId=[" + globalDeviceId + "]");
				return;
			}

			// get agentId and groupId
			Long agentId = null;
			Long groupId = null;
			if("rp.mib".equals(protocol)){ // virtual agent
				AbstractMap.SimpleEntry<Long, Long> ids = new GroupDbLib().getAgentIdAndGroupIdByVirtualAgentId(globalDeviceId);
				// If the virtual agent id is not found, groupId stays null and agentId stays null,
				// so the agentId check below rejects the message.
				if(ids != null){
					agentId = ids.getKey();
					groupId =  ids.getValue();
					log.info("ParseMessage: globalDeviceId=virtualAgentId=["+globalDeviceId+"] agentId="+agentId+" groupId="+groupId);
				}
				
			} else { // agent launcher
				agentId = new AgentDbLib().getAgentIdByAgentLauncherId(globalDeviceId);
				log.info("ParseMessage: globalDeviceId=agentLauncherId=["+globalDeviceId+"] agentId="+agentId);
			}
			
			// agent id
			if(agentId == null){ // no agentId
				log.error("ParseMessage: can't get agentId. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] globalDeviceId=["+globalDeviceId+"]");
				return;
			}
			
			// check if Virtual Agent / Agent Launcher has been woken up
			if("rp.mib".equals(protocol)){ // virtual agent
				// A virtual agent wake-up is accepted only after its agent launcher has woken up.
				// All other virtual agent commands require the virtual agent itself to have woken
				// up.
				if( "wup".equals(command) ){
					if(!IotLib.isAgentLauncherWokenUp(agentId)){
						log.error("ParseMessage: Agent Launcher has not been woken up yet. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] agentId=" + agentId);
						return;
					}
				} else {
					if(!IotLib.isVirtualAgentWokenUp(globalDeviceId)){
						log.error("ParseMessage: Virtual Agent has not been woken up yet. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] virtualAgentId=[" + globalDeviceId + "]");
						return;
					}
				}
			} else { // agent launcher
				// pass thru
			}

			// payload
			String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
			// The pretty-printed payload is produced only when debug logging is on. Otherwise the
			// payload is not logged at all. A payload that is not JSON is logged raw together with
			// the parse error.
			if(log.isDebugEnabled()){ // on debug, output with format
				try {
					ObjectMapper om = new ObjectMapper();
					om.enable(SerializationFeature.INDENT_OUTPUT);
					JsonNode jn = om.readTree(payload);
					String json = om.writeValueAsString(jn);
					log.debug("ParseMessage: mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] payload:\n" + json);
				} catch (IOException e) {
					log.debug("ParseMessage: mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] payload=" + payload, e);
				}
			} else { // RELEASE
				log.info("ParseMessage: mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "]"); 
			}
			
			// filter and route message
			if("rp.lch".equals(protocol)){ // Agent Launcher
				switch(command){
				case "wup": agentLauncherWakeup(topic, payload, globalDeviceId, agentId); break;
				case "agt": agentLauncherStatus(topic, payload, globalDeviceId, agentId); break;
				default: // error
					log.fatal("ParseMessage: internal error. invalid agentLauncher command. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] command=[" + command + "]");
					break;
				}
			} else if ("rp.mib".equals(protocol)){ // Virtual Agent
				switch(command){
				case "wup": virtualAgentWakeup(topic, payload, groupId, globalDeviceId, agentId); break;
				case "agt": virtualAgentStatus(topic, payload, groupId, globalDeviceId, agentId); break;
				case "fnd": deviceFound(topic, payload, groupId, globalDeviceId, agentId);break;
				case "dev": deviceStatus(topic, payload, groupId, globalDeviceId, agentId);break;
				default: // error
					log.fatal("ParseMessage: internal error. invalid virtualAgent command. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] command=[" + command + "]");
					break;
				}
			} else { // error
				log.fatal("ParseMessage: internal error. invalid protoocl. mTopicPolicySuffix=[" + mTopicPolicySuffix + "] topic=[" + topic + "] protocol=[" + protocol + "] command=[" + command + "]");
			}
		}
	}
	
	//////////////////// Agent Launcher related ////////////////////////////////////////////////////////////////////////
	
	/**
	 * wakeup message from Agent Launcher.
	 * @param topic received topic
	 * @param payload The contents of the message
	 * @param agentLauncherId agentLauncher id
	 * @param agentId Agent id
	 */
	protected void agentLauncherWakeup(String topic, String payload, String agentLauncherId, Long agentId) {
		log.info("agentLauncherWakeup: Agent Launcher is woken up. agentId=" + agentId + " agentLauncherId=[" + agentLauncherId + "] topic=[" + topic + "] payload:\n" + payload);
		
		// get groupId
		AgentDbLib adl = new AgentDbLib();
		// Without a linked group, nothing is updated, including the version and running state.
		Long agentLinkedGroupId = adl.getAgentLinkedGroupId(agentId);
		if(agentLinkedGroupId == null){
			log.error("agentLauncherWakeup: can't get groupId linked to agentId. agentid=" + agentId + " agentLauncherId=[" + agentLauncherId + "]");
			return;
		}

		// update agent table
		IotLib.updateAgentVersion(agentId, payload);
		adl.updateAgentRunningInfo(agentId, "started");
		
		// get global device list
		List<GlobalDeviceItem> globalDeviceList = new GroupDbLib().getGlobalDeviceListByAgentId(agentId);
		if(globalDeviceList != null){
			// create Virtual Agent
			boolean bResult = IotLib.createVirtualAgent(agentId, agentLauncherId, globalDeviceList);
			try {
				
				log.info("agentLauncherWakeup: agentId=" + agentId + " agentLauncherId=[" + agentLauncherId + "] agentLinkedGroupId=" + agentLinkedGroupId + " topic=[" + topic + "] createVirtualAgent()="+bResult);
				OpeLogDB.insert(1, "Infomation", "", "setPolicy", agentLinkedGroupId.toString(), bResult ? "normal" : "error", "", "", false, "");

			} catch (IPauDBErrorException | NullPointerException e) {
				log.error("agentLauncherWakeup: agentLauncherId=[" + agentLauncherId + "] topic=[" + topic + "] globalDeviceList=" + globalDeviceList, e);
			}
		}
	}

	/**
	 * Report from Agent Launcher.
	 * @param topic received topic
	 * @param payload The contents of the message
	 * @param agentLauncherId agentLauncher id
	 * @param agentId Agent id
	 */
	protected void agentLauncherStatus(String topic, String payload, String agentLauncherId, Long agentId) {
		log.info("agentLauncherStatus: Report from Agent Launcher. agentId=" + agentId + " agentLauncherId=" + agentLauncherId + " topic=[" + topic + "] payload:\n" + payload);
	}

	//////////////////// Virtual Agent related ////////////////////////////////////////////////////////////////////////

	/**
	 * wakeup message from Virtual Agent.
	 * @param topic received topic
	 * @param payload The contents of the message
	 * @param groupId Group id
	 * @param virtualAgentId VirtualAgent id
	 * @param agentId Agent id
	 */
	protected void virtualAgentWakeup(String topic, String payload, Long groupId, String virtualAgentId, Long agentId) {
		log.info("virtualAgentWakeup: Virtual Agent is woken up. agentId=" + agentId + " groupId=" + groupId + " virtualAgentId=[" + virtualAgentId + "] topic=[" + topic + "] payload:\n" + payload);

		// get iotAccessSecret
		String iotAccessSecret = new GroupDbLib().getIotAccessSecret(groupId);
		// Initialisation needs the group's IoT access secret, so a group without one stops the
		// wake-up here.
		if(iotAccessSecret == null){
			log.error("virtualAgentWakeup: can't get iotAccessSecret. agentId=" + agentId + " groupId=" + groupId + " virtualAgentId=[" + virtualAgentId + "]");
			return;
		}

		// initialize Virtual Agent
		boolean bResult = (new IotLib()).initVirtualAgent(agentId, groupId, virtualAgentId, iotAccessSecret);
		try {
			log.info("virtualAgentWakeup: agentId=" + agentId + " groupId=" + groupId + " virtualAgentId=[" + virtualAgentId + "] topic=[" + topic + "] initVirtualAgent()="+bResult);
			OpeLogDB.insert(1, "Infomation", "", "initialSettingAgent", groupId.toString(), bResult ? "normal" : "error", "", "", false, "");
		} catch (IPauDBErrorException | NullPointerException e) {
			log.error("virtualAgentWakeup: agentId=" + agentId + " groupId=" + groupId + " topic=[" + topic + "]", e );
		}
	}

	/**
	 * Report from Virtual Agent.
	 * @param topic received topic
	 * @param payload The contents of the message
	 * @param groupId Group id
	 * @param virtualAgentId VirtualAgent id
	 * @param agentId Agent id
	 */
	protected void virtualAgentStatus(String topic, String payload, Long groupId, String virtualAgentId, Long agentId) {
		log.info("virtualAgentStatus: Report from Virtual Agent. agentId=" + agentId + " groupId=" + groupId + " virtualAgentId=[" + virtualAgentId + "] topic=[" + topic + "] payload:\n" + payload);
	}

	/**
	 * Device Found Report from Virtual Agent.<br>
	 * -- sequence <br>
	 *  1. call deviceFound()
	 * 
	 * @param topic received topic
	 * @param payload The contents of the message
	 * @param groupId Group id
	 * @param virtualAgentId VirtualAgent id
	 * @param agentId Agent id
	 */
	protected void deviceFound(String topic, String payload, Long groupId, String virtualAgentId, Long agentId) {
		log.info("deviceFound: Device Found Report. agentId=" + agentId + " groupId=" + groupId + " virtualAgentId=[" + virtualAgentId + "] topic=[" + topic + "]");
		
		new IotDeviceDiscovery().deviceFound(agentId, groupId, payload);
	}

	/**
	 * Device Status Report from Virtual Agent.<br>
	 * -- sequence<br>
	 *  1. call smsPropReported()
	 * 
	 * @param topic received topic
	 * @param payload The contents of the message
	 * @param groupId Group id
	 * @param virtualAgentId VirtualAgent id
	 * @param agentId Agent id
	 */
	protected void deviceStatus(String topic, String payload, Long groupId, String virtualAgentId, Long agentId) {
		log.info("deviceStatus: Device Status Report. agentId=" + agentId + " groupId=" + groupId + " virtualAgentId=[" + virtualAgentId + "] topic=[" + topic + "]");
		
		IotStatusUpdate.smsPropReported(agentId, groupId, payload);
	}	
	
}
