/*
 * Answers a polling request that asks whether a background export has finished. An
 * ExportThreadUtil loads the request by its id and reports whether work is still pending; if it
 * is, the reply says not complete. Otherwise the export's output file must exist on disk. When it
 * does, the reply says complete. When it does not, the request is logged as failed and disabled,
 * and error E0006 is raised.
 */
package srdm.cloud.fssManager.app.api.export;

import java.io.File;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.export.CheckExportProgressReqDto;
import srdm.cloud.fssManager.app.bean.export.CheckExportProgressResDto;
import srdm.cloud.fssManager.server.util.ExportThreadUtil;
import srdm.common.exception.SrdmGeneralException;

/**
 * DL進行状況取得GUIリクエスト受信時実行アクション.
 *
 *
 */
@RestController
@RequestMapping(value = "/export")
public class CheckExportProgressController {

	/** Logger */
	public Logger log = Logger.getLogger(this.getClass());

    /**
     * execMain
     * @param reqDto リクエストDTO
     * @return レスポンスDTO
     * @throws SrdmGeneralException 一般例外
     */
    @RequestMapping(value = "/checkExportProgress/",method = RequestMethod.POST)
    public CheckExportProgressResDto execMain(@Validated @RequestBody CheckExportProgressReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException {

		log.info("CheckExportProgressAction Start");

    	CheckExportProgressResDto resDto = new CheckExportProgressResDto();

		log.debug("CheckExportProgressAction#execMain(): sessionId=" + commonRequestData.getSessionId() + " requestId=" + reqDto.getRequestId());

		ExportThreadUtil etu = new ExportThreadUtil();

		// The request is loaded first, and the check and the file-name lookup then run on this
		// same ExportThreadUtil instance.
		etu.loadCurrentRequest(reqDto.getRequestId());
		// A true result from check is read as the export still running, so the completion flag
		// stays false.
		if (etu.check(reqDto.getRequestId())) {
			resDto.setProgressCompleteFlg(false);
		} else {
			String sFileName = etu.getFileName(reqDto.getRequestId());
			File file = new File(sFileName);
			// A request that is no longer pending but whose file is missing counts as a failure.
			// It is recorded with status error and message Failed, then disabled before the
			// exception propagates to the caller.
			if(!file.exists()){
				log.error("RequestID error[" + reqDto.getRequestId() + "] filename=" + sFileName);
				etu.logInsert("error", "Failed");
				etu.disableRequest(reqDto.getRequestId());
				throw new SrdmGeneralException("E0006", "RequestID error");
			}
			resDto.setProgressCompleteFlg(true);
		}

        return resDto;
	}
}
