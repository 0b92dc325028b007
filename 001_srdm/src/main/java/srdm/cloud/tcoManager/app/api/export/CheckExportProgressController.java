/*
 * Answers a POST to /export/checkExportProgress/ by looking up an export entry in ExportFileInfo,
 * keyed by the caller's session id together with the request id from the body. The public handler
 * hands off to a private helper that builds the response. The helper reports completion when the
 * entry is marked as downloading and reports not complete otherwise. An unknown session and
 * request pair raises an error instead of returning a flag.
 */
package srdm.cloud.tcoManager.app.api.export;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.export.CheckExportProgressReqBean;
import srdm.cloud.tcoManager.app.bean.export.CheckExportProgressResBean;
import srdm.cloud.tcoManager.util.download.ExportFileInfo;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 処理進捗確認処理
 * 
 */

@RestController
@RequestMapping("/export")
public class CheckExportProgressController {

	/**
	 * ロジック
	 * 
	 * @param reqBean
	 * @param commonRequestData
	 * @return
	 * @throws SrdmBaseException
	 */

	@RequestMapping(value = "/checkExportProgress/", method = RequestMethod.POST)
	public CheckExportProgressResBean checkExportProgress(
			@Validated @RequestBody CheckExportProgressReqBean reqBean, 
			CommonRequestData commonRequestData)
			throws SrdmBaseException {

		// The session id is taken from the common request data so the lookup uses the server-side
		// session rather than anything in the body.
		CheckExportProgressResBean resBean = this.checkProgress(
				commonRequestData.getSessionId(),
				reqBean);
		
		return resBean;
	}
	
	/**
	 * Takes sessionId and reqBean as its only inputs and returns a new bean whose completion flag
	 * is always set when it returns normally.
	 */
	private CheckExportProgressResBean checkProgress(String sessionId,
			CheckExportProgressReqBean reqBean) throws SrdmGeneralException{
		
		CheckExportProgressResBean resBean = new CheckExportProgressResBean();
		
		long requestId = reqBean.getRequestId();
		// Both the session id and the request id go into the lookup, and the entry must exist
		// before its downloading state is read.
		if (ExportFileInfo.find(sessionId, requestId)) {
			
			// Being in the downloading state is what counts as complete here: true becomes
			// Boolean.TRUE and any other answer becomes Boolean.FALSE.
			if (ExportFileInfo.getDownloading(sessionId, requestId)) {
				resBean.setProgressCompleteFlag(Boolean.TRUE);
			}
			else {
				resBean.setProgressCompleteFlag(Boolean.FALSE);
			}
			
		}
		else {
			// E0019 with the text Not exist signals that no entry matches this session and request
			// id, so the caller gets an error rather than a false flag.
			throw new SrdmGeneralException("E0019", "",
					"", "Not exist");
		}
		
		return resBean;
	}
	
}
