/*
 * Serves `GET /export/downloadExportData/`, which streams one finished export file to the caller
 * and then removes it. The requestId is checked for presence and numeric form. The export request
 * is then loaded through ExportThreadUtil and matched against the caller's session, and its file
 * is copied to the response as an attachment. Each outcome after loading is recorded with
 * logInsert, and the file is deleted after both a completed copy and an I/O failure.
 */
package srdm.cloud.fssManager.app.api.export;

import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.export.DownloadExportDataReqDto;
import srdm.cloud.fssManager.app.bean.export.DownloadExportDataResDto;
import srdm.cloud.fssManager.server.util.ExportThreadUtil;
import srdm.cloud.fssManager.validation.Validation;
import srdm.common.exception.SrdmGeneralException;

/**
 * DLファイルDLGUIリクエスト受信時実行アクション.
 *
 *
 */
@RestController
@RequestMapping(value = "/export")
public class DownloadExportDataController {

	/** Logger */
	public Logger log = Logger.getLogger(this.getClass());

	/**
	 * Response type handed to each InputCheckRuntimeException thrown here; the I/O error path
	 * passes resDto.getClass(), which is the same class.
	 */
	private static final Class<DownloadExportDataResDto> RESPONSE_CLAZZ = DownloadExportDataResDto.class;

	/**
	 * getCallback
	 * @param reqDto reqDto
	 * @return empty string
	 */
	private String getCallback(Object reqDto){
		// Always returns an empty string, so every exception raised in this controller carries an
		// empty callback.
		return "";
	}

	/**
	 * Streams the exported file for the given request of the caller's account and deletes it
	 * afterwards.
	 */
	@RequestMapping(value = "/downloadExportData/",method = RequestMethod.GET)
	public DownloadExportDataResDto execMain(@RequestParam(required = true) String requestId, HttpServletResponse response, CommonRequestData commonRequestData) throws SrdmGeneralException,InputCheckRuntimeException {

		DownloadExportDataReqDto reqDto  = new DownloadExportDataReqDto();
		reqDto.setRequestId(requestId);
		// Throws before any parsing if requestId is blank or not a long, so the parseLong below
		// cannot fail.
		checkParameter(reqDto);

		DownloadExportDataResDto resDto = new DownloadExportDataResDto();
		ExportThreadUtil etu = new ExportThreadUtil();
		long lRequestId = Long.parseLong(requestId);
		// Loads the request onto etu; that same instance then answers the ownership check and
		// supplies the file path.
		etu.loadCurrentRequest(lRequestId);
		// A request of another account is answered as one that does not exist.
		if(!etu.isRequestOf(commonRequestData.getSessionId())){
			throw new InputCheckRuntimeException(new ErrorDto("E0019", "", "", "Not File"), RESPONSE_CLAZZ, this.getCallback(reqDto));
		}
		// ファイルのパスを取る
		String sFileName = etu.getFileName(lRequestId);
		File zip = new File(sFileName);
		// A missing file gets the same E0019 answer as another account's request, but is also
		// recorded as Failed.
		if(!zip.exists()){
			log.warn("Not File");
			etu.logInsert("error", "Failed");
			throw new InputCheckRuntimeException(new ErrorDto("E0019", "", "", "Not File"), RESPONSE_CLAZZ, this.getCallback(reqDto));
		}
		OutputStream os = null; // 出力ストリーム
		BufferedInputStream subBufferedInputStream = null;
		try {
			os = response.getOutputStream();
			response.setCharacterEncoding("UTF-8");
		    response.setContentType("charset=utf-8");
			response.setContentType("application/octet-stream");
	        ExportThreadUtil et = new ExportThreadUtil();
	        // The download name is URL-encoded in UTF-8, so for example a space in the name
	        // becomes "+".
	        response.setHeader("Content-Disposition","attachment; filename=" + URLEncoder.encode(et.getOutFileName(lRequestId), "UTF-8"));
			FileInputStream subFileInputStream = new FileInputStream(zip);
			subBufferedInputStream = new BufferedInputStream(subFileInputStream);

			int len = 0;
			// Copies the file into the response in chunks of up to 1024 bytes.
			byte[] buffer = new byte[1024];
			while ((len = subBufferedInputStream.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
			os.flush();
			os.close();
			// Nulling the streams after closing keeps the catch block from closing them a second
			// time.
			os = null;

			subBufferedInputStream.close();
			subBufferedInputStream = null;
		} catch (IOException e) {
			log.error("DownloadExportDataAction() error:" + e);
			if(os != null){
				try{
					os.close();
				}catch(IOException e1){
					e1.printStackTrace();
				}
			}
			if(subBufferedInputStream != null){
				try{
					subBufferedInputStream.close();
				}catch(IOException e1){
					e1.printStackTrace();
				}
			}
			log.error("DEBUG... removing " + sFileName);
			// On an I/O error the file is still deleted and the attempt recorded as Failed before
			// E0032 is thrown.
			etu.delete(sFileName);
			etu.logInsert("error", "Failed");
			throw new InputCheckRuntimeException(new ErrorDto("E0032", "", "", "DownloadExportDataAction I/O Error"), resDto.getClass(), this.getCallback(reqDto));
		}

		// After a completed copy the file is removed, so each export file is served once.
		etu.delete(sFileName);
		etu.logInsert("information", "Succeeded");

		// The file bytes have already been written to the response; the returned DTO is the empty
		// one created above.
		return resDto;
	}

	/**
	 * Checks that requestId is present and numeric.
	 */
	protected void checkParameter(DownloadExportDataReqDto reqDto) throws InputCheckRuntimeException {

		InputCheckErrorStore errorStore = new InputCheckErrorStore();
		Validation val = new Validation();

		// The numeric check runs only when the required check passes. For example, "12a" gets
		// E0014 "Invalid Type", while an empty value is handled by checkRequiredString alone.
		if (val.checkRequiredString(reqDto.getRequestId(), "requestId", errorStore)) {
			try{
				Long.parseLong(reqDto.getRequestId());
			} catch(Exception e){
				errorStore.addError(new ErrorDto("E0014", "requestId", reqDto.getRequestId(), "Invalid Type"));
			}
		}

		// Errors are collected in errorStore first and then thrown together as one exception.
		if (errorStore.hasError()) {
			throw new InputCheckRuntimeException(errorStore, RESPONSE_CLAZZ, this.getCallback(reqDto));
		}
	}
}
