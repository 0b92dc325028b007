/*
 * Serves POST /device/checkMFPServicePassword/ by running the service-password pre-check and then
 * starting the check under the request id that pre-check returned.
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
import srdm.cloud.tcoManager.app.bean.device.CheckMFPServicePasswordReqBean;
import srdm.cloud.tcoManager.app.bean.device.CheckMFPServicePasswordResBean;
import srdm.cloud.tcoManager.domain.service.db.DeviceServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController()
@RequestMapping("/device")
@Scope("request")
public class CheckMFPServicePasswordController {
    @Autowired
    DeviceServiceImpl deviceLogic;

    @RequestMapping(value = "/checkMFPServicePassword/", method = RequestMethod.POST)
    public CheckMFPServicePasswordResBean checkMFPServicePassword(@Validated @RequestBody CheckMFPServicePasswordReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The pre-check runs first and yields the response bean carrying the request id.
        final CheckMFPServicePasswordResBean resBean = this.deviceLogic.preCheckMFPServicePassword(reqBean);
        // This step uses the same beginCheckMFPPassword call as the plain password check. It
        // starts that check with the request id from the pre-check, and the pre-check's response
        // bean is returned unchanged.
        deviceLogic.beginCheckMFPPassword(resBean.getRequestId());
        return resBean;
    }
}
