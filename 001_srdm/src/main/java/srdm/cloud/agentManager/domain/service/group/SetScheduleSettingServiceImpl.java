/*
 * Updates one schedule of a group from a request. The request bean is converted to a JSON object,
 * a permission check runs on the target group, and the group's stored schedules are searched for
 * the one whose scheduleId matches the request. On a match, the caller's domain and account ids
 * and the start-time execution flag are added to that object. The object is then written through a
 * new ScheduleService, and an operation log entry records the schedule name. Service, JSON and
 * database failures go to the error log before being rethrown as SrdmGeneralException.
 */
package srdm.cloud.agentManager.domain.service.group;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.SetScheduleSettingReqBean;
import srdm.cloud.agentManager.app.bean.group.SetScheduleSettingResBean;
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
public class SetScheduleSettingServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(SetScheduleSettingServiceImpl.class);

    public SetScheduleSettingResBean setScheduleSetting(SetScheduleSettingReqBean reqBean)
            throws SrdmGeneralException {
        SetScheduleSettingResBean resBean = new SetScheduleSettingResBean();
        // Built before the try from the bean's properties. A conversion failure here is not
        // handled by the JSON handler below and reaches the caller directly.
        JSONObject jsonReqBean = JSONObject.fromObject(reqBean);
        try {
            // PERMISSION
            GroupDBService groupDBService = new GroupDBService();
            SessionService sessionService = new SessionService();
            Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
            Long lng = reqBean.getGroupId();
            String checkgroupId = lng.toString();
            
            if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
                // E0050 is thrown inside the try, but none of the handlers below catch it, so it
                // goes to the caller without an error log entry.
                throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
            }
            
            String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());
            String loginAccountId = sessionService.getLoginAccountId(reqBean.getSessionId());
            ScheduleService ss = new ScheduleService(reqBean.getSessionId());
            String resultList = ss.getScheduleList(reqBean.getGroupId());
            JSONObject jResultList = JSONObject.fromObject(resultList);
            JSONArray jResultData = jResultList.getJSONArray("resultData");
            JSONObject json;
            JSONObject jSchedule;
            int lCount = jResultData.size();
            for (int i = 0; i < lCount; i++) {
                json = jResultData.getJSONObject(i);
                jSchedule = json.getJSONObject("schedule");
                String scheduleId = jSchedule.getString("scheduleId");
                // Only the first matching id is used, because the loop breaks after it. With no
                // match, the object is written without the login ids or the stored start-time
                // flag.
                if (scheduleId.equals(reqBean.getScheduleId())) {
                    jsonReqBean.put("loginDomainId", loginDomainId);
                    jsonReqBean.put("loginAccountId", loginAccountId);
                    // A non-null request flag is kept. Otherwise the stored schedule's value, read
                    // as a string, is put in its place when the stored schedule has one.
                    if (reqBean.getExecInStartingTimeFlag() != null) {
                        jsonReqBean.put("execInStartingTimeFlag", reqBean.getExecInStartingTimeFlag());
                    }
                    else if (jSchedule.has("execInStartingTimeFlag")) {
                        jsonReqBean.put("execInStartingTimeFlag", jSchedule.getString("execInStartingTimeFlag"));
                    }
                    break;
                }
            }
            ss = new ScheduleService(reqBean.getSessionId());
            ss.setScheduleSetting(jsonReqBean);
            // Logging happens only after setScheduleSetting returns, so a failed write leaves no
            // operation log entry. The request's schedule name is recorded, not the stored one.
            OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), "changeSchedule", 
                    Long.toString(reqBean.getGroupId()), "normal", reqBean.getScheduleName(), 
                    "", false, "");
        }catch(IPauServiceErrorException e) {
            new WriteErrorLog(reqBean.getSessionId(), 
                              "changeSchedule", 
                              reqBean.getGroupId(), 
                              reqBean.getScheduleName(), 
                              "",
                              e).write();
            log.error("Service ERROR");
            throw new SrdmGeneralException("E0001", "", "", e.toString());
        }catch(JSONException e) {
            new WriteErrorLog(reqBean.getSessionId(), 
                              "changeSchedule", 
                              reqBean.getGroupId(), 
                              reqBean.getScheduleName(), 
                              "",
                              e).write();
            log.warn(e);
            // Unlike the other handlers, this one puts the JSON error text in the second argument
            // and keeps the message fixed.
            throw new SrdmGeneralException("E0001", e.toString(), "", "Inside item error of DB");
        }catch(IPauDBErrorException e) {
            new WriteErrorLog(reqBean.getSessionId(), 
                              "changeSchedule", 
                              reqBean.getGroupId(), 
                              reqBean.getScheduleName(), 
                              "",
                              e).write();
            log.warn("DB ERROR");
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
        return resBean;
    }
}
