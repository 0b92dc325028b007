/*
 * Serves POST /log/getOperationLog/, which returns operation log entries. The JSON body is
 * validated against the GetOperationLog validation group, stamped with the caller's session id
 * from the common request data, and then passed to the log service. The service's result is
 * returned unchanged as the response body.
 */
package srdm.cloud.tcoManager.app.api.log;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogReqBean;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogResBean;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/log")
public class GetOperationLogController {
    @Autowired
    LogServiceImpl logService;

    @RequestMapping(value = "/getOperationLog/", method = RequestMethod.POST)
    public GetOperationLogResBean getOperationLog(@Validated(GetOperationLogReqBean.GetOperationLog.class) @RequestBody GetOperationLogReqBean reqBean, CommonRequestData commonRequestData)
                    throws SrdmBaseException {

        // The session id always comes from the request context, not the client, because this
        // setter overwrites any value bound from the JSON body before the service sees the bean.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return logService.getOperationLog(reqBean);
    }
}
