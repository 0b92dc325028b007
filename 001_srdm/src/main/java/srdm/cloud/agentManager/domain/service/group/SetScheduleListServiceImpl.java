/*
 * Applies a group's schedule list: which schedules run and under which names. After a permission
 * check on the target group, every stored schedule of that group is read, stamped with the group
 * id and the caller's domain and account ids, and written back one by one. The request's execflag
 * values are then saved as a map from scheduleId to flag. An operation log entry names the enabled
 * schedules. Service, JSON and database failures are written to the error log and rethrown as
 * SrdmGeneralException.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.SetScheduleListReqBean;
import srdm.cloud.agentManager.app.bean.group.SetScheduleListResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.agentManager.server.service.ScheduleService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetScheduleListServiceImpl extends BaseService{
	
	private static final Logger log = Logger.getLogger(SetScheduleListServiceImpl.class);

	public SetScheduleListResBean setScheduleList(SetScheduleListReqBean reqBean) throws SrdmGeneralException {
		SetScheduleListResBean resBean = new SetScheduleListResBean();
		// Collects the names of enabled schedules for both the operation log and the error log. It
		// is built outside the try so each handler sees whatever was gathered before the failure,
		// or an empty string if the failure came first.
		StringBuffer opeScheduleName = new StringBuffer();
		try {
			GroupDBService groupDBService = new GroupDBService();
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			
			String checkgroupId = reqBean.getGroupId().toString();
			// Permission check
			if(groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
				// A true result from the group check rejects the request with E0050. None of the
				// handlers below catch this exception, so it reaches the caller without an error
				// log entry.
				throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
			}
			
			String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());
			String loginAccountId = sessionService.getLoginAccountId(reqBean.getSessionId());
			
			ScheduleService ss = new ScheduleService(reqBean.getSessionId());
			String resultList = ss.getScheduleList(reqBean.getGroupId());
			JSONObject jResultList = JSONObject.fromObject(resultList);
			// getJSONArray throws JSONException when resultData is missing, and the JSON handler
			// reports that as an inside item error.
			JSONArray jResultData = jResultList.getJSONArray("resultData");
			int lCount = jResultData.size();
			for (int i=0; i<lCount;i++) {
				JSONObject json = jResultData.getJSONObject(i);
				JSONObject jSchedule = json.getJSONObject("schedule");
                jSchedule.put("groupId", reqBean.getGroupId());
				jSchedule.put("loginDomainId", loginDomainId);
				jSchedule.put("loginAccountId", loginAccountId);
				String jScheduleId = jSchedule.getString("scheduleId");
				// A request schedule with the same id must carry the stored name. On a mismatch
				// the loop stops with E0001, but schedules earlier in the stored list have already
				// been written back.
				for(SetScheduleListReqBean.Schedule schedule : reqBean.getScheduleList()) {
					if(jScheduleId.equals(schedule.getScheduleId())) {
						String scheduleName = jSchedule.getString("scheduleName");
						if(!scheduleName.equals(schedule.getScheduleName())) {
							throw new SrdmGeneralException("E0001", "scheduelName", schedule.getScheduleName(), "Bad scheduleName");
						}
					}
				}
				// Each stored schedule is written back even when no request entry names it, so
				// every one receives the current group and login ids.
				ss.setScheduleSetting(jSchedule);
			}
			Map<String, Boolean> scheduleList = new HashMap<>();
			// Null entries are skipped. With duplicate ids, the later entry's flag replaces the
			// earlier one in the map, but both names can still appear in the log text.
			for(int i=0; i < reqBean.getScheduleList().size(); i++) {
				SetScheduleListReqBean.Schedule schedule = reqBean.getScheduleList().get(i);
				if(schedule != null) {
					String scheduleId = schedule.getScheduleId();
					String scheduleName = schedule.getScheduleName();
					boolean execflag = schedule.getExecflag();
					scheduleList.put(scheduleId, execflag);
					if (execflag) {
					    // Names are joined with commas: A enabled, B disabled and C enabled give
					    // A,C.
					    if (opeScheduleName.length() < 1) {
	                        opeScheduleName.append(scheduleName);
					    }
					    else {
					        opeScheduleName.append("," + scheduleName);
					    }
					}
				}
			}
			// The flags are saved only after every stored schedule has been written back. A
			// failure in the loop above leaves them unchanged.
			ss.setScheduleList(reqBean.getGroupId(), scheduleList);
            OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), "effectiveSchedule", 
                    Long.toString(reqBean.getGroupId()), "normal", opeScheduleName.toString(), 
                    "", false, "");
		} catch (MongoDBQueryException me) {
			new WriteErrorLog(reqBean.getSessionId(), "effectiveSchedule", 
			        reqBean.getGroupId(), opeScheduleName.toString(), "",me).write();
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);

			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		} catch (IPauServiceErrorException e) {
            new WriteErrorLog(reqBean.getSessionId(), "effectiveSchedule", 
                    reqBean.getGroupId(), opeScheduleName.toString(), "",e).write();
			log.warn("Service ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", e.toString());
		} catch (JSONException e) {
		    new WriteErrorLog(reqBean.getSessionId(), "effectiveSchedule", 
		            reqBean.getGroupId(), opeScheduleName.toString(), "",e).write();
			log.warn("JSON ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "Inside item error of DB");
		} catch (IPauDBErrorException e) {
            new WriteErrorLog(reqBean.getSessionId(), "effectiveSchedule", 
                    reqBean.getGroupId(), opeScheduleName.toString(), "",e).write();
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		return resBean;
	}
}
