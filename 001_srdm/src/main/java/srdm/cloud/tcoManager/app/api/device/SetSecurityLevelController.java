/*
 * Serves POST /device/setSecurityLevel/ by forwarding a validated request bean to the security
 * service rather than the device service, and returning its response bean.
 */
package srdm.cloud.tcoManager.app.api.device;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.device.SetSecurityLevelReqBean;
import srdm.cloud.tcoManager.app.bean.device.SetSecurityLevelResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * With no scope annotation, Spring's default singleton scope applies, so one instance serves all
 * requests.
 */
@RestController()
@RequestMapping("/device")
public class SetSecurityLevelController {
    @Autowired
    SecurityServiceImpl securityLogic;

    @RequestMapping(value = "/setSecurityLevel/", method = RequestMethod.POST)
    public SetSecurityLevelResBean setSecurityLevel(@Validated @RequestBody SetSecurityLevelReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The caller's session id travels to the security service inside the bean and is set
        // before the call.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return securityLogic.setSecurityLevel(reqBean);
    }
}
