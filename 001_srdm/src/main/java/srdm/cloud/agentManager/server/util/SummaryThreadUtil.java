/*
 * Starts the summary refresh on its own thread and returns a request ID at once. execute takes a
 * fresh ID and adds it to ProgressSummary with an empty command. It then starts a thread that runs
 * SummaryThread with that same ID, and SummaryThread later sets the entry's result and completion.
 */
package srdm.cloud.agentManager.server.util;

import java.util.List;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.logic.BaseLogic;
import srdm.cloud.shared.system.MaintenanceStatus;

public class SummaryThreadUtil extends BaseLogic {
	private static final Logger log = Logger.getLogger(SummaryThreadUtil.class);

	/**
	 * IDs start at 1 and grow by one per call; the synchronized getter returns the value before
	 * the increment, so the first request gets 1.
	 */
	static long requestId = 1;
	private synchronized static long getNewRequestId()
	{
		return requestId ++;
	}
	/**
	 * サマリー情報の更新を別スレッドで実行する<br><br>
	 *
	 * @param List<Long> pGroupIdList 対象のグループID一覧
	 * @param String pGroupType グループ種別
	 * @return Long 進捗確認用のリクエストID
	 */

	public Long execute(final List<Long> pGroupIdList, final String pGroupType){

		ProgressSummary pai = ProgressSummary.getInstance();
		Long newRequstId = getNewRequestId();
		// The entry is added before the thread starts, so it exists before SummaryThread updates
		// it.
		pai.add(newRequstId, "");

		log.debug("new Thread...");

		Thread thread = new Thread(new Runnable() {
			public void run()
			{
				/*メンテナンスステータス判定*/
				if (MaintenanceStatus.isInMaintenance()) {
					log.error("SummaryThreadUtil#execute().run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
					return;
				}

				log.debug("new Thread run() start. " + Thread.currentThread().getId());
				String ThreadName = "SummaryThread";
				String oldThreadName = Thread.currentThread().getName();
				String newThreadName = oldThreadName + "_" + ThreadName;
				// The name gains a suffix, so for example Thread-5 becomes Thread-5_SummaryThread
				// in log lines.
				Thread.currentThread().setName(newThreadName);
				log.debug("[StartAgentCommand] ThreadName changed from [" + oldThreadName + "] to [" + newThreadName + "]");

				SummaryThread rest = new SummaryThread(pGroupIdList, pGroupType, newRequstId);
				rest.run();

				log.debug("new Thread run() end. " + Thread.currentThread().getId());
			}
		});
		thread.start();

		log.debug("new Thread started.");

		return newRequstId;
	}

}
