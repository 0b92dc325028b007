/*
 * Lists the security-setting change history for one device through a POST endpoint. Spring binds
 * the JSON body into the request bean and validates it against that bean's by-device validation
 * group only. The handler copies the session id from the common request data into the bean and
 * calls the shared change-history service. The service's response bean is returned as the body.
 */
package srdm.cloud.tcoManager.app.api.securityLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.securityLog.GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetSecuritySettingChangeHistoryByDeviceIdReqBean;
import srdm.cloud.tcoManager.domain.service.securityLog.DeviceSecuritySettingChangeHistoryServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping(value = "/securityLog")
public class GetDeviceSecuritySettingChangeHistoryByDeviceIdController {

	/**
	 * Injected by type using the concrete service class shared with the group, detail and delete
	 * controllers in this package.
	 */
	@Autowired
	DeviceSecuritySettingChangeHistoryServiceImpl deviceSecuritySettingChangeHistoryLogic;

	/**
	 * Only constraints in the by-device validation group are checked. Constraints outside that
	 * group are ignored for this endpoint, so the same request bean can be validated differently
	 * by other callers.
	 */
	@RequestMapping(value = { "/getDeviceSecuritySettingChangeHistoryByDeviceId/" }, method = RequestMethod.POST)
	public GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean getDeviceSecuritySettingChangeHistoryByDeviceId(@Validated(GetSecuritySettingChangeHistoryByDeviceIdReqBean.GetSecuritySettingChangeHistoryByDeviceId.class) @RequestBody GetSecuritySettingChangeHistoryByDeviceIdReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {

		// Set before the call, because the service receives only this bean.
		reqBean.setSessionId(commonRequestData.getSessionId());
		// Any SrdmBaseException from the service passes out of this handler unchanged.
		GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean resBean = deviceSecuritySettingChangeHistoryLogic.deviceSecuritySettingChangeHistoryByDeviceId(reqBean);

		return resBean;
	}

}
