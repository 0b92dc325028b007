/*
 * Queues a background job that moves or copies devices between two groups with the same agent, and
 * returns the request ID under which the result can later be read. The source and destination
 * groups each go through the login-group check. Each must also map to an agent ID, or the call
 * fails with E0050, and differing agent IDs give E0018. With the exclude flag set, the device ID
 * list becomes all managed devices of the source group minus the listed ones. The bean is then
 * JSON-encoded and handed to RemoveThreadUtil under pasteDevice.
 */
package srdm.cloud.agentManager.domain.service.db.device;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.device.StartPasteDeviceReqBean;
import srdm.cloud.agentManager.app.bean.db.device.StartPasteDeviceResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.thread.RemoveThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * <p><b>配備DB登録開始（移動・コピー）</b></p>
 */
@Service
public class StartPasteDeviceServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(StartPasteDeviceServiceImpl.class);

    /**
     * 配備情報移動/コピーDB登録開始
     *
     * @param reqBean
     * @return
     */
    public StartPasteDeviceResBean startPasteDevice(StartPasteDeviceReqBean reqBean) throws SrdmGeneralException {
        StartPasteDeviceResBean resBean = new StartPasteDeviceResBean();

        String logTargetId = "";
        try {
            SessionService sessionService = new SessionService();
            GroupDBService gdbs = new GroupDBService();

            // 上位グループ存在チェック
            Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
            String checkGroupId = reqBean.getSrcAgentGroupId().toString();
            if(gdbs.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId)){
                throw new SrdmGeneralException("E0050", "srcAgentGroupId", checkGroupId, "Bad LoginID");
            }
            // logTargetId follows the last group that passed the check, so a later database error
            // log names the destination group once both checks pass.
            logTargetId = checkGroupId;

            checkGroupId = reqBean.getDstAgentGroupId().toString();
            if(gdbs.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId)){
                throw new SrdmGeneralException("E0050", "dstAgentGroupId", checkGroupId, "Bad LoginID");
            }
            logTargetId = checkGroupId;


            //入力値チェック(agent)
            String srcAgentId = gdbs.getAgentIdFromTargetGroupId("" + reqBean.getSrcAgentGroupId());
            // A null agent ID is rejected as Not AgentGroup and names the offending group ID and
            // field.
            if (srcAgentId == null) {
                throw new SrdmGeneralException("E0050", "srcAgentGroupId", "" + reqBean.getSrcAgentGroupId(), "Not AgentGroup");
            }
            String dstAgentId = gdbs.getAgentIdFromTargetGroupId("" + reqBean.getDstAgentGroupId());
            if (dstAgentId == null) {
                throw new SrdmGeneralException("E0050", "dstAgentGroupId", "" + reqBean.getDstAgentGroupId(), "Not AgentGroup");
            }

            // Moving or copying is accepted only within one agent: equal agent IDs pass, and any
            // difference gives E0018.
            if (!srcAgentId.equals(dstAgentId)) {
                throw new SrdmGeneralException("E0018", "srcAgentGroupId/dstAgentGroupId", "", "Agent Differenct Error.");
            }

            // 除外リストの場合は、残ったもののリストを生成する
            if (reqBean.getIsExclude()) {
                DeviceDBService ddbs = new DeviceDBService();
                // Example: managed devices A, B and C with an exclude list of B leave A and C.
                // List.remove drops one match per listed ID and ignores IDs that are not present.
                List<String> allDeviceIdList = ddbs.getAllDeviceIdList("managed", reqBean.getSrcAgentGroupId().toString());

                for (String deviceId : reqBean.getDeviceIds()) {
                    allDeviceIdList.remove(deviceId);
                }

                // The request bean itself is changed, so the job data encoded below carries the
                // remaining IDs, not the exclusion list.
                reqBean.setDeviceIds(allDeviceIdList);

            }

            JSONObject requestData = new JSONObject();
            requestData.put("reqDto", RestUtil.encodeJson(reqBean));

            RemoveThreadUtil rt = new RemoveThreadUtil();
            // request is the field inherited from BaseService. The returned ID, together with the
            // session ID, is what the result services take to read this job back.
            resBean.setRequestId(rt.setParameter(reqBean.getSessionId(), "pasteDevice", requestData, request));

        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            log.warn("DB ERROR: " + errMsg);
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            }
            throw new SrdmGeneralException("E0001", "", "", errMsg);

        } catch (IPauDBErrorException e) {
            log.warn("DB ERROR: " + e);
            // The mode only picks the operation name for the error log: copy, in any letter case,
            // logs copyDevice, and anything else logs moveDevice.
            if ("copy".equalsIgnoreCase(reqBean.getMode())) {
                new WriteErrorLog(reqBean.getSessionId(), "copyDevice", logTargetId, e).write();
            } else {
                new WriteErrorLog(reqBean.getSessionId(), "moveDevice", logTargetId, e).write();
            }
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");

        }
        return resBean;
    }

}
