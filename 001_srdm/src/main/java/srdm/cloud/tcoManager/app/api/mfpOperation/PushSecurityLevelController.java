/*
 * Pushes a security level to target devices and prepares alert handling for the same request. A
 * DeviceAlertServiceThread is built for the request's group, prePushSecurityLevel builds the
 * response, and a fresh request id from RestUtil is set on it. The alert thread then pre-processes
 * the target devices and is registered under that request id. Only after registration is
 * beginPushSecurityLevel started. If prePushSecurityLevel throws, the alert thread is never
 * pre-processed or registered.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.message.sender.service.DeviceAlertServiceThread;
import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.mfpOperation.PushSecurityLevelReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.PushSecurityLevelResBean;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.domain.service.mfpOperation.PushSecurityLevelServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/mfpOperation")
@Scope("request")
public class PushSecurityLevelController {

    private static final Logger log = Logger.getLogger(PushSecurityLevelController.class);

    @Autowired
    PushSecurityLevelServiceImpl pushSecurityLevelLogic;

    @Autowired
    LogServiceImpl logLogic;

    @RequestMapping("/pushSecurityLevel/")
    public PushSecurityLevelResBean pushSecurityLevel(@Validated
    @RequestBody PushSecurityLevelReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The group id is passed to the alert thread as its decimal string, for example group 7
        // becomes "7".
        DeviceAlertServiceThread deviceAlertServiceThread =
            new DeviceAlertServiceThread(String.valueOf(reqBean.getGroupId()));
        PushSecurityLevelResBean resBean = pushSecurityLevelLogic.prePushSecurityLevel(reqBean);

        long requestId = RestUtil.getRequestId();
        resBean.setRequestId(requestId);

        log.debug("PushSecurityLevel: requestId = " + requestId);

        deviceAlertServiceThread.preProcessDeviceAlert(reqBean.getTargetDeviceId());
        // The registry key is the request id as a decimal string, for example 1234 becomes "1234".
        // Registration happens before beginPushSecurityLevel starts the push.
        DeviceAlertServiceThread.addThread("" + resBean.getRequestId(), deviceAlertServiceThread);

        pushSecurityLevelLogic.beginPushSecurityLevel(reqBean, resBean.getRequestId());

        return resBean;
    }
}
