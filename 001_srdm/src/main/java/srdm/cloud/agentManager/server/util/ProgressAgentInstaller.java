/*
 * Tracks agent installer builds across the whole process by request ID: for each one it keeps the
 * group ID, temporary directory path, installer file name, result text and completion flag.
 * getInstance returns the single instance, and every method synchronizes on it. add creates or
 * replaces an entry; on an unknown ID the setters do nothing and the getters return null or false.
 * Callers must therefore add before setting and remove when finished, or entries stay in memory.
 */
package srdm.cloud.agentManager.server.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The agent installer requests being built, by request ID (process-wide; every access is
 * synchronized).
 */
public class ProgressAgentInstaller {
	private static Logger log = Logger.getLogger(ProgressAgentInstaller.class);

	private static final ProgressAgentInstaller mInstance = new ProgressAgentInstaller();

	/**
	 * A plain HashMap that is safe here only because each method touching it is synchronized.
	 */
	private final Map<Long, Info> mMap = new HashMap<>();

	private static class Info {
		long groupId;
		String tmpDirPath;
		String installerFileName;
		String result;
		boolean complete;
	}

	private ProgressAgentInstaller() {
	}

	public static ProgressAgentInstaller getInstance() {
		return mInstance;
	}

	/**
	 * Adding an existing ID replaces the old entry completely, which also resets complete to
	 * false.
	 */
	public synchronized void add(long requestId, long groupId, String tmpDirPath, String installerFileName,
			String result) {
		Info info = new Info();
		info.groupId = groupId;
		info.tmpDirPath = tmpDirPath;
		info.installerFileName = installerFileName;
		info.result = result;
		mMap.put(requestId, info);
		log.debug("add(" + requestId + ", " + groupId + ") size=" + mMap.size());
	}

	public synchronized boolean contains(long requestId) {
		return mMap.containsKey(requestId);
	}

	public synchronized void remove(long requestId) {
		mMap.remove(requestId);
	}

	/**
	 * An unknown ID also returns false, so use contains to tell a missing request from an
	 * unfinished one.
	 */
	public synchronized boolean getComplete(long requestId) {
		Info info = mMap.get(requestId);
		return info != null && info.complete;
	}

	/**
	 * Ignored for an ID that has not been added or has been removed, so the flag is never set on
	 * an absent entry.
	 */
	public synchronized void setComplete(long requestId, boolean complete) {
		Info info = mMap.get(requestId);
		if (info != null) {
			info.complete = complete;
		}
	}

	public synchronized String getResult(long requestId) {
		Info info = mMap.get(requestId);
		return info == null ? null : info.result;
	}

	public synchronized void setResult(long requestId, String result) {
		Info info = mMap.get(requestId);
		if (info != null) {
			info.result = result;
		}
	}

	public synchronized String getTmpDirPath(long requestId) {
		Info info = mMap.get(requestId);
		return info == null ? null : info.tmpDirPath;
	}

	public synchronized void setTmpDirPath(long requestId, String tmpDirPath) {
		Info info = mMap.get(requestId);
		if (info != null) {
			info.tmpDirPath = tmpDirPath;
		}
	}

	public synchronized String getInstallerFileName(long requestId) {
		Info info = mMap.get(requestId);
		return info == null ? null : info.installerFileName;
	}

	public synchronized void setInstallerFileName(long requestId, String installerFileName) {
		Info info = mMap.get(requestId);
		if (info != null) {
			info.installerFileName = installerFileName;
		}
	}
}
