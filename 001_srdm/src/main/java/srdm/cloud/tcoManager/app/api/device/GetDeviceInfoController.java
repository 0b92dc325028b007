/*
 * Serves POST /device/getDeviceInfo/ by passing a validated request bean to the device service and
 * returning the device information it produces as the response body.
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
import srdm.cloud.tcoManager.app.bean.device.GetDeviceInfoReqBean;
import srdm.cloud.tcoManager.app.bean.device.GetDeviceInfoResBean;
import srdm.cloud.tcoManager.domain.service.db.DeviceServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Request scope means Spring creates this controller anew for each HTTP request.
 */
@RestController()
@RequestMapping("/device")
@Scope("request")
public class GetDeviceInfoController {
    @Autowired
    DeviceServiceImpl deviceLogic;

    /**
     * The body is checked against the GetDeviceInfo group declared on the request bean. A
     * SrdmBaseException from the service is not caught here.
     */
    @RequestMapping(value = "/getDeviceInfo/", method = RequestMethod.POST)
    public GetDeviceInfoResBean getDeviceInfo(@Validated(GetDeviceInfoReqBean.GetDeviceInfo.class) @RequestBody GetDeviceInfoReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id rides inside the bean to the service.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return deviceLogic.getDeviceInfo(reqBean);
    }
}
