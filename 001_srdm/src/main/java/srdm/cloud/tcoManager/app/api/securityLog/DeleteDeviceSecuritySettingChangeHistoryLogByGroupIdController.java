/*
 * Deletes security-setting change history records chosen by device group through a POST endpoint.
 * Spring binds the JSON body into the request bean and validates it. The handler copies the
 * session id from the common request data into the bean and passes it to the shared change-history
 * service. The response bean built by the service is returned as the body.
 */
package srdm.cloud.tcoManager.app.api.securityLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.securityLog.DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdResBean;
import srdm.cloud.tcoManager.domain.service.securityLog.DeviceSecuritySettingChangeHistoryServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping(value = "/securityLog")
public class DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdController {

	/**
	 * Injected by type using the concrete service class, which the device, list and detail
	 * change-history controllers in this package also use.
	 */
	@Autowired
	DeviceSecuritySettingChangeHistoryServiceImpl deviceSecuritySettingChangeHistoryLogic;

	/**
	 * Only POST to this path, with its trailing slash, is mapped here. A body that fails
	 * validation on the request bean is rejected before the method body runs.
	 */
	@RequestMapping(value = { "/deleteDeviceSecuritySettingChangeHistoryLogByGroupId/" }, method = RequestMethod.POST)
	public DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdResBean deleteDeviceSecuritySettingChangeHistoryLogByGroupId(@Validated @RequestBody DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
		
		// The session id is set first because the service receives only this bean and not the
		// common request data.
		reqBean.setSessionId(commonRequestData.getSessionId());
		
		// The group variant of the delete operation on the same service. Any SrdmBaseException it
		// throws passes through this handler uncaught.
		DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdResBean resBean = deviceSecuritySettingChangeHistoryLogic.deleteDeviceSecuritySettingChangeHistoryOperationLogGroup(reqBean);

		return resBean;
	}

}
