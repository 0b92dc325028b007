/*
 * Starts a device-log export either for one device or for a group, after checking that the
 * session's login group may access the target, and returns the request id. A null device id
 * selects the group path with the request's group id; otherwise the device path is used and the
 * group id stays empty. Access errors keep their code, while JSON failures and every other
 * exception become E0001.
 */
package srdm.cloud.agentManager.domain.service.export;

import java.util.List;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.ExportDeviceLogReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceLogResBean;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * デバイスログエクスポートAPI
 */
@Service
public class ExportDeviceLogServiceImpl extends BaseService {

    /**
     * ロガー
     */
    private static final Logger log = Logger.getLogger(ExportDeviceLogServiceImpl.class);

    public ExportDeviceLogResBean exportDeviceLog(ExportDeviceLogReqBean exportDeviceLogReqBean)
            throws SrdmGeneralException {

        ExportDeviceLogResBean resBean = new ExportDeviceLogResBean();

        String deviceId = "";
        String groupId = "";
        try {

            // 認証チェック
            SessionService sessionService = new SessionService();
            final String sessionId = exportDeviceLogReqBean.getSessionId();
            // Only a null device id takes the group id from the request. A non-null but blank
            // device id leaves groupId as the empty string and still goes to the group check
            // below.
            if (exportDeviceLogReqBean.getDeviceId() == null) {
                deviceId = "";
                groupId = exportDeviceLogReqBean.getGroupId();
            } else {
                deviceId = exportDeviceLogReqBean.getDeviceId();
            }

            Long loginGroupId = sessionService.getLoginGroupId(sessionId);
            // The device path requires the login group to be one of the groups returned for the
            // device. The group path refuses when containsUpperSpecifiedGroupId returns true.
            if (deviceId.trim().length() > 0) {
                DeviceDBService dbs = new DeviceDBService();
                List<String> sGroupList = dbs.getGroupList(deviceId);
                if (!sGroupList.contains(loginGroupId.toString())) {
                    throw new SrdmGeneralException("E0050", "deviceId", "", "Bad LoginID");
                }
            } else {
                GroupDBService groupDBService = new GroupDBService();
                if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), groupId)) {
                    throw new SrdmGeneralException("E0050", "groupId", "", "Bad LoginID");
                }
            }

            ExportThreadUtil et = new ExportThreadUtil();
            et.setFromDeviceInformation("json");

            resBean.setRequestId(et.execExportDeviceLogData(deviceId, groupId, sessionId));

        } catch (SrdmGeneralException e) {
            // Rethrown as is so the catch-all below does not turn E0050 into a generic E0001.
            throw e;
        } catch (JSONException e) {
            log.warn(e);
            throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
        } catch (Exception e) {
            log.warn("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        return resBean;
    }
}
