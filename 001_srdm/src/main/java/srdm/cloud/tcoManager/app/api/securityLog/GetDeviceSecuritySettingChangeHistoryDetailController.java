/*
 * Returns the details of a security-setting change history entry through a POST endpoint. Spring
 * binds and validates the JSON body into the request bean. The handler copies the session id from
 * the common request data into that bean and passes it to the shared change-history service. The
 * service's response bean is returned as the body.
 */
package srdm.cloud.tcoManager.app.api.securityLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.securityLog.GetDeviceSecuritySettingChangeHistoryDetailReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetDeviceSecuritySettingChangeHistoryDetailResBean;
import srdm.cloud.tcoManager.domain.service.securityLog.DeviceSecuritySettingChangeHistoryServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping(value = "/securityLog")
public class GetDeviceSecuritySettingChangeHistoryDetailController {

	/**
	 * Injected by type using the concrete service class shared with the list and delete
	 * controllers in this package.
	 */
	@Autowired
	DeviceSecuritySettingChangeHistoryServiceImpl deviceSecuritySettingChangeHistoryLogic;

	/**
	 * Only POST to this path, with its trailing slash, is mapped here. All default-group
	 * constraints on the request bean are checked before the method body runs.
	 */
	@RequestMapping(value = { "/getDeviceSecuritySettingChangeHistoryDetail/" }, method = RequestMethod.POST)
	public GetDeviceSecuritySettingChangeHistoryDetailResBean getDeviceSecuritySettingChangeHistoryDetail(@Validated @RequestBody GetDeviceSecuritySettingChangeHistoryDetailReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {

		// Set before the call, because the service receives only this bean and not the common
		// request data.
		reqBean.setSessionId(commonRequestData.getSessionId());

		// Any SrdmBaseException thrown by the service passes through this handler uncaught.
		GetDeviceSecuritySettingChangeHistoryDetailResBean resBean = deviceSecuritySettingChangeHistoryLogic.deviceSecuritySettingChangeHistoryDetail(reqBean);

		return resBean;
	}

}
