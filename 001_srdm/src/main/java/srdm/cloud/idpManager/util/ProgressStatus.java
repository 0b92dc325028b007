package srdm.cloud.idpManager.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * CloudIdp Progress Management Api
 */
public class ProgressStatus {
	/**
	 * Process-wide registry of command progress entries, keyed by an incrementing request id. All
	 * list access is guarded by mLock.
	 */
	private Logger log = Logger.getLogger(ProgressStatus.class);

	private static Object mLock = new Object();
	private static List<StatusInfo> mListStatusInfo;

	private static ProgressStatus mInstance = new ProgressStatus();

	/**
	 * Shared id counter. It only changes under mLock.
	 */
	private static int requestId = 0;
	
	/**
	 * Entries older than 24 hours (86,400,000 ms) are purged.
	 */
	private static final long timeout = 1000 * 60 * 60 * 24;  //24h

	/** Constructor
	 * コンストラクタ
	 */
	private ProgressStatus()
	{
		mListStatusInfo = new ArrayList<>();
		log.debug("mListStatusInfo created.");
	}

	/** Get instance
	 * シングルトンインスタンス取得
	 *
	 * @return ProgressStatus
	 *
	 * ProgressStatus.getInstance().command();
	 *
	 */
	public static ProgressStatus getInstance()
	{
		return mInstance;
	}

	/** Add status
	 * 状態情報追加
	 *
	 * @param gid command group id
	 * @param cmd command string
	 * @return command request id
	 */
	public int
	add(String gid, String cmd)
	{
		synchronized (mLock) {
			// When the counter overflows past Integer.MAX_VALUE it wraps to 1, so ids stay
			// positive. Ids may repeat after wraparound. Lookups return the first match.
			requestId++;
			if (requestId < 0) {
				requestId = 1;
			}

			StatusInfo si = new StatusInfo(requestId, gid, cmd);
			mListStatusInfo.add(si);
			// Each add also purges expired entries, so the list cannot grow without bound.
			clear();

			log.debug("add(" + requestId + ", " + gid +", \"" + cmd + "\") size=" + mListStatusInfo.size());

			return requestId;
		}
	}

	/** Remove status
	 * 状態情報削除
	 *
	 * @param reqId request id
	 * @return number of status list
	 */
	public int remove(long reqId)
	{
		synchronized (mLock){
			boolean bRet = false;

			int index = -1;
			// Removes only the first entry with a matching id. It returns the remaining size
			// whether or not a match was found.
			for (int i = 0; i < mListStatusInfo.size(); i++) {
				StatusInfo si = mListStatusInfo.get(i);

				if (si == null) {
					continue;
				}

				if (si.requestId == reqId) {
					// found target request id
					mListStatusInfo.remove(i);
					index = i;
					bRet = true;
					break;
				}
			}
			clear();

			log.debug("remove(" + reqId + ") index=" + index + " found=" + bRet + " size=" + mListStatusInfo.size());
			return mListStatusInfo.size();
		}
	}

	/** Number of status count
	 * 状態情報件数取得
	 *
	 * @return number of status list
	 */
	public int count()
	{
		synchronized (mLock) {
			log.debug("count() size=" + mListStatusInfo.size());
			return mListStatusInfo.size();
		}
	}

	/** Remove status
	 * 状態情報削除
	 *
	 * @return number of status list
	 */
	public int cleanup()
	{
		synchronized (mLock){
			// Entries are appended in creation order, so the scan stops at the first entry that
			// has not expired. Null entries at the head are dropped as well.
			long before = System.currentTimeMillis() - timeout;

			for (int i = 0; i < mListStatusInfo.size(); i++) {
				StatusInfo si = mListStatusInfo.get(i);

				if (si != null && si.created > before) {
					// finished search
					break;
				}

				// null or timed-out entries are removed
				mListStatusInfo.remove(i);
				// Steps back after removal so the element that shifted into slot i is examined
				// next.
				i--;
			}

			log.debug("cleanup() size=" + mListStatusInfo.size());
			return mListStatusInfo.size();
		}
	}

	/** Set command request result
	 * コマンド処理結果設定
	 *
	 * @param reqId request id
	 * @param result command request result failed/succeeded/running
	 * @return found request id
	 */
	public boolean setResult(long reqId, String result)
	{
		synchronized (mLock) {
			boolean bRet = false;

			for (StatusInfo si : mListStatusInfo) {
				if (si == null) {
					continue;
				}

				if (si.requestId == reqId) {
					si.result = result;
					bRet = true;
					break;
				}
			}

			log.debug("setResult(" + reqId + ", \"" + result + "\") found=" + bRet);
			return bRet;
		}
	}

	/** Get command request result
	 * コマンド処理結果取得
	 *
	 * @param reqId request id
	 * @return command request result failed/succeeded/running
	 */
	public String getResult(long reqId)
	{
		synchronized (mLock) {
			boolean bRet = false;

			// Returns "unknown" when the id is not present.
			String result = "unknown";
			for (StatusInfo si : mListStatusInfo) {
				if (si == null) {
					continue;
				}

				if (si.requestId == reqId) {
					result = si.result;
					bRet = true;
					break;
				}
			}

			log.debug("getResult(" + reqId + ")=" + result + " found=" + bRet);
			return result;
		}
	}

