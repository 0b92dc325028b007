/*
 * Starts a device-type export for a list of type ids and returns the request id from the export
 * thread. A missing list is replaced with an empty one before the call. A JSONException becomes
 * E0001 without a SysLogDB entry, while any other exception first records one through
 * SysLogDB.insert and then becomes E0001.
 */
package srdm.cloud.agentManager.domain.service.export;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.ExportDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportDeviceTypeResBean;
import srdm.cloud.agentManager.server.syslog.SysLogDB;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class ExportDeviceTypeServiceImpl extends BaseService {
    /**
     * ロガー
     */
    private static final Logger log = Logger.getLogger(ExportDeviceTypeServiceImpl.class);

    public ExportDeviceTypeResBean exportDeviceType(ExportDeviceTypeReqBean exportDeviceTypeReqBean)
            throws SrdmGeneralException {

        ExportDeviceTypeResBean resBean = new ExportDeviceTypeResBean();

        try {
            List<String> deviceTypeIdList = exportDeviceTypeReqBean.getDeviceTypeIdList();
            // A null list becomes an empty one, so execExportDeviceType always receives a list.
            if (deviceTypeIdList == null) {
                deviceTypeIdList = new ArrayList<String>();
            }

            // スレッドのビジネスロジック部分呼び出し
            ExportThreadUtil exportThreadUtil = new ExportThreadUtil();
            exportThreadUtil.setFromDeviceInformation("json");
            resBean.setRequestId(
                    exportThreadUtil.execExportDeviceType(exportDeviceTypeReqBean.getSessionId(), deviceTypeIdList));
        } catch (JSONException e) {
            log.warn("JSONException", e);
            throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
        } catch (Exception e) {
            /* インサート処理 */
            log.warn("DB ERROR", e);
            // Written only on the catch-all path; JSON failures are caught first and skip this
            // entry.
            SysLogDB.insert(exportDeviceTypeReqBean.getSessionId(), "exportDeviceType", 801L, null);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        return resBean;
    }
}
