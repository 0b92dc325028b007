/*
 * Serves POST /device/checkMFPPassword/ in two steps on the device service: a pre-check, then the
 * start of the check under the request id the pre-check returned.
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
import srdm.cloud.tcoManager.app.bean.device.CheckMFPPasswordReqBean;
import srdm.cloud.tcoManager.app.bean.device.CheckMFPPasswordResBean;
import srdm.cloud.tcoManager.domain.service.db.DeviceServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController()
@RequestMapping("/device")
@Scope("request")
public class CheckMFPPasswordController {
    @Autowired
    DeviceServiceImpl deviceLogic;

    @RequestMapping(value = "/checkMFPPassword/", method = RequestMethod.POST)
    public CheckMFPPasswordResBean checkMFPPassword(@Validated @RequestBody CheckMFPPasswordReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The pre-check must run first, because it produces the response bean whose request id the
        // next call needs.
        final CheckMFPPasswordResBean resBean = this.deviceLogic.preCheckMFPPassword(reqBean);
        // The same response bean is returned after this call, so the client gets the request id
        // that the check was started under.
        deviceLogic.beginCheckMFPPassword(resBean.getRequestId());
        return resBean;
    }
}
