/*
 * Lists the security-setting change history for a device group through a POST endpoint. Spring
 * binds the JSON body into the request bean and validates it against that bean's by-group
 * validation group only. The handler copies the session id from the common request data into the
 * bean and calls the shared change-history service. The service's response bean is returned as the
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
import srdm.cloud.tcoManager.app.bean.securityLog.GetDeviceSecuritySettingChangeHistoryByGroupIdResBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetSecuritySettingChangeHistoryByGroupIdReqBean;
import srdm.cloud.tcoManager.domain.service.securityLog.DeviceSecuritySettingChangeHistoryServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping(value = "/securityLog")
public class GetDeviceSecuritySettingChangeHistoryByGroupIdController {

	/**
	 * Injected by type using the concrete service class shared with the device, detail and delete
	 * controllers in this package.
	 */
	@Autowired
	DeviceSecuritySettingChangeHistoryServiceImpl deviceSecuritySettingChangeHistoryLogic;

	/**
	 * Only constraints in the by-group validation group are checked. Constraints outside that
	 * group are ignored for this endpoint, so the same request bean can be validated differently
	 * by other callers.
	 */
	@RequestMapping(value = { "/getDeviceSecuritySettingChangeHistoryByGroupId/" }, method = RequestMethod.POST)
	public GetDeviceSecuritySettingChangeHistoryByGroupIdResBean getDeviceSecuritySettingChangeHistoryByGroupId(@Validated(GetSecuritySettingChangeHistoryByGroupIdReqBean.GetSecuritySettingChangeHistoryByGroupId.class) @RequestBody GetSecuritySettingChangeHistoryByGroupIdReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {

		// Set before the call, because the service receives only this bean.
		reqBean.setSessionId(commonRequestData.getSessionId());
		
		// Any SrdmBaseException from the service passes out of this handler uncaught.
		GetDeviceSecuritySettingChangeHistoryByGroupIdResBean resBean = deviceSecuritySettingChangeHistoryLogic.deviceSecuritySettingChangeHistoryByGroupId(reqBean);

		return resBean;
	}

}
