/*
 * Serves POST /mfpOperation/enqueueGetSecuritySnapshot/, which queues retrieval of a security
 * snapshot from MFP devices. A new controller instance is created for each HTTP request. The
 * validated body gets the caller's session id from the common request data. It is then passed to
 * the snapshot service, whose response bean is returned unchanged.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueGetSecuritySnapshotReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueGetSecuritySnapshotResBean;
import srdm.cloud.tcoManager.domain.service.mfpOperation.EnqueueGetSecuritySnapshotServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/mfpOperation")
@Scope("request")
public class EnqueueGetSecuritySnapshotController {
    @Autowired
    EnqueueGetSecuritySnapshotServiceImpl enqueueGetSecuritySnapshotLogic;

    @RequestMapping(value = "/enqueueGetSecuritySnapshot/", method = RequestMethod.POST)
    public EnqueueGetSecuritySnapshotResBean enqueueGetSecuritySnapshot(
            @Validated @RequestBody EnqueueGetSecuritySnapshotReqBean reqBean,
            CommonRequestData commonRequestData)
                    throws SrdmBaseException {

        // The session id is taken from the request context and overwrites any value bound from the
        // body before the service runs.
        reqBean.setSessionId(commonRequestData.getSessionId());
        EnqueueGetSecuritySnapshotResBean resBean = enqueueGetSecuritySnapshotLogic.enqueueGetSecuritySnapshot(reqBean);
        
        return resBean;

    }
}
