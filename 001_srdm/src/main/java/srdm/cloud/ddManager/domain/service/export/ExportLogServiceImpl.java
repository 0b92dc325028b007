/*
 * Exports operation logs as CSV in two steps held in process memory. exportOperationLog builds
 * every line for the login domain and its subordinates, stores them with the session ID under a
 * new numeric ID, and returns that ID. getDownloadFileName and downloadExportLog look the entry up
 * by ID and session, and a successful download removes it. A successful export and a data access
 * failure each write an operation log entry.
 */
package srdm.cloud.ddManager.domain.service.export;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.domain.repository.domain.DomainRepository;
import srdm.cloud.ddManager.domain.repository.log.OperationLogRepository;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.ddManager.domain.service.log.OpeLogConst;
import srdm.cloud.ddManager.domain.service.log.OpeLogWriteService;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 操作ログのエクスポート (2段階): exportOperationLog で CSV を作りIDを返し、
 * downloadExportLog でそのIDのCSVを出力する (出力後は破棄)。
 * エクスポートしたセッションだけがダウンロードできる。
 */
@Service
public class ExportLogServiceImpl implements ExportLogService {

    private static final Logger logger = LoggerFactory.getLogger(ExportLogServiceImpl.class);

    /**
     * Seeded with the start-up time in milliseconds and incremented atomically, so IDs stay unique
     * within this process even when exports run concurrently.
     */
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    /** exportId -> エクスポート結果 */
    private final Map<Long, Export> exports = new ConcurrentHashMap<>();

    /**
     * One prepared export: the owning session, the download file name, and every CSV line
     * including the header.
     */
    private static class Export {
        String sessionId;
        String fileName;
        List<String> lines;
    }

    @Autowired
    OperationLogRepository operationLogRepository;

    @Autowired
    DomainRepository domainRepository;

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    @Autowired
    OpeLogWriteService opeLogWriteService;

    @Override
    public long exportOperationLog(String sessionId, String domainId)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        // A missing domain ID fails before any query runs or any operation log entry is written.
        if (domainId == null || domainId.isEmpty()) {
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        try {
            // The result is copied into a new list, so inserting the login domain at the front
            // leaves the repository's list untouched.
            List<String> domainIds = new ArrayList<>(domainRepository.findUnderDomainId(domainId));
            domainIds.add(0, domainId);
            long now = System.currentTimeMillis();
            Export export = new Export();
            export.sessionId = sessionId;
            // The name carries a 14-digit yyyyMMddHHmmss stamp in the server's default time zone.
            export.fileName = "OperationLog_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + ".csv";
            // The range runs from epoch 0 to now, so every log of these domains stored up to this
            // moment is exported.
            export.lines = operationLogRepository.export(domainIds, 0, now, now, "csv");
            // The ID is taken only after the CSV is built, so a failed export neither uses an ID
            // nor leaves an entry.
            long exportId = nextId.incrementAndGet();
            exports.put(exportId, export);
            // A successful export is itself recorded as an operation log entry with the normal
            // code.
            opeLogWriteService.writeOperationLog(sessionId, OpeLogConst.OPE_EXPORT_LOG, OpeLogConst.CODE_NORMAL,
                    new ArrayList<>());
            return exportId;
        } catch (SrdmDataAccessException e) {
            // A data access failure is recorded with the export-failure code, and then the same
            // exception is rethrown.
            opeLogWriteService.writeOperationLog(sessionId, OpeLogConst.OPE_EXPORT_LOG,
                    OpeLogConst.CODE_EXPORT_LOG_FAILED, new ArrayList<>());
            throw e;
        }
    }

    @Override
    public String getDownloadFileName(String sessionId, Long exportId) throws SrdmDataNotFoundException {
        // The entry is not removed here, so this can be called before the download.
        return find(sessionId, exportId).fileName;
    }

    @Override
    public void downloadExportLog(String sessionId, Long exportId, OutputStream outputStream)
            throws SrdmGeneralException, SrdmDataNotFoundException, SrdmDataAccessException, IOException {
        Export export = find(sessionId, exportId);
        // Each line is written as UTF-8 followed by CRLF.
        for (String line : export.lines) {
            outputStream.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        outputStream.flush();
        // The entry is removed only after writing and flushing succeed. If the stream throws, the
        // entry remains and the download can be retried.
        exports.remove(exportId);
        logger.info("downloadExportLog: exportId=[{}] lines=[{}]", exportId, export.lines.size());
    }

    private Export find(String sessionId, Long exportId) throws SrdmDataNotFoundException {
        // A null ID, an unknown ID and an entry owned by another session all give the same
        // not-found error, so an export is served only to the session that created it.
        Export export = exportId == null ? null : exports.get(exportId);
        if (export == null || !export.sessionId.equals(sessionId)) {
            throw new SrdmDataNotFoundException("requestId", String.valueOf(exportId), "export data not found.");
        }
        return export;
    }
}
