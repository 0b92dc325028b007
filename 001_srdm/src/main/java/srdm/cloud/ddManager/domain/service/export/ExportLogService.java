package srdm.cloud.ddManager.domain.service.export;

import java.io.IOException;
import java.io.OutputStream;

import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Operation log export is a two-step flow: exportOperationLog returns an id, which is later passed
 * to getDownloadFileName and downloadExportLog to fetch the result.
 */
public interface ExportLogService {
    /**
     * 操作ログのエクスポートを行います
     * 
     * @param sessionId
     * @param domainId
     * @return export id
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public long exportOperationLog(String sessionId, String domainId) throws SrdmDataAccessException,
            SrdmDataNotFoundException;

    /**
     * 操作ログのダウンロード用ファイル名を取得します。
     * 
     * @param sessionId
     * @param exportId
     * @return ファイル名
     * @throws SrdmDataNotFoundException
     */
    String getDownloadFileName(String sessionId, Long exportId) throws SrdmDataNotFoundException;

    /**
     * 操作ログをダウンロードします。
     * 
     * @param sessionId
     * @param exportId
     * @param outputStream
     * @throws SrdmGeneralException
     * @throws SrdmDataNotFoundException
     * @throws SrdmDataAccessException
     * @throws IOException
     */
    void downloadExportLog(
            String sessionId,
            Long exportId,
            OutputStream outputStream)
            throws SrdmGeneralException, SrdmDataNotFoundException, SrdmDataAccessException, IOException;
}
