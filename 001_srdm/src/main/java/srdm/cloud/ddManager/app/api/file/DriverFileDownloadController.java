/*
 * Implements a two-step driver download. A POST registers a download for a driver, model, IP
 * address and serial number and returns a numeric request ID. A GET with that ID as a query
 * parameter then streams the file bytes into the servlet response as an attachment. Each step
 * exists twice, once passing the caller's session ID and once calling session-free overloads of
 * DriverFileDownloadService. Parameter and file-name errors are thrown normally. A general,
 * not-found or data-access exception during streaming is replaced by a small HTML page showing the
 * first error code.
 */
package srdm.cloud.ddManager.app.api.file;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

import srdm.cloud.ddManager.app.bean.CommonRequestData;
import srdm.cloud.ddManager.app.bean.file.MakeDownloadDriverFileReqBean;
import srdm.cloud.ddManager.app.bean.file.MakeDownloadDriverFileResBean;
import srdm.cloud.ddManager.domain.service.file.DriverFileDownloadService;
import srdm.common.constant.SrdmConstants;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * DriverFileDownloadController
 * <p>
 * ドライバファイルダウンロード
 */
@RestController
@RequestMapping("/file")
public class DriverFileDownloadController {
    private static final Logger logger = LoggerFactory.getLogger(DriverFileDownloadController.class);

    // ContentDisposition 定数
    private static final String CONTENT_DISPOSITION_FORMAT =
            "attachment; filename=\"%s\"; filename*=UTF-8''%s";

    /** ドライバファイルダウンロードサービス */
    @Autowired
    DriverFileDownloadService driverFileDownloadService;

