/*
 * Accepts a POST to /export/exportCloningExecutionLog/ with a validated body, adds the caller's
 * session id and passes the bean to the shared export file service. The service's response is
 * returned unchanged, so all export work happens in the service.
 */
package srdm.cloud.tcoManager.app.api.export;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.export.ExportCloningExecutionLogReqBean;
import srdm.cloud.tcoManager.app.bean.export.ExportCloningExecutionLogResBean;
import srdm.cloud.tcoManager.domain.service.export.ExportFileServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * クローニング実行ログエクスポート処理
 * 
 */

@RestController
@RequestMapping("/export")
public class ExportCloningExecutionLogController {

	/**
	 * Injected export service shared by the export controllers.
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
	@RequestMapping(value = "/exportCloningExecutionLog/", method = RequestMethod.POST)
	public ExportCloningExecutionLogResBean exportCloningExecutionLog(
			@Validated @RequestBody ExportCloningExecutionLogReqBean reqBean, 
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		// The session id is set before the service call so the service can tie the export to this
		// session; it replaces any value already on the bean.
		reqBean.setSessionId(commonRequestData.getSessionId());
		// Any SrdmBaseException from the service propagates to the caller; none is caught here.
		ExportCloningExecutionLogResBean resBean = exportFileService.exportCloningExecutionLog(reqBean);

		return resBean;
	}

}
