/*
 * Accepts filter setting requests, validates the JSON body, stamps it with the session id from the
 * common request data and returns the filter service's settings response.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityFilterServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityFilterSettingController {

    @Autowired
    SecurityFilterServiceImpl securityFilterLogic;

    /**
     * Only POST is mapped here; bean validation on the request body runs before the method body
     * executes.
     */
    @RequestMapping(value = "/handleSecurityFilterSetting/", method = RequestMethod.POST)
    public HandleSecurityFilterSettingResBean handleSecurityFiterSetting(@Validated @RequestBody HandleSecurityFilterSettingReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        //reqBean session Id
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Session id is already on the bean at this point; the service's response is returned
        // unchanged and its exceptions are not caught.
        return securityFilterLogic.securityFilterSetting(reqBean);
    }

}
