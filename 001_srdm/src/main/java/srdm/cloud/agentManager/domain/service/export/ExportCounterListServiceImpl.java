/*
 * Starts an asynchronous counter-list export through ExportThreadUtil and returns the request id
 * it issues. When a group id is given, it is checked with
 * GroupDBService.containsUpperSpecifiedGroupId against the session's login group, and a true
 * result rejects the request with E0050. JSON and DB errors are mapped to E0001; any other
 * SrdmGeneralException passes through unchanged.
 */
package srdm.cloud.agentManager.domain.service.export;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.ExportCounterListReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportCounterListResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * カウンタリストエクスポートサービス<br>
 * カウンタリストのエクスポートを行います。
 */
@Service
public class ExportCounterListServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(ExportCounterListServiceImpl.class);

    /**
     * カウンタリストのエクスポートを実行します。
     *
     * @param reqBean リクエストBean
     *
     * @return カウンタリストのタグのエクスポート結果
     */
    public ExportCounterListResBean exportCounterList(final ExportCounterListReqBean reqBean) throws SrdmGeneralException {
        ExportCounterListResBean resBean = new ExportCounterListResBean();

        try {
            GroupDBService groupDBService = new GroupDBService();
            SessionService sessionService = new SessionService();
            String sessionId = reqBean.getSessionId();
            Long groupId = reqBean.getGroupId();
            // With no group id, the group check is skipped and null is passed on as the group.
            if (groupId != null) {
                Long loginGroupId = sessionService.getLoginGroupId(sessionId);
                String checkgroupId = groupId.toString();
                boolean checkloginID = groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId);
                if (checkloginID) {
                    throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
                }
            }
            ExportThreadUtil et = new ExportThreadUtil();
            // Sets the input format to "json" before the export call, which reads it.
            et.setFromDeviceInformation("json");

            // The returned request id is the only data in the response bean.
            resBean.setRequestId(et.execExportCounterListData(groupId != null ? groupId.toString() : null,
                    reqBean.getDeviceIdList(),
                    sessionId));
        } catch (JSONException e) {
            // エラーログ
            log.warn(e);
            throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
        } catch (IPauDBErrorException e) {
            // エラーログ
            log.error("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        return resBean;
    }
}
