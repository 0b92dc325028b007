/*
 * Keeps a process-wide, in-memory list of request status entries keyed by request id, each holding
 * a group id, a command, an optional schedule id, a result and a completion flag. One static
 * instance is reached through getInstance, and every public method that reads or changes the list,
 * except toString, works on the shared static list while holding the static mLock. add appends
 * entries and lookups scan the list in order, so the first matching request id wins. clear purges
 * entries older than 24 hours after each add and remove, and cleanup does the same on demand.
 */
package srdm.cloud.tcoManager.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;

public class ProgressStatus {
	private Logger log = Logger.getLogger(ProgressStatus.class);

	/**
	 * Static lock shared by all callers; clear takes no lock itself, so it must only be called
	 * while this lock is held.
	 */
	private static Object mLock = new Object();

	private static List<StatusInfo> mListStatusInfo;
	private static ProgressStatus mInstance = new ProgressStatus();

	// 24hours in msec
	private static final long timeout = 24*60*60*1000;

	/**
	 * Runs once during class initialization, through mInstance, and creates the shared list.
	 */
	private ProgressStatus() {
		mListStatusInfo = new ArrayList<>();
		log.debug("mListStatusInfo created.");
	}

	public static ProgressStatus getInstance() {
		return mInstance;
	}

	/**
	 * 状況を追加する
	 * @param reqId 要求ID
	 * @return		状況一覧のリストのサイズ
	 */
	public int add(long reqId, long gid, String cmd) {
		// Returns the size after the purge: with three entries of which one is over 24 hours old,
		// adding gives 4 and then 3 is returned. A duplicate reqId is still appended, and lookups
		// keep finding the older entry.
		int size;
		synchronized(mLock) {
			StatusInfo si = new StatusInfo(reqId, gid, cmd,null); 
			mListStatusInfo.add(si);

			clear();

			log.debug("add(" + reqId + ", " + gid + ", \"" + cmd + "\") size=" + mListStatusInfo.size());
			size = mListStatusInfo.size();
		}

		return size;
	}

	/**
	 * スケジュール実行時状況を追加する
	 * @param reqId 要求ID
	 * @return		状況一覧のリストのサイズ
	 */
	public int add(long reqId, long gid, String cmd, String scheduleId) {
		int size;
		synchronized(mLock) {

			// Same as the three-argument add, but the schedule id lets removeScheduleId,
			// checkScheduleId and isScheduleProgressStatus find this entry.
			StatusInfo si = new StatusInfo(reqId, gid, cmd, scheduleId); 
			mListStatusInfo.add(si);

			clear();

			log.debug("add(" + reqId + ", " + gid + ", \"" + cmd + "\") size=" + mListStatusInfo.size());
			size = mListStatusInfo.size();
		}
		return size;
	}

	/**
	 * 状況を削除する
	 * @param reqId 要求ID
	 * @return		状況一覧のリストのサイズ
	 */
	public int remove(long reqId) {
		synchronized(mLock) {
			boolean bRet = false;
			int index = -1;

			// Removes only the first entry with this reqId; the purge runs whether or not one was
			// found.
			for (int i = 0; i < mListStatusInfo.size(); i++) {
				StatusInfo si = mListStatusInfo.get(i);
				if (si == null) {
					continue;
				}

				if (si.requestId == reqId) {
					mListStatusInfo.remove(i);
					index = i;
					bRet =true;
					break;
				}
			}

			clear();

			log.debug("remove(" + reqId + ") index=" + index + " found=" + bRet + " size=" + mListStatusInfo.size());

			return mListStatusInfo.size();
		}
	}

	/**
	 * スケジュールIDを指定して状況を削除する
	 * @param sclId スケジュールID
	 * @return		状況一覧のリストのサイズ
	 */
	public int removeScheduleId(String sclId) {
		synchronized(mLock) {
			boolean bRet = false;
			int index = -1;

			// Removes only the first entry whose scheduleId equals sclId; unlike remove, no expiry
			// purge follows. A null sclId matches nothing.
			for (int i = 0; i < mListStatusInfo.size(); i++) {
				StatusInfo si = mListStatusInfo.get(i);
				if (si == null) {
					continue;
				}

				if (si.scheduleId != null && si.scheduleId.equals(sclId)) {
					log.debug("StatusInfo.scheduleId = " + si.scheduleId);
					mListStatusInfo.remove(i);
					index = i;
					bRet =true;
					break;
				}
			}

			log.debug("remove(" + sclId + ") index=" + index + " found=" + bRet + " size=" + mListStatusInfo.size());

			return mListStatusInfo.size();
		}
	}

	/**
	 * 状況数を返す
	 * @return 状況数
	 */
	public int count() {
		int size;
		synchronized(mLock) {
			log.debug("count() size=" + mListStatusInfo.size());
			size = mListStatusInfo.size();
		}
		return size;
	}

	/**
	 * 状況を一掃する
	 * @return 状況一覧のリストのサイズ
	 */
	public int cleanup() {
		synchronized(mLock) {
			// The cutoff is now minus 86,400,000 ms. The scan stops at the first entry created
			// after the cutoff, so it relies on entries being in creation order, which add keeps
			// by appending. Null entries are dropped on the way, and i-- keeps the index on the
			// element that shifted into the removed slot. Example: with entries aged 25 h, 30 min
			// and 26 h, only the first is removed, since the scan stops at the second.
			long before = System.currentTimeMillis() - timeout;
			for (int i = 0; i < mListStatusInfo.size(); i++) {
				StatusInfo si = mListStatusInfo.get(i);
				if (si == null) {
					mListStatusInfo.remove(i);
					i--;
					continue;
				}
				if (si.created > before) {
					break;
				}
				mListStatusInfo.remove(i);
				i--;
			}

			log.debug("cleanup() size=" + mListStatusInfo.size());

			return mListStatusInfo.size();
		}
	}

