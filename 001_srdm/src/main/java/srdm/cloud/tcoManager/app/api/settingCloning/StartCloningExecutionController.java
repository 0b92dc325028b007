/*
 * Handles POST /settingCloning/startCloningExecution/ in two calls on the cloning service. First,
 * preCloningExecution returns the response together with its request id. Then
 * beginStartCloningExection is given the body and that id. The response from the first call is the
 * one returned.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.StartCloningExecutionReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.StartCloningExecutionResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.ExecuteCloningServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 設定複製実行API (called back by the schedule service from this host)
 */
@RestController
@RequestMapping("/settingCloning")
@Scope("request")
public class StartCloningExecutionController {

    @Autowired
    ExecuteCloningServiceImpl executeCloningService;

    @RequestMapping(value = "/startCloningExecution/", method = RequestMethod.POST)
    public StartCloningExecutionResBean startCloningExecution(
            @Validated @RequestBody StartCloningExecutionReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // This call must come first, since its response supplies the requestId that the next call
        // needs. If it throws, the second call is never made.
        StartCloningExecutionResBean resBean = executeCloningService.preCloningExecution(reqBean);
        executeCloningService.beginStartCloningExection(reqBean, resBean.getRequestId());
        // The object built by preCloningExecution is returned. An exception from either call goes
        // to tcoManager's ErrorResponseAdvice instead.
        return resBean;
    }
}
