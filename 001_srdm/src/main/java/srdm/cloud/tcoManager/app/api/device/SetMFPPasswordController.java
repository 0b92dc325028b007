/*
 * Serves POST /device/setMFPPassword/ by forwarding a validated request bean to the device service
 * and returning the service's response bean as the body.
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
import srdm.cloud.tcoManager.app.bean.device.SetMFPPasswordReqBean;
import srdm.cloud.tcoManager.app.bean.device.SetMFPPasswordResBean;
import srdm.cloud.tcoManager.domain.service.db.DeviceServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Request scope builds a new controller instance for every HTTP request.
 */
@RestController()
@RequestMapping("/device")
@Scope("request")
public class SetMFPPasswordController {
    @Autowired
    DeviceServiceImpl deviceLogic;

    @RequestMapping(value = "/setMFPPassword/", method = RequestMethod.POST)
    public SetMFPPasswordResBean setMFPPassword(@Validated @RequestBody SetMFPPasswordReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id is copied into the bean before the call, because the bean is the only
        // argument the service receives. Exceptions from the service propagate.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return deviceLogic.setMFPPassword(reqBean);
    }
}
