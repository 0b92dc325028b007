/*
 * Reads one named agent schedule of a group and returns its start-up flag and its periods, each
 * with start and end timestamps and an interval. The session's login group is checked against the
 * requested group first. GroupDbLib is then queried by group id and schedule name, and the nested
 * setting, list and item objects are walked down to the periods. A missing level is logged or
 * skipped and yields a response with an empty period list. DB and JSON failures become
 * SrdmGeneralException codes.
 */
package srdm.cloud.agentManager.domain.service.agent;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleSettingReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleSettingResBean;
import srdm.cloud.agentManager.server.iot.db.DbScheduleSetting;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetAgentScheduleSettingServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(GetAgentScheduleSettingServiceImpl.class);

	public GetAgentScheduleSettingResBean getAgentScheduleSetting( GetAgentScheduleSettingReqBean reqBean) throws SrdmGeneralException{
		log.info("GetScheduleSettingAction Start");
		GetAgentScheduleSettingResBean resBean = new GetAgentScheduleSettingResBean();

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
			DbScheduleSetting dbScheduleSetting =
					new GroupDbLib().getAgentScheduleSetting(reqBean.getGroupId(), reqBean.getScheduleName());
			// Group id, requested name and an empty period list are set before the lookup. A
			// schedule that is not found therefore still returns a response that echoes the
			// request with no periods.
			resBean.setGroupId(reqBean.getGroupId());
			resBean.setScheduleName(reqBean.getScheduleName());
			resBean.setSchedule(new ArrayList<>());

			if (dbScheduleSetting != null) {
				// Step 3.
				DbScheduleSetting.ScheduleSetting scheduleSetting =
						dbScheduleSetting.getScheduleSetting();

				if (scheduleSetting != null) {
					// Once a setting is found, the stored name replaces the requested one.
					resBean.setScheduleName(scheduleSetting.getScheduleName());
					resBean.setExecAtStartup(scheduleSetting.getExecAtStartupFlag());

					DbScheduleSetting.ScheduleSetting.ScheduleList scheduleList =
							scheduleSetting.getScheduleList();
					if (scheduleList != null) {
						List<DbScheduleSetting.ScheduleSetting.ScheduleList.ScheduleItem> scheduleItemList =
								scheduleList.getE();
						// A null list or null item list leaves the period list empty without
						// logging, unlike the two outer null cases.
						if (scheduleItemList != null) {
							for (DbScheduleSetting.ScheduleSetting.ScheduleList.ScheduleItem scheduleItem :
									scheduleItemList) {

								DbScheduleSetting.ScheduleSetting.ScheduleList.ScheduleItem.Schedule schedule =
										scheduleItem.getSchedule();

								// 戻り値に設定
								GetAgentScheduleSettingResBean.SchedulePeriod period = new GetAgentScheduleSettingResBean.SchedulePeriod();
								// Each stored item becomes one SchedulePeriod, in the order the DB
								// returned them; for example, two items give two periods.
								period.setStartTimestamp(schedule.getStartTimestamp());
								period.setEndTimestamp(schedule.getEndTimestamp());
								period.setInterval(schedule.getInterval());
								resBean.getSchedule().add(period);
							}
						}
					}
				} else {
					log.warn("scheduleSetting is null. groupId=" + reqBean.getGroupId() + " scheduleName=[" + reqBean.getScheduleName() + "]");
				}
			} else {
				log.warn("scheduleSettingList is null. groupId=" + reqBean.getGroupId() + " scheduleName=[" + reqBean.getScheduleName() + "]");
			}
			return resBean;
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			// Code 96 maps to E0096, and any other query error maps to E0001 with the driver
			// message.
			if(errNum == 96) {
				throw(new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded"));
			}
			throw(new SrdmGeneralException("E0001","", "", errMsg));
		}catch(IPauDBErrorException e){
			log.warn("DB ERROR");
			throw(new SrdmGeneralException("E0001","", "", "DB ERROR"));
		}catch(JSONException e){
			// JSON errors become E0001, with the parser message placed in the value slot.
			throw(new SrdmGeneralException("E0001","",e.getMessage(),"ScheduleService ERROR"));
		}catch(SrdmGeneralException e){
			// 自分で投げた例外の場合はそのまま上位に流す。
			throw e;
		}
	}
}
