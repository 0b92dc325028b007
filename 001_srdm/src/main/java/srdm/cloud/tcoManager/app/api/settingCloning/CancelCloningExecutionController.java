/*
 * Accepts a POST to /settingCloning/cancelCloningExecution/, puts the caller's session id on the
 * validated request bean and hands it to ExecuteCloningServiceImpl. The response bean from that
 * service is returned unchanged.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.CancelCloningExecutionReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.CancelCloningExecutionResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.ExecuteCloningServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 設定複製実行キャンセルAPI
 */
@RestController
@RequestMapping("/settingCloning")
@Scope("request")
public class CancelCloningExecutionController {

    /**
     * The field is filled by Spring injection; with request scope, Spring builds a new controller
     * and injects it for each HTTP request.
     */
    @Autowired
    ExecuteCloningServiceImpl executeCloningService;

    @RequestMapping(value = "/cancelCloningExecution/", method = RequestMethod.POST)
	public CancelCloningExecutionResBean cancelCloningExecution(
			@Validated @RequestBody CancelCloningExecutionReqBean reqBean, CommonRequestData commonRequestData)
			throws SrdmBaseException {
		// The session id comes from CommonRequestData, not the JSON body, and must be set before
		// the service call, because the bean is all the service receives.
		reqBean.setSessionId(commonRequestData.getSessionId());
	    
		CancelCloningExecutionResBean resBean;
		resBean = executeCloningService.cancelCloningExecution(reqBean);

		return resBean;
	}
}
