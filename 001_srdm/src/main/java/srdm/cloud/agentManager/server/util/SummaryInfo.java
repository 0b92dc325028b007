/*
 * Holds a request's ID, command, result text (initially empty), completion flag and creation time
 * in epoch milliseconds.
 */
package srdm.cloud.agentManager.server.util;

class SummaryInfo {
	long requestId;
	String command;
	String result;
	boolean complete;
	/** 作成日時 */
	long created;

	SummaryInfo(long reqId, String cmd) {
		requestId = reqId;
		command = cmd;
		result = "";
		complete = false;
		created = System.currentTimeMillis();
	}
};
