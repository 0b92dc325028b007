/*
 * Serves POST /device/setSSLCommunication/ by passing a validated request bean to the device
 * service and returning the service's result as the response body.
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
import srdm.cloud.tcoManager.app.bean.device.SetSSLCommunicationReqBean;
import srdm.cloud.tcoManager.app.bean.device.SetSSLCommunicationResBean;
import srdm.cloud.tcoManager.domain.service.db.DeviceServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Request scope makes Spring create this controller per HTTP request.
 */
@RestController()
@RequestMapping("/device")
@Scope("request")
public class SetSSLCommunicationController {
    @Autowired
    DeviceServiceImpl deviceLogic;

    @RequestMapping(value = "/setSSLCommunication/", method = RequestMethod.POST)
    public SetSSLCommunicationResBean setSSLCommunication(@Validated @RequestBody SetSSLCommunicationReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id is copied into the bean ahead of delegation, since the service gets only
        // the bean. Service exceptions propagate unchanged.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return deviceLogic.setSSLCommunication(reqBean);
    }
}
