package srdm.cloud.idpManager.domain.service.export;

import jakarta.servlet.http.HttpServletResponse;

import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Exports written straight into the given response as a download. Each implementation checks the
 * session first and throws before any header is set, so on a thrown exception the response still
 * has no download headers.
 */
public interface ExportService {

    /**
     * デバイスのデータ履歴をエクスポートする。
     * @param sessionId セッションID
     * @param deviceId デバイスID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public void exportDeviceDataHistory(String sessionId, String deviceId, HttpServletResponse httpServletResponse )
            throws SrdmDataAccessException, SrdmDataNotFoundException;

    /**
     * デバイスログをエクスポートする
     * @param sessionId セッションID
     * @param groupId グループID
     * @param deviceId デバイスID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataAccessException,SrdmDataNotFoundException,SrdmGeneralException
     */
    public void exportDeviceLog(String sessionId, String groupId, String deviceId, HttpServletResponse httpServletResponse)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    /**
     * デバイスの操作ログをエクスポートする
     * @param sessionId セッションID
     * @param deviceId デバイスID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public void exportDeviceOperationLog(String sessionId, String deviceId, HttpServletResponse httpServletResponse )
            throws SrdmDataAccessException, SrdmDataNotFoundException;

    /**
     * グループの操作ログをエクスポートする
     * @param sessionId セッションID
     * @param groupId グループID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataAccessException,SrdmDataNotFoundException,SrdmGeneralException
     */
    public void exportGroupOperationLog(String sessionId, String groupId, HttpServletResponse httpServletResponse)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    /**
     * ドメインの操作ログをエクスポートする
     * @param sessionId セッションID
     * @param httpServletResponse ファイルを出力するためのレスポンス
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public void exportDomainOperationLog(String sessionId, HttpServletResponse httpServletResponse)
            throws SrdmDataAccessException, SrdmDataNotFoundException;

}
