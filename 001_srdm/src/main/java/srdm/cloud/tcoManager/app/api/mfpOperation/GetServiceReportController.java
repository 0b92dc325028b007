/*
 * Serves GET /mfpOperation/getServiceReport/?requestId=..., which returns a service report. The
 * controller checks only that requestId is present, non-empty and parseable as a long. It rejects
 * bad values with SrdmGeneralException codes E0011 or E0014. The original string and the servlet
 * response then go to the service-report service, which produces the result.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import jakarta.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.mfpOperation.GetServiceReportResBean;
import srdm.cloud.tcoManager.domain.service.mfpOperation.ServiceReportServiceImpl;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/mfpOperation")
@Scope("request")
public class GetServiceReportController {
    private static final Logger logger = Logger.getLogger(GetServiceReportController.class);

    @Autowired
    ServiceReportServiceImpl serviceReportLogic;

    @RequestMapping(value = "/getServiceReport/", method = RequestMethod.GET)
    public GetServiceReportResBean getServiceReport(@RequestParam(required = true) String requestId, HttpServletResponse response)
                    throws SrdmBaseException {

        // Spring rejects a missing parameter before this point, because it is required. An empty
        // value such as "requestId=" reaches here and fails with E0011.
        if (requestId.length() == 0) {
            logger.error("downlodadExportData: invalid requestId=[" + requestId + "]");
            throw new SrdmGeneralException("E0011", "requestId", "", "This field is required.");
        } else {
            // check requestId
            try {
                // The parsed value is discarded, since the parse is only a format check. Values
                // such as "12a", " 12" (no trimming) or a number beyond the long range throw
                // NumberFormatException and become E0014.
                Long.valueOf(requestId);
            } catch (NumberFormatException e) {
                logger.error("downlodadExportData: requestId=[" + requestId + "] Exception: " + e);
                throw new SrdmGeneralException("E0014", "Invalid value.", e);
            }
        }

        // The service gets the untouched string together with the HttpServletResponse, so it can
        // write to the response directly as well as return a bean.
        return serviceReportLogic.getServiceReport(requestId, response);
    }
}
