/*
 * Refreshes summary information for a list of group IDs on the calling thread and records the
 * outcome in the ProgressSummary entry for its request ID, which SummaryThreadUtil adds before
 * starting it.
 */
package srdm.cloud.agentManager.server.util;

import java.util.List;

import net.sf.json.JSONException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.system.MaintenanceStatus;

/**
 * 指定グループのサマリー情報を更新し、結果をProgressSummaryに設定する<br>
 * メンテナンス中の場合は処理を実行しない<br>
 */
public class SummaryThread {
	private static final Logger log = Logger.getLogger(SummaryThread.class);

	List<Long> groupIdList;
	Long reqestId;
	public SummaryThread(List<Long> pGroupIdList, String pGroupType, Long reqId){
		this.groupIdList = pGroupIdList;
		this.reqestId = reqId;
	}

	/**
	 * サマリー情報更新処理の本体<br>
	 * メンテナンス中の場合は何もせずに終了する<br><br>
	 */
	public void run(){

		//メンテナンスステータス判定
		if (MaintenanceStatus.isInMaintenance()) {
			// Returning here skips setComplete, so the request's progress entry is not marked
			// complete while maintenance is active.
			log.error("SummaryThread#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
			return;
		}

		log.debug("run(): threadId=" + Thread.currentThread().getId());

		XMLUtil settingFile = new XMLUtil();
		settingFile.open();

		String errorMessage = "";
		GroupDBService gdb = new GroupDBService();
		try {
			gdb.updateSummaryInfoReferenceGroup(groupIdList);
		} catch (IPauDBErrorException e) {
			errorMessage = e.toString();
			log.error(e);
		} catch (JSONException e) {
			errorMessage = e.toString();
			log.error(e);
		}

		// 失敗時はエラーメッセージをセットして終了
		ProgressSummary pai = ProgressSummary.getInstance();
		// Either exception becomes its toString text; the result is set only on failure, while
		// complete is set in both cases, so complete with an empty result means success.
		if (StringUtils.isNotEmpty(errorMessage)) {
			pai.setResult(reqestId, errorMessage);
		}
		pai.setComplete(reqestId, true);
	}

}
