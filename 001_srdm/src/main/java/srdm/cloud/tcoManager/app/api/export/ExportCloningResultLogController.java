/*
 * Accepts a POST to /export/exportCloningResultLog/, fills the validated request bean with the
 * session id from the common request data and delegates to the export file service. Whatever the
 * service returns is sent back as is.
 */
package srdm.cloud.tcoManager.app.api.export;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.export.ExportCloningResultLogReqBean;
import srdm.cloud.tcoManager.app.bean.export.ExportCloningResultLogResBean;
import srdm.cloud.tcoManager.domain.service.export.ExportFileServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * クローニング結果ログエクスポート処理
 * 
 */

@RestController
@RequestMapping("/export")
public class ExportCloningResultLogController {

	/**
	 * Injected service that performs the cloning result log export.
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

	@RequestMapping(value = "/exportCloningResultLog/", method = RequestMethod.POST)
	public ExportCloningResultLogResBean exportCloningResultLog(
			@Validated @RequestBody ExportCloningResultLogReqBean reqBean, 
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		// The session must be on the bean before the service runs; the setter overwrites anything
		// the body supplied.
		reqBean.setSessionId(commonRequestData.getSessionId());
		// Failures from the service surface as SrdmBaseException and are not handled in this
		// controller.
		ExportCloningResultLogResBean resBean =
				exportFileService.exportCloningResultLog(reqBean);

		return resBean;
	}

}
