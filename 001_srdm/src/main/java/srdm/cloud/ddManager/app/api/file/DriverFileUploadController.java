/*
 * Accepts a multipart driver upload under /file. It checks that the fileSize query parameter
 * parses as a long and equals the uploaded part's byte size. It then passes the session ID,
 * identifier name, description and file to DriverFileUploadService. The form carries the file part
 * and a JSON part bound to UploadDriverFileReqBean. The new driver ID from the service is
 * serialized to JSON by a locally built Jackson mapper and returned as a text/html string with
 * status 200.
 */
package srdm.cloud.ddManager.app.api.file;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import srdm.cloud.ddManager.app.bean.CommonRequestData;
import srdm.cloud.ddManager.app.bean.file.UploadDriverFileReqBean;
import srdm.cloud.ddManager.app.bean.file.UploadDriverFileResBean;
import srdm.cloud.ddManager.app.form.UploadDriverForm;
import srdm.cloud.ddManager.domain.service.file.DriverFileUploadService;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * DriverFileUploadController
 * <p>
 * ドライバファイルアップロード
 * <p>
 * レスポンスは Jackson で文字列に変換し、text/html として返す
 * <p>
 */
@RestController
@RequestMapping("/file")
public class DriverFileUploadController {
    private static final Logger logger = LoggerFactory.getLogger(DriverFileUploadController.class);
    /** ドライバファイルアップロードサービス */
    @Autowired
    DriverFileUploadService driverFileUploadService;

    /**
     * UploadDriverFile: ドライバファイルアップロード
     * <p>
     * @param fileSize ファイルサイズ
     * @param form upload driver file form
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM例外
     */
    @RequestMapping(value = "/uploadDriverFile/", method = RequestMethod.POST)
    public ResponseEntity<String> uploadDriverFile(@RequestParam(required = true) String fileSize,
            @Validated UploadDriverForm form, CommonRequestData commonRequestData)
                    throws SrdmBaseException {

        // 入力チェック
        if (fileSize.length() == 0) {
            // 必須入力エラー
            logger.error("uploadDriverFile: invalid fileSize=[" + fileSize + "]");
            // fileSize arrives as a String and is checked by hand, so an empty value maps to E0011
            // and a non-numeric one to E0014.
            throw new SrdmGeneralException("E0011", "fileSize", "", "This field is required.");
        }
        long filesize;
        try {
            filesize = Long.parseLong(fileSize);
        } catch (NumberFormatException e) {
            // パラメータ型エラー
            logger.error("uploadDriverFile: fileSize=[" + fileSize + "] Exception: " + e);
            throw new SrdmGeneralException("E0014", "fileSize", "", "Invalid value.");
        }

        UploadDriverFileReqBean reqBean = form.getJson();
        if (reqBean == null) {
            logger.error("uploadDriverFile(): reqBean is null.");
            // A null request bean is reported as a JSON parse error (E0004) before the file is
            // read.
            throw new SrdmGeneralException("E0004", "json", "", "JSON parse error.");
        }

        String driverIdName = reqBean.getDriverIdName();
        String description = reqBean.getDescription();
        MultipartFile file = form.getFile();
        // デバッグ用
        String name = file.getName();
        String filename = file.getOriginalFilename();
        long size = file.getSize();
        // name is the multipart field name and filename the client-side file name; both are read
        // only for this log line.
        logger.info("uploadDriverFile(): IdentifierName=[" + driverIdName + "] Description=["
                + description + "] Name=[" + name + "] OriginalFilename=[" + filename
                + "] OriginalFileSize=" + size + " urlFileSize=" + filesize);

        /* URL の fileSize とアップロードされたファイルのサイズが一致するかどうかの検査 */
        if (filesize != size) {
            // For example, fileSize=1024 with a 1000-byte part fails here with E0051, so a
            // mismatched upload is rejected before the service is called.
            logger.error("uploadDriverFile: invalid file size: fileSize"+filesize+" size="+size);
            throw new SrdmGeneralException("E0051", "fileSize", "", "Invalid file.");
        }

        // The driver ID returned by the service is the only value placed in the response.
        String driverId = driverFileUploadService.uploadDriverFile(commonRequestData.getSessionId(),
                driverIdName, description, file);

        // jackson 変換したレスポンスを返す
        UploadDriverFileResBean resBean = new UploadDriverFileResBean();
        resBean.setDriverId(driverId);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.TEXT_HTML);
        // A new ObjectMapper is built on every request from Spring's default JSON builder, so the
        // output follows that builder's defaults.
        ObjectMapper objectMapper = Jackson2ObjectMapperBuilder.json().build();
        String strResp;
        try {
            strResp = objectMapper.writeValueAsString(resBean);
        } catch (JsonProcessingException e) {
            // レスポンス変換エラー
            logger.error("uploadDriverFile: create response error.", e);
            // A serialization failure is logged with its cause and reported only as the generic
            // E9999.
            throw new SrdmGeneralException("E9999", "", "", "System error occurred.");
        }
        // Status is 200 whenever this line is reached; every error on this endpoint is signalled
        // by one of the exceptions thrown above.
        return new ResponseEntity<String>(strResp, httpHeaders, HttpStatus.OK);
    }
}
