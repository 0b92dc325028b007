/*
 * Builds and parses slash-separated topic strings. Publish topics take the form
 * prefix/command//id, for example "rq.lch/set//L1", where the id is looked up through AgentDbLib
 * or GroupDbLib. Incoming topics are validated by check against an '@'-prefixed eight-field
 * layout. split and getTopicItem then pick fields out by the IDX_ constants.
 */
package srdm.cloud.agentManager.server.iot.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import srdm.cloud.agentManager.server.iot.db.AgentDbLib;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;

public class Topic {
	public static final int IDX_SYSTEM_ID  = 0;
	public static final int IDX_REGION_ID_LV1 = 1;
	public static final int IDX_REGION_ID_LV2 = 2;
	public static final int IDX_REGION_ID_LV3 = 3;
	public static final int IDX_PROTOCOL = 4;
	public static final int IDX_COMMAND = 5;
	public static final int IDX_GLOBAL_DEVICE_ID = 7;

	// Request Topic
	public static final String RequestToAgentLauncher				= "rq.lch";
	public static final String RequestToVirtualAgent				= "rq.mib";
	public static final String RequestCommandSetupAgent				= "set";
	public static final String RequestCommandGetAgentStatus			= "agt";
	public static final String RequestCommandFindDevice				= "fnd";
	public static final String RequestCommandGetDeviceStatus		= "dev";

	// Report Topic
	public static final String ReportFromAgentLauncher				= "rp.lch";
	public static final String ReportFromVirtualAgent				= "rp.mib";
	public static final String ReportCommandWakeup					= "wup";
	public static final String ReportCommandAgentStatus				= "agt";
	public static final String ReportCommandDeviceFound				= "fnd";
	public static final String ReportCommandDeviceStatus			= "dev";
	
	public static final String PROTOCOL_SERVER_MIB					= "SERVER_MIB";
	
	private static final String All								= "#";
	private static final String	delimiter								= "/";

	public static String makeSubAll() {
		return All;
	}
	public static String makePubAgentPolicy(long agentId) {
		// The launcher ID comes from the managed-agent record. If the lookup fails, the returned
		// null is concatenated as the text "null".
		AgentDbLib AgentDbLib = new AgentDbLib();

		String agentLauncherId = AgentDbLib.getAgentLauncherIdByAgentId(agentId);

		String pubTopic = RequestToAgentLauncher + delimiter + RequestCommandSetupAgent + delimiter + delimiter + agentLauncherId;

		return pubTopic;
	}
	public static String makePubAgentPolicy(String agentLauncherId) {
		String pubTopic = RequestToAgentLauncher + delimiter + RequestCommandSetupAgent + delimiter + delimiter + agentLauncherId;
		
		return pubTopic;
	}

	public static String makePubVirtualAgentSetup(long agentId, long groupId) {
		GroupDbLib GroupDbLib = new GroupDbLib();

		// The virtual agent ID is resolved from both the agent and the group, so the same agent
		// publishes to different ids per group.
		String virtualAgentId = GroupDbLib.getVirtualAgentId(agentId, groupId);

		String pubTopic = RequestToVirtualAgent + delimiter + RequestCommandSetupAgent + delimiter + delimiter + virtualAgentId;
		
		return pubTopic;
	}
	public static String makePubDeviceDiscovery(long agentId, long groupId) {
		GroupDbLib GroupDbLib = new GroupDbLib();

		String virtualAgentId = GroupDbLib.getVirtualAgentId(agentId, groupId);
		
		String pubTopic = RequestToVirtualAgent + delimiter + RequestCommandFindDevice + delimiter + delimiter + virtualAgentId;
		
		return pubTopic;
	}
	public static String makePubStatusUpdate(long agentId, long groupId, String deviceId) {
		GroupDbLib GroupDbLib = new GroupDbLib();

		String virtualAgentId = GroupDbLib.getVirtualAgentId(agentId, groupId);
		
		// The topic depends only on the agent and group; deviceId does not appear in it.
		String pubTopic = RequestToVirtualAgent + delimiter + RequestCommandGetDeviceStatus + delimiter + delimiter + virtualAgentId;
		
		return pubTopic;
	}

	// Topic format: @<systemId>/<region1>/<region2>/<region3>/<protocol>/<command>//<id>
	private static final Pattern topicPattern = Pattern.compile("@[\\p{ASCII}]+/[\\p{ASCII}]*/[\\p{ASCII}]*/[\\p{ASCII}]*/[\\p{ASCII}]+/[\\p{ASCII}]+//[\\p{ASCII}]+");

	public static boolean check(String topic) {
		if(topic == null) {
			return false;
		}
		
		Matcher m = topicPattern.matcher(topic);
		// matches() requires the whole string to fit the pattern, not just a prefix.
		return m.matches();
	}
	
	public static List<String> split(String topic) {
		if(topic == null) {
			return new ArrayList<String>();
		}
		
		// String.split drops trailing empty elements, so "a/b//" yields only two items. The list
		// returned below is fixed-size.
		String[] result = topic.split("/");
		
		return Arrays.asList(result);
	}
	
	public static String getTopicItem(String topic, int idxLevel) {
		List<String> items = split(topic);
		// Returns null when the topic is null or has too few fields. idxLevel must not be
		// negative, or get throws.
		if(items.size() > 0 && items.size() > idxLevel) {
			return items.get(idxLevel);
		} else {
			return null;
		}
	}
	
}
