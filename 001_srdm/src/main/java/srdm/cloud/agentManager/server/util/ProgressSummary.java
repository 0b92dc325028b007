package srdm.cloud.agentManager.server.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The summary refresh requests in progress, by request ID (process-wide; every access is
 * synchronized). The result is empty on success and holds the error message on failure.
 */
public class ProgressSummary {

	private static final ProgressSummary mInstance = new ProgressSummary();

	private final Map<Long, String> mResult = new HashMap<>();
	/**
	 * The two maps are kept in step. mResult decides whether an ID exists, and add() and remove()
	 * always touch both.
	 */
	private final Map<Long, Boolean> mComplete = new HashMap<>();

	private ProgressSummary() {
	}

	public static ProgressSummary getInstance() {
		return mInstance;
	}

	public synchronized void add(Long requestId, String result) {
		mResult.put(requestId, result);
		mComplete.put(requestId, false);
	}

	public synchronized boolean contains(Long requestId) {
		return mResult.containsKey(requestId);
	}

	public synchronized void remove(Long requestId) {
		mResult.remove(requestId);
		mComplete.remove(requestId);
	}

	/**
	 * An unknown request ID reads as not complete.
	 */
	public synchronized boolean getComplete(Long requestId) {
		return Boolean.TRUE.equals(mComplete.get(requestId));
	}

	/**
	 * Setters ignore IDs not in mResult. A call after remove() therefore leaves both maps
	 * unchanged.
	 */
	public synchronized void setComplete(Long requestId, boolean complete) {
		if (mResult.containsKey(requestId)) {
			mComplete.put(requestId, complete);
		}
	}

	public synchronized String getResult(Long requestId) {
		return mResult.get(requestId);
	}

	public synchronized void setResult(Long requestId, String result) {
		if (mResult.containsKey(requestId)) {
			mResult.put(requestId, result);
		}
	}
}
