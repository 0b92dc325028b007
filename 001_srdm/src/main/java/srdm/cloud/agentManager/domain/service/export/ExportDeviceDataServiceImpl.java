/*
 * Starts a device-data export for a group after checking the session's login group against it, and
 * returns the request id from the export thread. The group id, filter id and include-log flag are
 * stored on an ExportThreadUtil instance through setters before execExportDeviceData, which itself
 * takes only the session id. On a JSON or database failure, an error entry is written with
 * OpeLogDB.insert before the exception is translated. A failure of that insert is reported but
 * does not replace the original error.
 */
package srdm.cloud.agentManager.domain.service.export;

import net.sf.json.JSONException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.ExportDeviceDataReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceDataResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class ExportDeviceDataServiceImpl extends BaseService {

    /**
     * ロガー
     */
    private static final Logger log = Logger.getLogger(ExportDeviceDataServiceImpl.class);

    public ExportDeviceDataResBean exportDeviceData(ExportDeviceDataReqBean reqBean)
            throws SrdmGeneralException, SrdmDataNotFoundException {
        ExportDeviceDataResBean resBean = new ExportDeviceDataResBean();
        try {

            GroupDBService groupDBService = new GroupDBService();
            SessionService sessionService = new SessionService();

            String sessionId = reqBean.getSessionId();

            Long loginGroupId = sessionService.getLoginGroupId(sessionId);
            String checkgroupId = reqBean.getGroupId().toString();

            // When containsUpperSpecifiedGroupId returns true, the request is refused with E0050,
            // naming the checked group id.
            if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
                throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
            }

            ExportThreadUtil exportThreadUtil = new ExportThreadUtil();
            exportThreadUtil.setFromDeviceInformation("json");
            exportThreadUtil.setExportDeviceDataGroupId(reqBean.getGroupId());
            // A null or empty filter id becomes an empty string, so null is never stored here.
            exportThreadUtil
                    .setExportDeviceDataFilterId(StringUtils.isNotEmpty(reqBean.getFilterId()) ? reqBean.getFilterId()
                            : "");
            exportThreadUtil.setExportDeviceDataIncludeLogFlag(reqBean.getIncludeLogFlag());

            resBean.setRequestId(exportThreadUtil.execExportDeviceData(sessionId));

            return resBean;
        } catch (JSONException e) {
            log.warn("JSONException: " + e);

            try {
                OpeLogDB.insert(1, "Error", reqBean.getSessionId(), "exportDeviceInfo",
                                Long.toString(reqBean.getGroupId().longValue()), "error", "-", "-", false, "");
            } catch (IPauDBErrorException e1) {
                e1.printStackTrace();
            }
            // JSON errors are reported as SrdmDataNotFoundException, unlike database errors, which
            // become E0001.
            throw new SrdmDataNotFoundException(e.toString(), "", "DB Information ERROR");
        } catch (IPauDBErrorException e) {
            log.warn("DB ERROR", e);

            try {
                OpeLogDB.insert(1, "Error", reqBean.getSessionId(), "exportDeviceInfo",
                                Long.toString(reqBean.getGroupId().longValue()), "error", "-", "-", false, "");
            } catch (IPauDBErrorException e1) {
                // A database failure in the log insert is logged and swallowed, so the E0001 below
                // is still thrown.
                log.error("Log: insert", e1);
            }

            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
    }
}