	/**
	 * 処理の結果を設定する
	 * @param reqId 要求ID
	 * @param result 処理の結果
	 * @return true..成功、false..失敗
	 */
	public boolean setResult(long reqId, String result) {
		synchronized(mLock) {
			boolean bRet = false;
			// Updates only the first matching entry; returns false when the id is not listed, for
			// example after it expired.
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

	/**
	 * 処理の結果を取得する
	 * @param reqId 要求ID
	 * @return 処理の結果
	 */
	public String getResult(long reqId) {
		synchronized(mLock){
			boolean bRet = false;
			// "unknown" is returned when no entry matches; a matched entry returns its stored
			// result as is.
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
	
	/**
	 * 状況完了フラグを設定する
	 * @param reqId 要求ID
	 * @param complete true..処理終了、false..未処理
	 * @return true..成功、false..失敗
	 */
	public boolean setComplete(long reqId, boolean complete) {
		synchronized(mLock){
			boolean bRet = false;
			for (StatusInfo si : mListStatusInfo) {
				if (si == null) {
					continue;
				}
				if (si.requestId == reqId) {
					si.complete = complete;
					bRet = true;
					break;
				}
			}

			log.debug("setComplete(" + reqId + ", " + complete + ") found=" + bRet);
			return bRet;
		}		
	}

	/**
	 * 状況完了フラグを取得する
	 * @param reqId 要求ID
	 * @return true..処理終了、false..未処理
	 */
	public boolean getComplete(long reqId) {

		synchronized(mLock){
			boolean bRet = false;
			// Defaults to true, so an id that was never added or has been purged reads as
			// complete.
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

	// get command
	public String getCommand(long reqId) {
		synchronized(mLock) {
			boolean bRet = false;
			// "unknown" is returned when no entry matches.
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

	// get groupId
	public long getGroupId(long reqId) {
		synchronized(mLock){
			boolean bRet = false;
			// -1 marks an id that is not listed.
			long groupId = -1;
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

	/**
	 * 実行したものがスケジュール実行のものかどうかを取得する
	 * @param requestId リクエストID
	 * @return スケジュールStatusだったらtrue、そうでなかったらfalse
	 */
	public boolean isScheduleProgressStatus(long requestId) {
		synchronized(mLock){
			boolean isScheduleProgressStatus = false;
			for(StatusInfo statusInfo : mListStatusInfo){
				// True when an entry with this request id has a non-empty scheduleId.
				if(requestId == statusInfo.requestId
						&& statusInfo.scheduleId != null 
						&& statusInfo.scheduleId.length() > 0){
					isScheduleProgressStatus = true;
					break;
				}
			}
			return isScheduleProgressStatus;
		}
	}

	/**
	 * スケジュールIDを指定して未完了のMFP要求があるかを確認する
	 * @param sclId スケジュールID
	 * @return 未完了のMFP要求があればtrue、そうでなければfalse
	 */
	public boolean checkScheduleId(String sclId) {
		synchronized(mLock) {
			boolean bRet = false;
			List<String> list = null;
			for (StatusInfo si : mListStatusInfo) {
				log.debug("StatusInfo = " + si);
				if (si == null) {
					continue;
				}

				// Only the first entry with this schedule id is examined. Its MFP status data is
				// fetched by the request id as a string. No data gives false; otherwise the result
				// is true when any item's isMfpRequestStatus() is false.
				if (si.scheduleId != null && si.scheduleId.equals(sclId)) {
					log.debug("StatusInfo.scheduleId = " + si.scheduleId);
					MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
					List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(String.valueOf(si.requestId));
					if (mfpRequestStatusDataList == null || mfpRequestStatusDataList.isEmpty()){
						bRet = false;
						break;
					}

					for(MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList){
						if (!mfpRequestStatusData.isMfpRequestStatus()){
							bRet = true;
						}
					}
					break;
				}
			}

			log.debug("getGroupId(" + sclId + ")=" + list + " found=" + bRet);
			return bRet;
		}

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (StatusInfo si : mListStatusInfo) {
			sb.append("requestId=").append(si.requestId).append(",");
			sb.append("scheduleId=").append(si.scheduleId).append(",");
			sb.append("groupId=").append(si.groupId).append(",");
			sb.append("command=").append(si.command).append(",");
			sb.append("result=").append(si.result).append(",");
			sb.append("complete=").append(si.complete).append(",");
			sb.append("created=").append(si.created).append("/");
		}
		return String.valueOf(sb);
	}

	/**
	 * True only when lastAccess is strictly before now minus 24 hours, so an entry exactly
	 * 86,400,000 ms old is kept.
	 */
	private static boolean isTimedOut(long lastAccess) {
		long over = System.currentTimeMillis() - timeout;
		if (lastAccess < over) {
			return true;
		}
		return false;
	}

	private static int clear() {
		// Iterates a copy so that removing from the live list does not disturb the loop, and
		// remove(Object) drops the first equal element. An exception on one entry is swallowed so
		// the rest are still checked.
		List<StatusInfo> tmpStatusInfo = new ArrayList<>(mListStatusInfo);
		for (StatusInfo info : tmpStatusInfo) {
			try {
				if (info == null) {
					continue;
				}
				if (isTimedOut(info.created)) {
					mListStatusInfo.remove(info);
				}
			} catch (Exception e) {
			}
		}

		return mListStatusInfo.size();
	}

}
