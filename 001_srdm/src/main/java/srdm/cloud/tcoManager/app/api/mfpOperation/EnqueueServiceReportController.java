/*
 * Serves POST /mfpOperation/enqueueServiceReport/, which starts a service report for MFP devices
 * in two steps on the same service object. First the request is enqueued and a response bean is
 * built. Then a request id from RestUtil is written into that bean, and the report is begun under
 * that id. The client gets back the id under which the report was started.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueServiceReportReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueServiceReportResBean;
import srdm.cloud.tcoManager.domain.service.mfpOperation.ServiceReportServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/mfpOperation")
@Scope("request")
public class EnqueueServiceReportController {

    private static final Logger log = Logger.getLogger(EnqueueServiceReportController.class);
    @Autowired
    ServiceReportServiceImpl serviceReportLogic;

    @RequestMapping(value = "/enqueueServiceReport/", method = RequestMethod.POST)
    public EnqueueServiceReportResBean enqueueServiceReport(@Validated @RequestBody EnqueueServiceReportReqBean reqBean,
                    CommonRequestData commonRequestData) throws SrdmBaseException {

        reqBean.setSessionId(commonRequestData.getSessionId());
        // Enqueueing comes first, and the response bean it returns is then given the request id.
        // Any id the service may have set is replaced here.
        EnqueueServiceReportResBean resBean = serviceReportLogic.enqueueServiceReport(reqBean);

        long requestId = RestUtil.getRequestId();
        resBean.setRequestId(requestId);
        log.debug("Service Report: requestId = " + requestId);

        // The report starts with the id read back from the bean. That is exactly the value the
        // client receives, so later lookups by that id refer to this report.
        serviceReportLogic.beginServiceReport(reqBean, resBean.getRequestId());

        return resBean;
    }
}
