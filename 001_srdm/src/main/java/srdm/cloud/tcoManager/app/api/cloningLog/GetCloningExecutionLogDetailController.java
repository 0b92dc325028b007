/*
 * Serves POST /cloningLog/getCloningExecutionLogDetail/ by forwarding a validated request bean to
 * the execution-log service and returning its detail response as the body.
 */
package srdm.cloud.tcoManager.app.api.cloningLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogDetailReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogDetailResBean;
import srdm.cloud.tcoManager.domain.service.cloningLog.CloningExecutionLogServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController()
@RequestMapping("/cloningLog")
public class GetCloningExecutionLogDetailController {
    @Autowired
    CloningExecutionLogServiceImpl cloningExecutionLogLogic;

    /**
     * The body is validated against the GetCloningExecutionLogDetail group declared on the request
     * bean. A SrdmBaseException thrown by the service is not caught here.
     */
    @RequestMapping(value = "/getCloningExecutionLogDetail/", method = RequestMethod.POST)
    public GetCloningExecutionLogDetailResBean getCloningExecutionLogDetail(@Validated(GetCloningExecutionLogDetailReqBean.GetCloningExecutionLogDetail.class) @RequestBody GetCloningExecutionLogDetailReqBean reqBean, 
            final CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id must be on the bean before the service call, because the bean is the only
        // thing passed to the service.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return cloningExecutionLogLogic.getCloningExecutionLogDetail(reqBean);
    }
}
