/*
 * Handles POST /settingCloning/getDeviceInfoForSettingCloning/ by attaching the caller's session
 * id to the request bean and returning the device information built by
 * DeviceInfoForSettingCloningServiceImpl.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetDeviceInfoForSettingCloningReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetDeviceInfoForSettingCloningResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.DeviceInfoForSettingCloningServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 設定複製対象機器情報取得API
 */
@RestController
@RequestMapping("/settingCloning")
public class GetDeviceInfoForSettingCloningController {

	@Autowired
	DeviceInfoForSettingCloningServiceImpl deviceInfoForSettingCloningLogic;

    /**
     * Validation uses only the GetDeviceInfoForSettingCloning group, so constraints declared
     * solely for other groups on the bean are skipped for this endpoint.
     */
    @RequestMapping(value = "/getDeviceInfoForSettingCloning/", method = RequestMethod.POST)
	public GetDeviceInfoForSettingCloningResBean getDeviceInfoForSettingCloning(
			@Validated(GetDeviceInfoForSettingCloningReqBean.GetDeviceInfoForSettingCloning.class)
			@RequestBody GetDeviceInfoForSettingCloningReqBean reqBean,
			CommonRequestData commonRequestData)
			throws SrdmBaseException {
    	
    	// The session id is taken from CommonRequestData, not the JSON body, and must be set
    	// before the service call, because the bean is the service's only input.
    	reqBean.setSessionId(commonRequestData.getSessionId());
	    
		GetDeviceInfoForSettingCloningResBean resBean;
		resBean = deviceInfoForSettingCloningLogic.getDeviceInfoForSettingCloning(reqBean);
		
		return resBean;
	}
}