    /**
     * makeDownloadDriverFile: ドライバファイルダウンロード作成
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/makeDownloadDriverFile/", method = RequestMethod.POST)
    public MakeDownloadDriverFileResBean makeDownloadDriverFile(
            @Validated @RequestBody MakeDownloadDriverFileReqBean reqBean, CommonRequestData commonRequestData)
                    throws SrdmBaseException {
        // The request ID returned by the service is the only value sent back; the GET endpoint
        // later receives it as a string query parameter.
        MakeDownloadDriverFileResBean resBean = new MakeDownloadDriverFileResBean();

        // ドメインサービスの処理
        long requestId =
                driverFileDownloadService.makeDownloadDriverFile(
                        commonRequestData.getSessionId(),reqBean.getDriverId(), reqBean.getModelName(),
                        reqBean.getIpAddress(), reqBean.getSerialNumber());
        resBean.setRequestId(requestId);
        return resBean;
    }

    /**
     * downloadDriverFile: ドライバファイルダウンロード実行
     * <p>
     * @param requestId file download request ID
     * @param response HTTPレスポンス
     * @param commonRequestData 共通リクエストデータ
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/downloadDriverFile/", method = RequestMethod.GET)
    public void downloadDriverFile(@RequestParam(required = true) String requestId, HttpServletResponse response,
            CommonRequestData commonRequestData) throws SrdmBaseException {
        // 入力チェック
        if (requestId.length() == 0) {
            // 必須入力エラー
            logger.error("downlodadDriverFile: invalid requestId=[" + requestId + "]");
            // An empty requestId is rejected with E0011 before parsing; a request without the
            // parameter at all is rejected earlier by Spring because of required = true.
            throw new SrdmGeneralException("E0011", "requestId", "", "This field is required.");
        }
        long reqId;
        try {
            // Long.parseLong accepts an optional sign followed by decimal digits only, so "12"
            // gives 12, while "12a", " 12" or a value beyond the long range raise
            // NumberFormatException, reported as E0014.
            reqId = Long.parseLong(requestId);
        } catch (NumberFormatException e) {
            // パラメータ型エラー
            logger.error("downlodadDriverFile: requestId=[" + requestId + "] Exception: " + e);
            throw new SrdmGeneralException("E0014", "requestId", "", "Invalid value.");
        }
        // The file name is resolved before any header is written; because this call lies outside
        // the try block, its failure propagates as a normal exception rather than producing the
        // HTML error page.
        String fileName = driverFileDownloadService.getDriverFileName(commonRequestData.getSessionId(), reqId);

        try {
            // The name appears twice: raw inside quotes, and percent-encoded in the extended
            // filename* form; for example "a b.zip" gives filename="a b.zip";
            // filename*=UTF-8''a%20b.zip.
            String headerValue = String.format(CONTENT_DISPOSITION_FORMAT, fileName,
                    UriUtils.encode(fileName, SrdmConstants.SYSTEM_CHARSET_NAME));
            response.setHeader(HttpHeaders.CONTENT_DISPOSITION, headerValue);
            response.setHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_OCTET_STREAM_VALUE);

            try {
                // Headers are set before the output stream is obtained so that they go out with
                // the first body bytes; the service writes the file directly into the response
                // stream. An IOException is wrapped as E0032 so that the outer catch renders it as
                // an HTML page.
                driverFileDownloadService.downloadDriverFile(commonRequestData.getSessionId(), reqId, response.getOutputStream());
            } catch (IOException e) {
                logger.error("downlodadDriverFile: " + e);
                throw new SrdmGeneralException("E0032", "I/O error", e);
            }
        } catch (SrdmGeneralException | SrdmDataNotFoundException | SrdmDataAccessException e) {
            // Only these three exception types produce the HTML page; any other exception
            // propagates unchanged.
            logger.error("downlodadDriverFile: " + e);
            // バッファをリセットしてエラーページを HTML で返す
            response.resetBuffer();
            // resetBuffer discards buffered body bytes but keeps headers, so the content type and
            // Content-Disposition are overwritten here to turn the attachment into an inline HTML
            // page.
            response.setHeader(HttpHeaders.CONTENT_TYPE, MediaType.TEXT_HTML_VALUE);
            // ContentDisposition を空にする
            response.setHeader(HttpHeaders.CONTENT_DISPOSITION, "");
            // The page shows only the code of the first entry in the exception's error store; for
            // example, an I/O failure while streaming shows "Error Code:E0032".
            String output =
                    "<!DOCTYPE HTML PUBLIC>\r\n" +
                            "<html>\r\n" +
                            "\r\n" +
                            "<head>\r\n" +
                            "    <title>SRDM</title>\r\n" +
                            "</head>\r\n" +
                            "\r\n" +
                            "<body>\r\n" +
                            "    <h1>Download Error</h1>\r\n" +
                            "    <p>Error Code:" + e.getErrorStore().getErrorList().get(0).getErrorCode() + "</p>\r\n" +
                            "</body>\r\n" +
                            "\r\n" +
                            "</html>";
            // try-with-resources closes the response stream after the page is written; if writing
            // the page itself fails, the original exception is rethrown instead of the
            // IOException.
            try (OutputStream os = response.getOutputStream()) {
                os.write(output.getBytes(StandardCharsets.UTF_8));
                os.flush();
            } catch (IOException e1) {
                throw e;
            }
        }
    }

    /**
     * makeDownloadDriverFileWithoutLogin: ドライバファイルダウンロード作成（ログインなし）
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/makeDownloadDriverFileWithoutLogin/", method = RequestMethod.POST)
    public MakeDownloadDriverFileResBean makeDownloadDriverFileWithoutLogin(
            @Validated @RequestBody MakeDownloadDriverFileReqBean reqBean, CommonRequestData commonRequestData)
                    throws SrdmBaseException {
        // Same flow as makeDownloadDriverFile, but no session ID is passed; the four-argument
        // service overload is used.
        MakeDownloadDriverFileResBean resBean = new MakeDownloadDriverFileResBean();

        // ドメインサービスの処理
        long requestId =
                driverFileDownloadService.makeDownloadDriverFile(
                        reqBean.getDriverId(), reqBean.getModelName(),
                        reqBean.getIpAddress(), reqBean.getSerialNumber());
        resBean.setRequestId(requestId);
        return resBean;
    }

    /**
     * downloadDriverFileWithoutLogin: ドライバファイルダウンロード実行（ログインなし）
     * <p>
     * @param requestId file download request ID
     * @param response HTTPレスポンス
     * @param commonRequestData 共通リクエストデータ
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/downloadDriverFileWithoutLogin/", method = RequestMethod.GET)
    public void downloadDriverFileWithoutLogin(@RequestParam(required = true) String requestId,
            HttpServletResponse response, CommonRequestData commonRequestData) throws SrdmBaseException {
        // 入力チェック
        if (requestId.length() == 0) {
            // 必須入力エラー
            logger.error("downloadDriverFileWithoutLogin: invalid requestId=[" + requestId + "]");
            // The empty and numeric checks match downloadDriverFile and produce the same codes,
            // E0011 and E0014, logged under this method's name.
            throw new SrdmGeneralException("E0011", "requestId", "", "This field is required.");
        }
        long reqId;
        try {
            reqId = Long.parseLong(requestId);
        } catch (NumberFormatException e) {
            // パラメータ型エラー
            logger.error("downloadDriverFileWithoutLogin: requestId=[" + requestId + "] Exception: " + e);
            throw new SrdmGeneralException("E0014", "requestId", "", "Invalid value.");
        }
        // The session-free overloads are used for both the file name lookup and the streaming, so
        // this path depends only on the request ID.
        String fileName = driverFileDownloadService.getDriverFileName(reqId);

        try {
            String headerValue = String.format(CONTENT_DISPOSITION_FORMAT, fileName,
                    UriUtils.encode(fileName, SrdmConstants.SYSTEM_CHARSET_NAME));
            response.setHeader(HttpHeaders.CONTENT_DISPOSITION, headerValue);
            response.setHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_OCTET_STREAM_VALUE);

            try {
                // Streaming, I/O wrapping and the HTML error page below duplicate
                // downloadDriverFile, so a change to one usually needs the same change in the
                // other.
                driverFileDownloadService.downloadDriverFile(reqId, response.getOutputStream());
            } catch (IOException e) {
                logger.error("downlodadDriverFileWithoutLogin: " + e);
                throw new SrdmGeneralException("E0032", "I/O error", e);
            }
        } catch (SrdmGeneralException | SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.error("downlodadDriverFileWithoutLogin: " + e);
            // バッファをリセットしてエラーページを HTML で返す
            response.resetBuffer();
            response.setHeader(HttpHeaders.CONTENT_TYPE, MediaType.TEXT_HTML_VALUE);
            // ContentDisposition を空にする
            response.setHeader(HttpHeaders.CONTENT_DISPOSITION, "");
            String output =
                    "<!DOCTYPE HTML PUBLIC>\r\n" +
                            "<html>\r\n" +
                            "\r\n" +
                            "<head>\r\n" +
                            "    <title>SRDM</title>\r\n" +
                            "</head>\r\n" +
                            "\r\n" +
                            "<body>\r\n" +
                            "    <h1>Download Error</h1>\r\n" +
                            "    <p>Error Code:" + e.getErrorStore().getErrorList().get(0).getErrorCode() + "</p>\r\n" +
                            "</body>\r\n" +
                            "\r\n" +
                            "</html>";
            try (OutputStream os = response.getOutputStream()) {
                os.write(output.getBytes(StandardCharsets.UTF_8));
                os.flush();
            } catch (IOException e1) {
                throw e;
            }
        }
    }
}
