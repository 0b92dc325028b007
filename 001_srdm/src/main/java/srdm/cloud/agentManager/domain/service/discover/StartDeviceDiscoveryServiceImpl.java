/*
 * Starts SNMP device discovery for a group and its managed child groups, and returns how long the
 * caller should wait for results. The requested group is checked against the session's login
 * group, then each target group is resolved to an agent, whose discoverSettings and the group's
 * discovery conditions are sent through IotRequest. Each accepted request yields a wait time from
 * SNMP timeout and retry settings, and the largest is returned. An operation log is written on
 * success, and database and JSON failures become SrdmGeneralException codes.
 */
package srdm.cloud.agentManager.domain.service.discover;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.discover.StartDeviceDiscoveryReqBean;
import srdm.cloud.agentManager.app.bean.discover.StartDeviceDiscoveryResBean;
import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpSetting;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.DbConvUtil;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.AgentDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.constants.IotConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class StartDeviceDiscoveryServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(StartDeviceDiscoveryServiceImpl.class);

    /**
     * Requests device discovery from the agents of the group and its managed child groups.
     * @param reqBean
     * @return result bean holding the discovery timeout
     * @throws SrdmGeneralException
     */
    public StartDeviceDiscoveryResBean startDeviceDiscovery(StartDeviceDiscoveryReqBean reqBean) throws SrdmGeneralException {
        // Stays 0 unless an accepted request gives a positive timeout; after the loop it holds the
        // largest value over all agents.
        long timeoutValue = 0;
        try {
            GroupDBService gdbs = new GroupDBService();
            SessionService sessionService = new SessionService();
            Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
            String checkgroupId = reqBean.getGroupId().toString();
            // Rejects the call with E0050 when GroupDBService reports a match between the login
            // group and the requested group.
            if (gdbs.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
                throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
            }
            // nAgent counts agents that were sent a request, and nNoCondition counts those whose
            // request returned false; the two are compared after the loop.
            int nAgent = 0;
            int nNoCondition = 0;
            // グループIDから下位階層のグループを確認する.
            List<Long> targetGroupList = new ArrayList<Long>();

            try {
                AgentDBService adbs = new AgentDBService();
                DbConvUtil dcu = new DbConvUtil();
                IotRequest iotReq = new IotRequest();

                // Only groups marked "managed" are returned, and the list is copied into
                // targetGroupList for the loop and the error logs.
                List<Long> childGrpIdsList = gdbs.getDownStreamChildGroupIds(reqBean.getGroupId(), "managed");
                for (Long lItem : childGrpIdsList) {
                    targetGroupList.add(lItem);
                }

                log.info("groupId=" + reqBean.getGroupId() + "and its child group Ids= " + targetGroupList);
                // With no target groups, error 0202 is logged and E0009 thrown before any agent is
                // contacted.
                if (targetGroupList.isEmpty()) {
                    log.warn("A specification agent is not an applicable group. ");
                    new WriteErrorLog(reqBean.getSessionId(), "startDiscovery", Long.toString(reqBean.getGroupId()), "0202", null).write();
                    throw new SrdmGeneralException("E0009", "agent", "", "A specification agent is not an applicable group. ");
                }

                // Set when a group is skipped for a null id, a blank agent id or a missing agent
                // record. It makes the whole call fail after the loop, yet requests already sent
                // to other agents in this loop stay sent.
                boolean unregisteredErr = false;
                for (Long targetGroupId : targetGroupList) {
                    if (targetGroupId == null) {
                        unregisteredErr = true;
                        log.warn("groupId must be set: groupId=" + reqBean.getGroupId());
                        continue;
                    }
                    String sAgentId = gdbs.getAgentIdFromTargetGroupId(Long.toString(targetGroupId));
                    if (sAgentId.trim().length() == 0) {
                        unregisteredErr = true;
                        log.warn("agentId not found: groupId=" + reqBean.getGroupId());
                        continue;
                    }
                    Long agentId = Long.parseLong(sAgentId);
                    log.debug("AgentDBService: groupId=" + targetGroupId + " agentId=" + agentId);
                    // The agent record is read with the requested group id, not with
                    // targetGroupId.
                    String sGetResult = adbs.getAgent(agentId, reqBean.getGroupId(), "managed");
                    if (StringUtils.isEmpty(sGetResult)) {
                        unregisteredErr = true;
                        log.warn("No Agent Info: groupId=" + reqBean.getGroupId() + " agentId=" + agentId);
                        continue;
                    }
                    String strDiscoverSettings = null;
                    // A malformed record makes fromObject throw JSONException, which the catch
                    // below turns into E0001.
                    JSONObject jAgent = JSONObject.fromObject(sGetResult);
                if (jAgent.has("agent")) {
                    JSONObject jsonAgent = jAgent.getJSONObject("agent");
                    if (jsonAgent.has("discoverSettings")) {
                        JSONObject jsonDiscoverSettings = jsonAgent.getJSONObject("discoverSettings");
                        strDiscoverSettings = jsonDiscoverSettings.toString();
                    }
                }
                    // An agent without discoverSettings is skipped without setting unregisteredErr
                    // and without counting in nAgent, so it does not fail the call on its own.
                    if (strDiscoverSettings == null) {
                        log.warn("No discoverSettings in AgentDB: groupId=" + reqBean.getGroupId() + " agentId=" + agentId);
                        continue;
                    }
                    String strDiscoveryConditionList = gdbs.getDiscoverConditionList(targetGroupId);
                    String strIgnoreIp = gdbs.getAgentGroupItem(targetGroupId, "discoverSettings.ignoreIp");
                    // Counted before the request, so a request that returns false still counts in
                    // nAgent.
                    nAgent++;
                    boolean bResult = iotReq.deviceDiscoveryRequested(agentId, targetGroupId, IotConstants.SmsProperty.DiscoveryList, strDiscoveryConditionList, strIgnoreIp, strDiscoverSettings);
                    if (bResult) {
                        List<DiscoveryCondition> discoveryConditionList = dcu.convDiscoveryConditionList(strDiscoveryConditionList);

                        //----------
                        // タイムアウト値を決定するため，SNMPプロトコルの種類により分岐
                        //----------
                        long t1 = 0;
                        long t3 = 0;

                        boolean b1 = false;
                        boolean b3 = false;
                        // Collects which SNMP versions the conditions use, stopping as soon as
                        // both v1 and v3 are seen; any other version string is ignored and adds no
                        // timeout.
                        for(DiscoveryCondition dc : discoveryConditionList){
                            SnmpCredential sc = dc.getSnmpCredential();
                            String snmp = sc.getSnmp();
                            if("v1".equals(snmp)){
                                b1 = true;
                            }else
                            if("v3".equals(snmp)){
                                b3 = true;
                            }
                            if(b1 && b3) {
                                break;
                            }
                        }

                        SnmpSetting ss = dcu.convSnmpSetting(strDiscoverSettings);
                        if(b1){
                            // Total wait is timeout times attempts, the first try plus retries;
                            // for example timeout 3000 and retry 2 give 3000 * 3 = 9000. Adding 1L
                            // keeps the multiplication in long arithmetic.
                            t1 = ss.getV1Timeout() * (ss.getV1Retry() + 1L);
                        }
                        if(b3){
                            t3 = ss.getV3Timeout() * (ss.getV3Retry() + 1L);
                        }
                        // Takes the larger of the two versions: v1 at 9000 and v3 at 5000 with
                        // retry 1 (10000) give 10000. A version not in use stays 0.
                        long tmpTimeoutValue = t1>t3 ? t1 : t3;
                        // A negative product, from negative settings, is logged and treated as 0
                        // so it cannot lower the result.
                        if(tmpTimeoutValue < 0) {
                            log.error("Invalid timeoutValue: SNMPv1 Timeout=" + ss.getV1Timeout() + " Retry=" + ss.getV1Retry()
                                        + " / SNMPv3 Timeout=" + ss.getV3Timeout() + " Retry=" + ss.getV3Retry());
                            tmpTimeoutValue = 0;
                        }

                        // Keeps the maximum across agents, so the returned timeout covers the
                        // slowest agent.
                        if(timeoutValue < tmpTimeoutValue) {
                            timeoutValue = tmpTimeoutValue;
                        }
                        //----------
                        // タイムアウト値の決定
                        //----------
                    } else {
                        nNoCondition++;
                    }
                }
                // Fails with E0009 when no agent got a request or any group was skipped as
                // unregistered, logging error 0202 first.
                if (nAgent == 0 || unregisteredErr) {
                    log.warn("A specification agent is not an applicable group. groupId=" + reqBean.getGroupId() + " agentGroupIds=[" + targetGroupList + "]");
                    new WriteErrorLog(reqBean.getSessionId(), "startDiscovery", Long.toString(reqBean.getGroupId()), "0202", null).write();
                    throw new SrdmGeneralException("E0009", "agent", "", "A specification agent is not an applicable group.");
                }
            } catch (JSONException e) {
                log.error("JSONException: groupId=" + reqBean.getGroupId(), e);
                new WriteErrorLog(reqBean.getSessionId(), "startDiscovery", Long.toString(reqBean.getGroupId()), "0199", e).write();
                throw new SrdmGeneralException("E0001", "", "", "DB Internal item ERROR");
            }
            // 検索条件なし
            if (nNoCondition == nAgent) {
                log.warn("No search condition. groupId=" + reqBean.getGroupId() + " agentGroupIds=[" + targetGroupList + "]");
                throw new SrdmGeneralException("E0018", "", "", "No search condition.");
            }

            // 操作ログの出力
            String opeLogId = null;
            // When some but not all requests returned false, the operation log also records code
            // 0018; otherwise a plain entry is written.
            if(nNoCondition > 0) {
                opeLogId = OpeLogDB.insertWithErrorCode(1, "Infomation",
                                                        reqBean.getSessionId(), "startDiscovery",
                                                        Long.toString(reqBean.getGroupId()),
                                                        "normal", "0018", "-", "-", false, "");
            } else {
                opeLogId = OpeLogDB.insert(1, "Infomation",
                                                        reqBean.getSessionId(), "startDiscovery",
                                                        Long.toString(reqBean.getGroupId()),
                                                        "normal", "-", "-", false, "");
            }
            log.info("startDeviceDiscovery: groupId=" + reqBean.getGroupId() + " opeLogId=[" + opeLogId + "]");
        } catch (MongoDBQueryException me) {
            // MongoDB error code 96 maps to E0096; any other code maps to E0001 carrying the
            // exception message.
            int errNum = me.getErrorCode();
            String msg = me.getMessage();
            log.error("DB ERROR", me);
            // メモリ不足の場合
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            }
            throw new SrdmGeneralException("E0001", "", "", msg);
        } catch (IPauDBErrorException e) {
            log.warn("DB ERROR", e);
            new WriteErrorLog(reqBean.getSessionId(), "startDiscovery", Long.toString(reqBean.getGroupId()), "0199", e).write();
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
        // Built only on success, and carries the largest per-agent timeout, or 0 when no accepted
        // request gave a positive one.
        StartDeviceDiscoveryResBean resBean = new StartDeviceDiscoveryResBean();
        resBean.setTimeout(timeoutValue);
        return resBean;

    }

}
