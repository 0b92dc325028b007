/*
 * Returns the current security level through a POST endpoint. The handler validates the JSON
 * request bean and copies the session id from the common request data into it. It then delegates
 * to the security level log service and returns that service's response bean unchanged as the
 * body.
 */
package srdm.cloud.tcoManager.app.api.securityLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.securityLog.GetCurrentSecurityLevelReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetCurrentSecurityLevelResBean;
import srdm.cloud.tcoManager.domain.service.securityLog.SecurityLevelLogServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping(value = "/securityLog")
public class GetCurrentSecurityLevelController {

	/**
	 * Injected by type using the concrete security level log service class.
	 */
	@Autowired
	SecurityLevelLogServiceImpl securityLevelLogLogic;

	/**
	 * Only POST to this path, with its trailing slash, is mapped here. The request bean's
	 * constraints are checked before the method body runs.
	 */
	@RequestMapping(value = { "/getCurrentSecurityLevel/" }, method = RequestMethod.POST)
	public GetCurrentSecurityLevelResBean getCurrentSecurityLevel(@Validated @RequestBody GetCurrentSecurityLevelReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {

		// Done before the service call because the service gets only the request bean. Any
		// SrdmBaseException it throws is left uncaught.
		reqBean.setSessionId(commonRequestData.getSessionId());

		GetCurrentSecurityLevelResBean resBean = securityLevelLogLogic.getCurrentSecurityLevel(reqBean);

		return resBean;
	}

}
