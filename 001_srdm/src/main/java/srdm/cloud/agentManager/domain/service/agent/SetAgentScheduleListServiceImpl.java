/*
 * Switches the enable flag of each listed agent schedule of a group. When at least one write
 * succeeds, it tells the agent about the change and records an operation log entry. The schedule
 * list is walked twice: first to collect enabled names for the logs, then, after the login-group
 * check, to write each flag through GroupDbLib. Per-item write failures are collected as E0001
 * entries in the response instead of aborting. DB exceptions are written to the error log and
 * rethrown as E0001.
 */
package srdm.cloud.agentManager.domain.service.agent;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleListReqBean;
import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleListResBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetAgentScheduleListServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(SetAgentScheduleListServiceImpl.class);

	public SetAgentScheduleListResBean setAgentScheduleList( SetAgentScheduleListReqBean reqBean) throws SrdmGeneralException{
		SetAgentScheduleListResBean resBean = new SetAgentScheduleListResBean();

		// Check input data and create OpeLog
		StringBuffer opeScheduleName = new StringBuffer();
		// Null items are skipped, and enabled names are joined with commas; for example, A on, B
		// off and C on gives "A,C". The text is built before any DB work so that the error log
		// below can use it too.
		for( SetAgentScheduleListReqBean.ScheduleItem scheduleItem : reqBean.getScheduleList()) {
			if(scheduleItem == null) continue;
			boolean enable = scheduleItem.getEnable();
			String scheduleName = scheduleItem.getScheduleName();
			if(enable){
				if(opeScheduleName.length() < 1){
					opeScheduleName.append(scheduleName);
				}else{
					opeScheduleName.append("," + scheduleName);
				}
			}
		}

		try{
			GroupDBService groupDBService = new GroupDBService();
			SessionService sessionService = new SessionService();

			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

			// groupId が上位グループに含まれている場合はエラー、そうでなければエラーではない。
			String checkGroupId = reqBean.getGroupId().toString();
			if(groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(),checkGroupId)){
				throw(new SrdmGeneralException("E0050","groupId", checkGroupId, "Bad LoginID"));
			}

			// Set ScheduleList to DB
			long groupId = reqBean.getGroupId();
			GroupDbLib gdl = new GroupDbLib();
			boolean bUpdated = false;
			for( SetAgentScheduleListReqBean.ScheduleItem scheduleItem : reqBean.getScheduleList()) {
				if(scheduleItem == null) continue;
				String scheduleName = scheduleItem.getScheduleName();
				boolean enable = scheduleItem.getEnable();
				// A false result does not stop the loop: later items are still written, and the
				// failure goes to the response's errorList.
				if (gdl.setAgentScheduleFlag(groupId, scheduleName, enable)) {
					bUpdated = true;
				} else {
					log.error("Can't update schedule flag. groupId="+groupId+" scheduleName=["+scheduleName+"]");
					resBean.common.errorList.add(new ErrorBean("E0001",
							"scheduleName", scheduleName, "DB Error"));
				}
			}
			// Schedule が変更されたら Agent へ通知
			if (bUpdated) {
				// Notification and logging run once per call however many items changed, using the
				// agent id stored for the group.
				Long agentId = gdl.getAgentId(reqBean.getGroupId());
				new IotRequest().scheduleChanged(agentId, reqBean.getGroupId());
				// 操作ログ登録
				OpeLogDB.insert(
						1, "Infomation", reqBean.getSessionId(),
						"effectiveSchedule", Long.toString(groupId), "normal", opeScheduleName.toString(),
						"", false, "");
			}

		}catch (IPauDBErrorException e) {
			// The failure is written to the error log with the enabled-name text before E0001 is
			// thrown.
			log.warn("Exception:", e);
			new WriteErrorLog(
					reqBean.getSessionId(), "effectiveSchedule", reqBean.getGroupId(),
					opeScheduleName.toString(),	"", e).write();
			throw(new SrdmGeneralException("E0001","", "", "DB ERROR"));
		}catch(SrdmGeneralException e){
			// 自分で投げた例外の場合はそのまま上位に流す。
			throw e;
		}
		return resBean;
	}

}
