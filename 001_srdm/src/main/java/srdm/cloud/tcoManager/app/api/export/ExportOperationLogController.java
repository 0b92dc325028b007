/*
 * Handles a POST to /export/exportOperationLog/: the validated body gets the caller's session id
 * and goes to the export file service. The service's result becomes the response, so this class
 * only adapts the request.
 */
package srdm.cloud.tcoManager.app.api.export;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.export.ExportOperationLogReqBean;
import srdm.cloud.tcoManager.app.bean.export.ExportOperationLogResBean;
import srdm.cloud.tcoManager.domain.service.export.ExportFileServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 操作ログ情報エクスポート処理
 * 
 */

@RestController
@RequestMapping("/export")
public class ExportOperationLogController {

	/**
	 * Export service injected by Spring and used for the operation log export.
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

	@RequestMapping(value = "/exportOperationLog/", method = RequestMethod.POST)
	public ExportOperationLogResBean exportOperationLog(
			@Validated @RequestBody ExportOperationLogReqBean reqBean, 
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		// The session id comes from the common request data and overwrites any value in the body,
		// so the export runs for the caller's own session.
		reqBean.setSessionId(commonRequestData.getSessionId());
		// Service exceptions pass straight through this method.
		ExportOperationLogResBean resBean = exportFileService.exportOperationLog(reqBean);

		return resBean;
	}

}
