/*
 * Reports whether a cloning-file download for the caller's session and a given request id is
 * ready. The POST handler passes the session id and request bean to checkCommandProgress. That
 * method first checks that the data file exists on disk and then consults DownloadCloningFileInfo
 * for the session/request pair.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.Config;
import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.CheckDownloadProgressReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.CheckDownloadProgressResBean;
import srdm.cloud.tcoManager.util.download.DownloadCloningFileInfo;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * 設定情報収集ファイルダウンロード状態取得API（内部処理用）
 */
@RestController
@RequestMapping("/settingCloning")
public class CheckDownloadProgressController {

	private static final String POST_BODY_KEY = "post_body_key";

    @RequestMapping(value = "/checkDownloadProgress/", method = RequestMethod.POST)
	public CheckDownloadProgressResBean checkDownloadProgress(
			@Validated @RequestBody CheckDownloadProgressReqBean reqBean,
			CommonRequestData commonRequestData, HttpServletRequest request
			) throws SrdmBaseException {

		CheckDownloadProgressResBean resBean;
		resBean = checkCommandProgress(commonRequestData.getSessionId(), reqBean);
    
		return resBean;
	}
    
 	/**
 	 * ファイルダウンロード状態取得
 	 * 
 	 * @param sessionId セッションID
 	 * @param reqBean リクエスト(Bean)
 	 * @return コマンド進捗チェック結果
 	 * @throws SrdmDataNotFoundException ファイル未検出例外
 	 */
	private CheckDownloadProgressResBean checkCommandProgress(String sessionId, CheckDownloadProgressReqBean reqBean)
			throws SrdmBaseException {

		CheckDownloadProgressResBean resBean = new CheckDownloadProgressResBean();
		Long requestId = reqBean.getRequestId();
		// The path is derived from the file id that DownloadCloningFileInfo builds from the
		// session id and request id, so the same pair drives both the file check and the later
		// lookups.
		String cloningFileDataFilePath = Config.getCloningFileDataFilePath(DownloadCloningFileInfo.getFileId(sessionId, requestId));
	    File cloningDataFile = new File(cloningFileDataFilePath);

		// A missing data file and an unknown session/request entry both produce the same not-found
		// error.
		if (!cloningDataFile.exists()) {
			throw new SrdmDataNotFoundException("","", "Not exist");
		}
		if (DownloadCloningFileInfo.find(sessionId, requestId)) {
			// When getDownloading returns true, the response reports completion with result
			// "normal"; otherwise the flag is false and the result is "executing".
			if (DownloadCloningFileInfo.getDownloading(sessionId, requestId)) {
				resBean.setProgressCompleteFlg(true);
				resBean.setResult("normal");
			} else {
				resBean.setProgressCompleteFlg(false);
				resBean.setResult("executing");
				
			}
		} else {
			throw new SrdmDataNotFoundException("","", "Not exist");
		}
        return resBean;
	}
}
