/*
 * Deletes security-setting change history records chosen by device through a POST endpoint. Spring
 * binds the JSON body into the request bean and validates it. The handler copies the session id
 * from the common request data into that bean and hands it to the change-history service. The
 * response bean the service returns is sent back as the body.
 */
package srdm.cloud.tcoManager.app.api.securityLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.securityLog.DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdResBean;
import srdm.cloud.tcoManager.domain.service.securityLog.DeviceSecuritySettingChangeHistoryServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping(value = "/securityLog")
public class DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdController {

	/**
	 * Injected by type using the concrete service class, which the group, list and detail
	 * change-history controllers in this package also use.
	 */
	@Autowired
	DeviceSecuritySettingChangeHistoryServiceImpl deviceSecuritySettingChangeHistoryLogic;

	/**
	 * Only POST to this path, with its trailing slash, is mapped here. A body that breaks the
	 * request bean's constraints is rejected before the method body runs.
	 */
	@RequestMapping(value = { "/deleteDeviceSecuritySettingChangeHistoryLogByDeviceId/" }, method = RequestMethod.POST)
	public DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdResBean deleteDeviceSecuritySettingChangeHistoryLogByDeviceId(@Validated @RequestBody DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
		
		// This has to happen before the service call, because the service receives only the
		// request bean and not the common request data.
		reqBean.setSessionId(commonRequestData.getSessionId());
		
		// Any SrdmBaseException thrown by the service is not caught here and passes out of the
		// handler unchanged.
		DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdResBean resBean = deviceSecuritySettingChangeHistoryLogic.deleteDeviceSecuritySettingChangeHistoryOperationLogDevice(reqBean);

		return resBean;
	}

}
