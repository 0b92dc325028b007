/*
 * Handles a group operation log export request. It resolves the caller's login group from the
 * session and rejects the request when the group DB check on the login group and the target group
 * returns true. Otherwise it starts an export through ExportThreadUtil and returns that call's
 * request id in the response bean. JSON and DB errors are logged and rethrown as
 * SrdmGeneralException with code E0001.
 */
package srdm.cloud.agentManager.domain.service.export;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.ExportGroupOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportGroupOperationLogResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * グループオペレーションログエクスポートAPIを処理する。
 */
@Service
public class ExportGroupOperationLogServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(ExportGroupOperationLogServiceImpl.class);

	public ExportGroupOperationLogResBean exportGroupOperationLog(ExportGroupOperationLogReqBean reqBean)
			throws SrdmGeneralException  {

		ExportGroupOperationLogResBean resBean = new ExportGroupOperationLogResBean();

		try {
			GroupDBService groupDBService = new GroupDBService();
			SessionService sessionService = new SessionService();

			String sessionId = reqBean.getSessionId();

			Long loginGroupId = sessionService.getLoginGroupId(sessionId);
			
			// A null target group id fails here with a NullPointerException, which neither catch
			// below handles.
			String checkgroupId = reqBean.getTargetGroupId().toString();

			// 上位グループチェック
			if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
				// SrdmGeneralException is not one of the caught types, so it leaves the method as
				// is, carrying code E0050 and the target id.
				throw new SrdmGeneralException("E0050", "", checkgroupId, "Bad LoginID");
			}

			ExportThreadUtil et = new ExportThreadUtil();
			
			//fromDeviceInformation=jsonを指定
			et.setFromDeviceInformation("json");
			resBean.setRequestId(et.execExportGroupOperationLpgData(checkgroupId, sessionId));
		} catch (JSONException e) {
			log.warn("JSON Error: " + e);
			// The JSON error text goes into the second argument, while the DB case below passes an
			// empty string there.
			throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		return resBean;
	}

}