	/** Set command completed status
	 * コマンド処理完了状態設定
	 *
	 * @param reqId request id
	 * @param complete command request completed or running
	 * @param info result information
	 * @return found request id
	 */
	public boolean setComplete(long reqId, boolean complete, Object info)
	{
		synchronized (mLock) {
			boolean bRet = false;

			for (StatusInfo si : mListStatusInfo) {
				if (si == null) {
					continue;
				}

				if (si.requestId == reqId) {
					si.complete = complete;
					si.resultInfo = info;
					bRet = true;
					break;
				}
			}

			log.debug("setComplete(" + reqId + ", " + complete + ") found=" + bRet);
			return bRet;
		}
	}

	/** Get command completed status
	 * コマンド処理完了状態取得
	 *
	 * @param reqId request id
	 * @return command request completed or running
	 */
	public boolean getComplete(long reqId)
	{
		synchronized (mLock) {
			boolean bRet = false;

			// A missing id reports complete=true, so a caller that polls for completion stops
			// instead of waiting forever.
			boolean complete = true;
			for (StatusInfo si : mListStatusInfo) {
				if (si == null) {
					continue;
				}

				if (si.requestId == reqId) {
					complete = si.complete;
					bRet = true;
					break;
				}
			}

			log.debug("getComplete(" + reqId + ")=" + complete + " found=" + bRet);
			return complete;
		}
	}

	/** Get command
	 * コマンド取得
	 *
	 * @param reqId request id
	 * @return command
	 */
	public String getCommand(long reqId)
	{
		synchronized (mLock) {
			boolean bRet = false;

			// Returns "unknown" when the id is not present.
			String command = "unknown";
			for (StatusInfo si : mListStatusInfo) {
				if (si == null) {
					continue;
				}

				if (si.requestId == reqId) {
					command = si.command;
					bRet = true;
					break;
				}
			}

			log.debug("getCommand(" + reqId + ")=" + command + " found=" + bRet);
			return command;
		}
	}

	/** Get command group id
	 * コマンドグループID取得
	 *
	 * @param reqId request id
	 * @return command group id
	 */
	public String getGroupId(long reqId)
	{
		synchronized (mLock)
		{
			boolean bRet = false;

			// Returns an empty string when the id is not present.
			String groupId = "";
			for (StatusInfo si : mListStatusInfo) {
				if (si == null) {
					continue;
				}

				if (si.requestId == reqId) {
					groupId = si.groupId;
					bRet = true;
					break;
				}
			}

			log.debug("getGroupId(" + reqId + ")=" + groupId + " found=" + bRet);
			return groupId;
		}
	}

	/** Get command status information
	 * コマンド状態情報取得
	 *
	 * @param reqId request id
	 * @return command status information
	 */
	public Object getResultInfo(long reqId)
	{
		synchronized (mLock) {
			boolean bRet = false;

			// Returns null both when the id is missing and when no info was set.
			Object info = null;
			for (StatusInfo si : mListStatusInfo) {
				if (si == null) {
					continue;
				}

				if (si.requestId == reqId) {
					info = si.resultInfo;
					bRet = true;
					break;
				}
			}

			log.debug("getResultInfo(" + reqId + ")=" + info + " found=" + bRet);
			return info;
		}
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Reads the list without taking mLock.
		StringBuilder sb = new StringBuilder();

		for (StatusInfo si : mListStatusInfo) {
			sb.append("requestId=").append(si.requestId).append(",");
			sb.append("groupId=").append(si.groupId).append(",");
			sb.append("command=").append(si.command).append(",");
			sb.append("result=").append(si.result).append(",");
			sb.append("complete=").append(si.complete).append(",");
			sb.append("created=").append(si.created).append("/");
		}

		return String.valueOf(sb);
	}

	/**
	 * Timeout check.
	 * @return Timed out=true / Not timed out=false
	 */
	private static boolean isTimedOut(long lastAccess)
	{
		// True when lastAccess is more than 24 hours before now.
		long over = System.currentTimeMillis() - timeout;

		if (lastAccess < over) {
			return true;
		}

		return false;
	}

	/** Remove timed-out status information
	 * タイムアウトした状態情報を削除します
	 */
	private static int clear() {
		// Iterates over a copy, so removing from the live list does not throw
		// ConcurrentModificationException. Callers must already hold mLock.
		List<StatusInfo> tmpStatusInfo = new ArrayList<>(mListStatusInfo);

		for(StatusInfo info : tmpStatusInfo) {
			if(info == null) {
				continue;
			}
			try {
				if(isTimedOut(info.created)) {
					mListStatusInfo.remove(info);
				}
			} catch(Exception e) {
				// Do nothing
			}

		}
		return mListStatusInfo.size();
	}

}
