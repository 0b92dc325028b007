/*
 * Holds one agent-installer run: its request and group ids, command, file location, and a result
 * that starts as "running", not yet complete, with a creation time.
 */
package srdm.cloud.agentManager.server.util;

class AgentInstallerInfo {
	String tmpDirPath;
	String installerFileName;
	long requestId;
	long groupId;
	String command;
	String result;
	boolean complete;
	long created;
	AgentInstallerInfo(long reqId, long gid, String cmd, String dirPath, String fileName){
		tmpDirPath = dirPath;
		installerFileName = fileName;
		requestId = reqId;
		groupId = gid;
		command = cmd;
		result = "running";
		complete = false;
		created = System.currentTimeMillis();
	}
}
