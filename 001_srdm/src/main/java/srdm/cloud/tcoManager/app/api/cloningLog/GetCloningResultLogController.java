/*
 * Serves POST /cloningLog/getCloningResultLog/ by handing a validated request bean to the
 * result-log service and returning the response bean it builds.
 */
package srdm.cloud.tcoManager.app.api.cloningLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningResultLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningResultLogResBean;
import srdm.cloud.tcoManager.domain.service.cloningLog.CloningResultLogServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * Request scope gives each HTTP request its own controller instance.
 */
@RestController()
@RequestMapping("/cloningLog")
@Scope("request")
public class GetCloningResultLogController {
    @Autowired
    CloningResultLogServiceImpl cloningResultLogLogic;

    /**
     * Only the constraints of the GetCloningResultLog group named here are checked on the body.
     * Service exceptions propagate unchanged.
     */
    @RequestMapping(value = "/getCloningResultLog/", method = RequestMethod.POST)
    public GetCloningResultLogResBean getCloningResultLog(@Validated(GetCloningResultLogReqBean.GetCloningResultLog.class) @RequestBody GetCloningResultLogReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id is copied into the bean ahead of the call so the service receives it with
        // the query fields.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return cloningResultLogLogic.getCloningResultLog(reqBean);
    }
}
