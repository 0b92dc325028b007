/*
 * Starts an operation-log export for a single device and returns the request id from the export
 * thread. Access is granted only when the session's login group appears in the group list returned
 * for the target device; otherwise E0050 is thrown. JSON and database failures are logged and
 * become E0001, and other exceptions propagate unchanged.
 */
package srdm.cloud.agentManager.domain.service.export;

import java.util.List;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.ExportDeviceOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceOperationLogResBean;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class ExportDeviceOperationLogServiceImpl extends BaseService {

    /**
     * ロガー
     */
    private static final Logger log = Logger.getLogger(ExportDeviceOperationLogServiceImpl.class);

    public ExportDeviceOperationLogResBean exportDeviceOperationLog(ExportDeviceOperationLogReqBean reqBean)
            throws SrdmGeneralException {

        ExportDeviceOperationLogResBean resBean = new ExportDeviceOperationLogResBean();
        try {
            // 認証チェック
            SessionService sessionService = new SessionService();
            String sessionId = reqBean.getSessionId();

            // デバイスIDの有効性の検証
            DeviceDBService dbs = new DeviceDBService();
            // The device's groups are fetched before the login group is read from the session, so
            // a failing device lookup ends the request before the session is consulted.
            List<String> sGroupList = dbs.getGroupList(reqBean.getTargetDeviceId());

            Long loginGroupId = sessionService.getLoginGroupId(sessionId);
            if (!sGroupList.contains(loginGroupId.toString())) {
                throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
            }

            ExportThreadUtil et = new ExportThreadUtil();
            et.setFromDeviceInformation("json");

            // The target device id that passed the group check is the one handed to the export
            // thread.
            resBean.setRequestId(et.execExportDeviceOperationLogData(reqBean.getTargetDeviceId(),
                                                                     sessionId));
        } catch (JSONException e) {
            log.warn("JSON Error: " + e);
            throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
        } catch (IPauDBErrorException e) {
            log.warn("DB ERROR: " + e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        return resBean;
    }
}
