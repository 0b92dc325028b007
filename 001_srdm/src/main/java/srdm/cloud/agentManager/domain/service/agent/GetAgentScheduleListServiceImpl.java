/*
 * Lists the agent schedules stored for a group, after checking that the session's login group may
 * act on it. The request's group id drives both the access check and the GroupDbLib lookup. Each
 * stored setting is reduced to a name, an enable flag and a start-up flag, optionally filtered by
 * schedule name. Query, DB and JSON failures are turned into SrdmGeneralException codes, and the
 * E0050 access error is rethrown untouched.
 */
package srdm.cloud.agentManager.domain.service.agent;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleListReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleListResBean;
import srdm.cloud.agentManager.server.iot.db.DbScheduleSetting;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetAgentScheduleListServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(GetAgentScheduleListServiceImpl.class);

	public GetAgentScheduleListResBean getAgentScheduleList( GetAgentScheduleListReqBean reqBean) throws SrdmGeneralException{
		GetAgentScheduleListResBean resBean = new GetAgentScheduleListResBean();

		try {
			// step 0.
			GroupDBService groupDBService = new GroupDBService();
			SessionService sessionService = new SessionService();

			// step 1.
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

			// step 2.
			String checkGroupId = reqBean.getGroupId().toString();
			if(groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(),checkGroupId)){
				throw(new SrdmGeneralException("E0050","groupId", checkGroupId, "Bad LoginID"));
			}

			// Get ScheduleList from DB
			List<DbScheduleSetting> dbScheduleSettingList =
					new GroupDbLib().getAgentScheduleList(reqBean.getGroupId());
			resBean.setGroupId(reqBean.getGroupId());
			// The schedule list is created only when the DB returns a list. A null result leaves
			// the list as the bean was constructed, while an empty result gives an empty list.
			if (dbScheduleSettingList != null) {
				resBean.setScheduleList(new ArrayList<GetAgentScheduleListResBean.ScheduleItem>());
				for (DbScheduleSetting dbScheduleSetting : dbScheduleSettingList) {
					// Step 3.
					DbScheduleSetting.ScheduleSetting scheduleSetting =
							dbScheduleSetting.getScheduleSetting();

					if (scheduleSetting != null) {
						String scheduleName = scheduleSetting.getScheduleName();

						// scheduleNameが all である場合はすべて取得
						if ( reqBean.getScheduleName()!=null && !( reqBean.getScheduleName().equals("all") || reqBean.getScheduleName().equals(scheduleName))){
							continue; //取得対象でないため次のデータへ
						}
						GetAgentScheduleListResBean.ScheduleItem item = new GetAgentScheduleListResBean.ScheduleItem();
						item.setScheduleName(scheduleName);
						item.setEnable(scheduleSetting.getExecOnScheduleFlag());
						item.setExecAtStartup(scheduleSetting.getExecAtStartupFlag());
						resBean.getScheduleList().add(item);
					} else {
						// Entries without a ScheduleSetting are logged and skipped, so they never
						// appear in the result.
						log.error("scheduleList is null. groupId="+reqBean.getGroupId());
					}
				}
			} else {
				log.error("scheduleSettingList is null. groupId="+reqBean.getGroupId());
			}
			return resBean;
		}catch(MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			if(errNum == 96) {
				throw(new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded"));
			}
			throw(new SrdmGeneralException("E0001","", "", errMsg));
		}catch(IPauDBErrorException e){
			log.warn("DB ERROR");
			throw(new SrdmGeneralException("E0001","", "", "DB ERROR"));
		}catch(JSONException e){
			throw(new SrdmGeneralException("E0001","",e.getMessage(),"ScheduleService ERROR"));
		}catch(SrdmGeneralException e){
			// 自分で投げた例外の場合はそのまま上位に流す。
			throw e;
		}
	}

}
