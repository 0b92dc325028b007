/*
 * Handles POST /settingCloning/deleteCloningFile/ by validating the request bean, attaching the
 * caller's session id and delegating the deletion to CloningFileServiceImpl, whose response bean
 * is returned as is.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.DeleteCloningFileReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.DeleteCloningFileResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.CloningFileServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 複製用ファイル削除API
 */
@RestController
@RequestMapping("/settingCloning")
public class DeleteCloningFileController {

	/**
	 * Field injection means the controller must be created by Spring; an instance made with new
	 * leaves this null.
	 */
	@Autowired
	private CloningFileServiceImpl cloningFileLogic;

    @RequestMapping(value = "/deleteCloningFile/", method = RequestMethod.POST)
	public DeleteCloningFileResBean deleteCloningFile(
			@Validated @RequestBody DeleteCloningFileReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {

		// Set before the service call so the delete runs under the session from CommonRequestData,
		// not a value sent in the body.
		reqBean.setSessionId(commonRequestData.getSessionId());
		
		DeleteCloningFileResBean resBean;
		resBean = cloningFileLogic.deleteCloningFile(reqBean);

		return resBean;
	}
}
