/*
 * Handles a POST to /export/exportSecurityOperationLog/ by copying the caller's session id onto
 * the validated request bean and delegating to the export file service. The controller returns the
 * service's result untouched and adds no logic of its own.
 */
package srdm.cloud.tcoManager.app.api.export;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.export.ExportSecurityOperationLogReqBean;
import srdm.cloud.tcoManager.app.bean.export.ExportSecurityOperationLogResBean;
import srdm.cloud.tcoManager.domain.service.export.ExportFileServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * セキュリティ操作ログエクスポート処理
 * 
 */

@RestController
@RequestMapping("/export")
public class ExportSecurityOperationLogController {

	/**
	 * Injected export service that produces the security operation log export.
	 */
	@Autowired
	ExportFileServiceImpl exportFileService;

	/**
	 * ロジック
	 * 
	 * @param reqBean
	 * @param commonRequestData
	 * @return
	 * @throws SrdmBaseException
	 */
	@RequestMapping(value = "/exportSecurityOperationLog/", method = RequestMethod.POST)
	public ExportSecurityOperationLogResBean exportSecurityOperationLog(
			@Validated @RequestBody ExportSecurityOperationLogReqBean reqBean, 
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		// Setting the session id first is required for the service to know the caller; the setter
		// replaces any value sent in the body.
		reqBean.setSessionId(commonRequestData.getSessionId());
		// Errors from the service are declared as SrdmBaseException and are not caught here.
		ExportSecurityOperationLogResBean resBean =
				exportFileService.exportSecurityOperationLog(reqBean);

		return resBean;
	}

}
