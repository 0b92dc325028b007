/*
 * Handles POST /security/handleSecurityAuditLogSetting/ by validating the body, copying the
 * session id onto it and delegating to the audit-log service, whose result becomes the response.
 */
package srdm.cloud.tcoManager.app.api.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityAuditLogSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityAuditLogSettingResBean;
import srdm.cloud.tcoManager.domain.service.db.SecurityAuditLogServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/security")
public class HandleSecurityAuditLogSetting {

    /**
     * Injected by type; with no scope annotation the controller is a singleton, so all requests
     * share this one field.
     */
    @Autowired
    SecurityAuditLogServiceImpl securityAuditLogServiceImpl;

    @RequestMapping(value = "/handleSecurityAuditLogSetting/", method = RequestMethod.POST)
    public HandleSecurityAuditLogSettingResBean handleSecurityAuditLogSetting(@Validated @RequestBody HandleSecurityAuditLogSettingReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // Must run before the service call so the service sees the session id alongside the body
        // fields; it replaces any value bound from the body.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return securityAuditLogServiceImpl.getSecurityAuditLogSettings(reqBean);
    }

}
