/*
 * Serves POST /device/setMFPServicePassword/ by handing a validated request bean to the device
 * service and returning the response bean it builds.
 */
package srdm.cloud.tcoManager.app.api.device;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.device.SetMFPServicePasswordReqBean;
import srdm.cloud.tcoManager.app.bean.device.SetMFPServicePasswordResBean;
import srdm.cloud.tcoManager.domain.service.db.DeviceServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Request scope gives each HTTP request a separate controller instance.
 */
@RestController()
@RequestMapping("/device")
@Scope("request")
public class SetMFPServicePasswordController {
    @Autowired
    DeviceServiceImpl deviceLogic;

    @RequestMapping(value = "/setMFPServicePassword/", method = RequestMethod.POST)
    public SetMFPServicePasswordResBean setMFPServicePassword(@Validated @RequestBody SetMFPServicePasswordReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The caller's session id is set on the bean first, so the service call receives it with
        // the password data. A SrdmBaseException is not caught here.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return deviceLogic.setMFPServicePassword(reqBean);
    }
}
