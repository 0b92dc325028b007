/*
 * Starts a counter export for a whole group once the session's login group passes the group check,
 * and returns the request id from the export thread. The group id reaches ExportThreadUtil twice:
 * as the Long value through setExportGroupCounterGroupId, and as its string form in the
 * execExportGroupCounterData call. JSON and database failures are logged and become E0001.
 */
package srdm.cloud.agentManager.domain.service.export;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.ExportGroupCounterReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportGroupCounterResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class ExportGroupCounterServiceImpl extends BaseService {

    /**
     * ロガー
     */
    private static final Logger log = Logger.getLogger(ExportGroupCounterServiceImpl.class);

    public ExportGroupCounterResBean exportGroupCounter(ExportGroupCounterReqBean exportGroupCounterReqBean)
            throws SrdmGeneralException {

        ExportGroupCounterResBean resBean = new ExportGroupCounterResBean();

        try {

            // 認証チェック
            GroupDBService groupDBService = new GroupDBService();
            SessionService sessionService = new SessionService();

            String sessionId = exportGroupCounterReqBean.getSessionId();

            Long loginGroupId = sessionService.getLoginGroupId(sessionId);
            String checkgroupId = exportGroupCounterReqBean.getGroupId().toString();
            // A true result from containsUpperSpecifiedGroupId refuses the request with E0050,
            // carrying the group id in its text form.
            if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
                throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
            }

            ExportThreadUtil et = new ExportThreadUtil();
            et.setFromDeviceInformation("json");
            // The group id is stored on this instance before execExportGroupCounterData is called.
            et.setExportGroupCounterGroupId(exportGroupCounterReqBean.getGroupId());

            resBean.setRequestId(et.execExportGroupCounterData(checkgroupId, sessionId));

        } catch (JSONException e) {
            log.warn("JSON Error: " + e);
            throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
        } catch (IPauDBErrorException e) {
            // Database errors are logged at error level here, while JSON errors above only warn;
            // both surface as E0001.
            log.error("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
        return resBean;
    }
}
