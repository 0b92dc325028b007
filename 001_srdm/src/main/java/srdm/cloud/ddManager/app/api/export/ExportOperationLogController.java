/*
 * Two REST endpoints export operation logs. The POST starts an export for the caller's session and
 * domain and returns the request id from ExportLogService. The GET takes that id back and streams
 * the result as a CSV attachment. Both read the session id from the CommonRequestData argument, so
 * each call runs for the session the request carries. The GET expects the numeric id the POST
 * returned, and it checks the id's format before the service is reached.
 */
package srdm.cloud.ddManager.app.api.export;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.ddManager.app.bean.CommonRequestData;
import srdm.cloud.ddManager.app.bean.export.ExportOperationLogReqBean;
import srdm.cloud.ddManager.app.bean.export.ExportOperationLogResBean;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.ddManager.domain.service.export.ExportLogService;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 操作ログのエクスポート (2段階: エクスポート要求 → requestId でダウンロード)
 */
@RestController
@RequestMapping("/export")
public class ExportOperationLogController {

    @Autowired
    ExportLogService exportLogService;

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    @RequestMapping(value = "/exportOperationLog/", method = RequestMethod.POST)
    public ExportOperationLogResBean exportOperationLog(
            @RequestBody(required = false) ExportOperationLogReqBean reqBean,
            CommonRequestData commonRequestData) throws SrdmBaseException {
        String sessionId = commonRequestData.getSessionId();
        ExportOperationLogResBean resBean = new ExportOperationLogResBean();
        // The export is bound to both the session and the domain id that SrdmSessionRepository
        // resolves for it; the returned id is what downloadExportData later parses.
        resBean.setRequestId(exportLogService.exportOperationLog(sessionId, srdmSessionRepository.getDomainId(sessionId)));
        return resBean;
    }

    @RequestMapping(value = "/downloadExportData/", method = RequestMethod.GET)
    public void downloadExportData(@RequestParam(required = true) String requestId,
            HttpServletResponse response, CommonRequestData commonRequestData)
            throws SrdmBaseException, IOException {
        // The mapping already requires the parameter, so only an empty value reaches this check;
        // it is reported as E0011, like a missing field.
        if (requestId.isEmpty()) {
            throw new SrdmGeneralException("E0011", "requestId", "", "This field is required.");
        }
        Long exportId;
        try {
            // A non-numeric id such as "abc" or "1.5" becomes an E0014 range error before any
            // service call.
            exportId = Long.valueOf(requestId);
        } catch (NumberFormatException e) {
            throw new SrdmGeneralException("E0014", "requestId", requestId, "Range error");
        }
        String sessionId = commonRequestData.getSessionId();
        // The file name is fetched before any header is set or the output stream is opened.
        String fileName = exportLogService.getDownloadFileName(sessionId, exportId);
        response.setContentType("text/csv; charset=UTF-8");
        // filename* carries the name as UTF-8 percent escapes, so names outside ASCII survive in
        // the header.
        response.setHeader("Content-Disposition",
                "attachment; filename*=UTF-8''" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
        // The service writes directly to the response stream once the CSV type and the attachment
        // header are in place.
        exportLogService.downloadExportLog(sessionId, exportId, response.getOutputStream());
    }
}
