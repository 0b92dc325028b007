/*
 * Changes the schedule settings of one agent group for the caller's session and then notifies the
 * agent. The session's login group and the requested group are passed to GroupDBService first, and
 * a true answer rejects the call with E0050. GroupDbLib then stores the schedule name, the
 * start-up flag and the period list. The agent ID is looked up and IotRequest.scheduleChanged is
 * sent only when that write succeeds. A failed write is not thrown; it is returned as an E0001
 * entry in the response error list.
 */
package srdm.cloud.agentManager.domain.service.agent;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleSettingReqBean;
import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleSettingResBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * <p><b>スケジュール設定を変更</b></p>
 * <ul>
 * <li>グループIDから該当項目を更新</li>
 * <li>エラーログ記録</li>
 * </ul>
 */
@Service
public class SetAgentScheduleSettingServiceImpl extends BaseService {

    //getLogger()の引数はこのクラス名を指定すること
    private static final Logger log = Logger.getLogger(SetAgentScheduleSettingServiceImpl.class);

    /**
     * スケジュール設定を変更
     * 
     * @param reqBean リクエストデータ
     * @return レスポンスデータ
     */
    public SetAgentScheduleSettingResBean setAgentScheduleSetting(SetAgentScheduleSettingReqBean reqBean) throws SrdmGeneralException {
        SetAgentScheduleSettingResBean resBean = new SetAgentScheduleSettingResBean();
        try {
            GroupDBService groupDBService = new GroupDBService();
            //上位グループ有無チェック用
            SessionService sessionService = new SessionService();
            // The login group comes from the session, so the check below is made for whoever owns
            // the session ID.
            Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

            Long lng = reqBean.getGroupId();
            // A null group ID fails here and lands in the generic catch below, where it is logged
            // and reported as E0001.
            String checkgroupId = lng.toString();
            // 上位グループ存在チェック
            if(groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)){
                throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
            }
            long groupId = reqBean.getGroupId();
            String scheduleName = reqBean.getScheduleName();
            boolean execAtStartupFlag = reqBean.getExecAtStartup();
            List<SetAgentScheduleSettingReqBean.SchedulePeriod> scheduleList = reqBean.getSchedule();
            GroupDbLib gdl = new GroupDbLib();
            // The IoT notice is sent only after the database update returns true, so the agent is
            // never told about a schedule that was not stored.
            if (gdl.setAgentScheduleTime(groupId, scheduleName, execAtStartupFlag ,scheduleList)) {
                Long agentId = gdl.getAgentId(reqBean.getGroupId());
                new IotRequest().scheduleChanged(agentId, reqBean.getGroupId());

            } else {
                log.error("Can't update schedule data. groupId="+groupId+" scheduleName=["+scheduleName+"]");
                //DB ERROR
                resBean.common.errorList.add(new ErrorBean("E0001", "scheduleName", scheduleName, "DB Error"));
            }

            //operation_log
            OpeLogDB.insert(1 , "Infomation", reqBean.getSessionId(), "changeSchedule", Long.toString(groupId), "normal", scheduleName, "", false, "");

        } catch (SrdmGeneralException e) {
            // SrdmGeneralException, such as the E0050 above, is rethrown unchanged so that its
            // code is not replaced by the generic E0001.
            throw e;
        } catch (Exception e) {
            // Any other failure is written to the error log under changeSchedule, with the group
            // and schedule name, before it is turned into E0001.
            new WriteErrorLog(reqBean.getSessionId(), "changeSchedule", reqBean.getGroupId(), reqBean.getScheduleName(), "", e).write();
            log.error("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
        log.info("SetScheduleSetting End");
        return resBean;
    }
}
