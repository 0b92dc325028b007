/*
 * Sends the finished result of an export request back as a download in the HTTP response, but only
 * to the session that made the request. downloadExportData reads the parameters stored for the
 * request id through ExportThreadUtil, checks the session and picks a source. When "notProgress"
 * is true it queries ExportData directly, either in one call or page by page when "divided" is
 * set. Otherwise it streams a prepared file and then deletes it. Each output method calls
 * setResponseHeader before writing the body, using the request and response fields from
 * BaseService.
 */
package srdm.cloud.agentManager.domain.service.export;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.util.Base64Utils;

import srdm.cloud.agentManager.app.bean.export.DownloadExportDataReqBean;
import srdm.cloud.agentManager.app.bean.export.DownloadExportDataResBean;
import srdm.cloud.agentManager.server.util.ExportData;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class DownloadExportDataServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(DownloadExportDataServiceImpl.class);

    /**
     * The returned bean carries no data of its own; the file or JSON goes straight into the
     * servlet response.
     */
    public DownloadExportDataResBean downloadExportData(DownloadExportDataReqBean reqBean) throws SrdmBaseException {
        DownloadExportDataResBean resBean = new DownloadExportDataResBean();

        try {
            // データ取得、出力
            Long requestId = Long.parseLong(reqBean.getRequestId());

            JSONObject jPara = ExportThreadUtil.getJSONObject(requestId);
            // A request of another session is answered as one that does not exist.
            if (jPara == null || !jPara.optString("sessionId").equals(reqBean.getSessionId())) {
                throw new SrdmDataNotFoundException("", "", "Request ID Error");
            }
            final int FROM_DB = 2;
            final int FROM_FILE = 3;
            // The file path is the default, and only a true "notProgress" switches to reading the
            // DB. For example, {notProgress:true, divided:true} selects FROM_DB_DIVIDED (1), while
            // {notProgress:true} alone selects FROM_DB (2).
            int from = FROM_FILE;
            if (jPara != null && jPara.has("notProgress") && jPara.optBoolean("notProgress")) {
                if (jPara.optBoolean("divided")) {
                    from = FROM_DB_DIVIDED;
                } else {
                    from = FROM_DB;
                }
            }
            switch (from) {
            case FROM_DB_DIVIDED:
                outputFromDBDivided(requestId);
                break;
            case FROM_DB:
                outputFromDB(requestId);
                break;
            case FROM_FILE:
            default:
                // When ExportThreadUtil.check reports true for this id, no file is read and the
                // request is answered as not found.
                if (ExportThreadUtil.check(requestId)) {
                    throw new SrdmDataNotFoundException("", "", "reqeustId Error.");
                }
                outputFromFile(requestId);
                break;
            }

        } catch (SrdmGeneralException | SrdmDataNotFoundException e) {
            throw e;
        } catch (Exception e) {
            log.error("Unexpected Exception occurred.", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        return resBean;
    }

    private void outputFromFile(Long requestId) throws SrdmGeneralException, SrdmDataNotFoundException {
        // The export file path is tried before the report file name, and filePath stays null when
        // neither file exists.
        Path filePath = null;
        if (Files.exists(ExportThreadUtil.getExportFilePath(requestId))) {
            filePath = ExportThreadUtil.getExportFilePath(requestId);
        } else if (Files.exists(Paths.get(ExportThreadUtil.getReportFileName(requestId)))) {
            filePath = Paths.get(ExportThreadUtil.getReportFileName(requestId));
        }

        if (filePath == null || filePath.toString().length() == 0) {
            log.warn("outputFromFile() - File Not Found. requestId=" + requestId);
            throw new SrdmDataNotFoundException("", "", "Request ID Error");
        }

        log.info("outputFromFile()" + " file[" + filePath.toString() + "]");
        // Both streams are closed when the try block ends, before the finally block deletes the
        // file.
        try (BufferedInputStream  subBufferedInputStream = new BufferedInputStream(Files.newInputStream(filePath));
            OutputStream os = response.getOutputStream();) {

            String fileName = ExportThreadUtil.getOutFileName(requestId);
            // レスポンス ヘッダ情報出力
            setResponseHeader(fileName);

            int len = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 only at end of stream, so the loop copies every chunk of up to 1024
            // bytes, including a last partial one.
            while ((len = subBufferedInputStream.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            log.error("outputFromFile() error:" + e);
            throw new SrdmGeneralException("E0032", "", "", "I/O error.");
        } finally {
            // ファイル削除
            try {
                // The file is deleted whether or not the copy succeeded, so a later download for
                // the same id no longer finds it and gets "Request ID Error".
                if (!Files.deleteIfExists(filePath)) {
                    log.warn("File not exist. file[" + filePath.getFileName() + "]");
                }
            } catch (IOException e) {
                log.error("File delete error. file[" + filePath.getFileName() + "]", e);
            }
        }
    }

    private void outputFromDB(Long requestId) throws SrdmGeneralException {
        log.info("outputFromDB()");

        // The parameters are read again here; downloadExportData has already rejected a null entry
        // for this id.
        JSONObject jPara = ExportThreadUtil.getJSONObject(requestId);

        try (Writer writer= new OutputStreamWriter(response.getOutputStream(), StandardCharsets.UTF_8);) {

            String fileName = ExportThreadUtil.getOutFileName(requestId);
            // レスポンス ヘッダ情報出力
            setResponseHeader(fileName);

            // データ出力
            ExportData exportData = new ExportData();
            int skip = 0;
            // With skip 0 the single query starts at the first record.
            jPara.put("skip", skip);
            JsonNode result = exportData.getExportDataJSON(jPara);
            if (result != null) {
                writer.write(result.toString());
            } else {
                log.error("outputFromDB: result is null");
                // A null result still produces a valid JSON document, with an empty
                // groupCounterData object.
                writer.write("{\"groupCounterData\":{ }}");
            }

        } catch (IOException e) {
            log.error("outputFromDB() error", e);
            throw new SrdmGeneralException("E0032", "", "", "I/O error.");
        }
    }

    private static final int FROM_DB_DIVIDED = 1;
    private void outputFromDBDivided(Long requestId) throws SrdmGeneralException {
        log.info("outputFromDBDivided()");

        JSONObject jPara = ExportThreadUtil.getJSONObject(requestId);

        try (Writer writer= new OutputStreamWriter(response.getOutputStream(), StandardCharsets.UTF_8);) {

            String fileName = ExportThreadUtil.getOutFileName(requestId);
            // レスポンス ヘッダ情報出力
            setResponseHeader(fileName);

            String exportListName = "dataList";
            if (jPara.has("exportListName")) {
                exportListName = jPara.getString("exportListName");
            }
            // The output is written as {"<name>":[record,record,...]}, and each page is appended
            // as soon as it arrives.
            writer.append("{\"" + exportListName + "\":[");

            ExportData exportData = new ExportData();
            // After each page, skip advances by limit. For example, a limit of 500 queries with
            // skip 0, then 500, then 1000, and so on.
            int limit = 0;
            if (jPara.has("limit")) {
                limit = jPara.getInt("limit");
            }
            int skip = 0;
            long n = 0;
            // The loop stops at the first empty page. A null, missing, absent or non-array result
            // also stops it, so the client still gets a closed array holding the records written
            // so far.
            while (true) {
                jPara.put("skip", skip);
                JsonNode result = exportData.getExportDataJSON(jPara);
                if (result == null) {
                    // エラー
                    log.error("result is null.");
                    break;
                }
                if (result.isMissingNode()) {
                    // エラー
                    log.error("result data not found: result=" + result);
                    break;
                }
                // The JSON Pointer "/" plus the list name selects the top-level field of that
                // name, for example "/dataList".
                JsonNode counterDataList = result.at("/" + exportListName);
                if (counterDataList.isMissingNode()) {
                    // エラー
                    log.error("counterDataList not found: result=" + result);
                    break;
                }
                if (!counterDataList.isArray()) {
                    // エラー
                    log.error("counterDataList not array: result=" + result);
                    break;
                }
                if (counterDataList.size() == 0) {
                    // 完了
                    break;
                }
                log.info("data from db to output...");
                for (JsonNode counterDataNode : counterDataList) {
                    // n counts records across all pages, so commas also fall correctly between the
                    // last record of one page and the first of the next.
                    if (n > 0) {
                        writer.append(",");
                    }
                    writer.append(counterDataNode.toString());
                    n++;
                }
                skip += limit;
            }
            // Flushing pushes the buffered characters out before try-with-resources closes the
            // writer.
            writer.append("]}");
            writer.flush();

        } catch (IOException e) {
            log.error("outputFromDB() error", e);
            throw new SrdmGeneralException("E0032", "", "", "I/O error.");
        }
    }

    private void setResponseHeader(String fileName) throws IOException {

        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType("charset=utf-8");
        // This second call replaces the content type set just above, so the response is sent as
        // application/octet-stream.
        response.setContentType("application/octet-stream");

        String ua = request.getHeader("User-Agent");
        // Internet Explorer and Edge user agents get a URL-encoded name with "+" turned back into
        // spaces, so "a b.csv" stays "a b.csv". Other browsers get an RFC 2047 encoded word
        // holding the Base64 of the UTF-8 name.
        if (ua != null && (ua.contains("MSIE") || ua.contains("Trident") || ua.contains("Edge"))) {
            response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fileName, StandardCharsets.UTF_8.toString()).replace("+", " ") + "\"");
        } else {
            response.setHeader("Content-Disposition", "attachment; filename=\"=?UTF-8?B?" + new String(Base64Utils.encode(fileName.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8) + "?=\"");
        }
    }

}
