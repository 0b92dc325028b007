/*
 * Serves POST /log/getOperationLogDetail/, which returns the detail of operation log entries. The
 * body is validated against the GetOperationLogDetail group, given the session id from the common
 * request data, and passed to the same log service class used by the list endpoint. The service's
 * response bean is returned as is.
 */
package srdm.cloud.tcoManager.app.api.log;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogDetailReqBean;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogDetailResBean;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/log")
public class GetOperationLogDetailController {
    @Autowired
    LogServiceImpl logLogic;

    @RequestMapping(value = "/getOperationLogDetail/", method = RequestMethod.POST)
    public GetOperationLogDetailResBean getOperationLog(@Validated(GetOperationLogDetailReqBean.GetOperationLogDetail.class) @RequestBody GetOperationLogDetailReqBean reqBean,
                    CommonRequestData commonRequestData) throws SrdmBaseException {
        // The session id must be set before the service call, and it replaces any value that
        // arrived in the body.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return logLogic.getOperationLogDetail(reqBean);
    }

}
