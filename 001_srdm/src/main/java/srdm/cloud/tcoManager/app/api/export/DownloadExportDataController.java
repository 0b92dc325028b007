/*
 * Serves a GET to /export/downloadExportData/ that hands a prepared export to the HTTP response.
 * The request id arrives as a query parameter rather than a validated body, so the handler checks
 * it by hand. An empty value gives E0011 and a value that does not parse as a long gives E0014. It
 * then builds a request bean from the id string and the session id and passes it, together with
 * the response, to the export file service.
 */
package srdm.cloud.tcoManager.app.api.export;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.export.DownloadExportDataReqBean;
import srdm.cloud.tcoManager.domain.service.export.ExportFileServiceImpl;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ファイルダウンロード処理 
 * 
 */

@RestController
@RequestMapping("/export")
public class DownloadExportDataController {

	/**
	 * Export service that receives the response object and does the download work.
	 */
	@Autowired
	ExportFileServiceImpl exportFileService;

	/**
	 * ロジック
	 * 
	 * @param requestId
	 * @param request
	 * @param response
	 * @param commonRequestData
	 * @throws SrdmBaseException
	 */

	@RequestMapping(value = "/downloadExportData/", method = RequestMethod.GET)
	public void downloadExportData(
			@RequestParam(required=true) String requestId,
			HttpServletRequest request,
			HttpServletResponse response, 
			CommonRequestData commonRequestData)
			throws SrdmBaseException {
		
		//必須チェック
		if (requestId.equals("")) {
			// An empty string is rejected here; a missing parameter never reaches this point
			// because required=true makes Spring reject the request first.
			throw new SrdmGeneralException("E0011", "requestId",
					"", "This field is required.");
		}
		
		//Parameter の long 型チェック
		try{
			// The parsed value is thrown away; parsing only proves the text fits a long. For
			// example "42" passes, while "abc" or "9223372036854775808" (one past Long.MAX_VALUE)
			// throws NumberFormatException.
			@SuppressWarnings("unused")
			Long longTmp = Long.parseLong(requestId);
		} catch(NumberFormatException e){
			e.printStackTrace();
			// E0014 carries the rejected text as its value, so the caller can see what failed to
			// parse.
			throw new SrdmGeneralException("E0014", "requestId",
					requestId, "Range error");
		}
		

		
		DownloadExportDataReqBean reqBean = new DownloadExportDataReqBean();
		// The bean keeps the original string, not the parsed long, so input such as "007" is
		// passed on as "007".
		reqBean.setRequestId(requestId);
		reqBean.setSessionId(commonRequestData.getSessionId());
			
		
		// Returns nothing; the service is given the raw response, and any SrdmBaseException it
		// throws propagates to the caller.
		exportFileService.downloadExportData(reqBean, response);
	}
}
