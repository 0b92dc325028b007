package srdm.cloud.ddManager.domain.service.file;

import java.io.IOException;
import java.io.OutputStream;

import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ドライバーファイルダウンロードサービス
 *
 */
public interface DriverFileDownloadService {
	/**
	 * ダウンロードドライバーファイル設定
	 * @param referrerId リファラID
	 * @param driverId ドライバ―ID
	 * @param modelName モデル名
	 * @param fileName ダウンロードファイル名
	 * @throws SrdmDataAccessException
	 * @throws SrdmDataNotFoundException
	 * @throws SrdmGeneralException
	 */
	long makeDownloadDriverFile(String referrerId, String driverId, String modelName, String fileName) throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

	/**
	 * ダウンロードドライバーファイル設定
	 * @param referrerId リファラID
	 * @param driverId ドライバ―ID
	 * @param modelName モデル名
	 * @param fileName ダウンロードファイル名
	 * @param os 対応 OS
	 * @throws SrdmDataAccessException
	 * @throws SrdmDataNotFoundException
	 * @throws SrdmGeneralException
	 */
	long makeDownloadDriverFile(String referrerId, String driverId, String modelName, String fileName, String os) throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

	/**
	 * ダウンロードドライバーファイル名取得
	 * @param fileId
	 * @throws SrdmDataNotFoundException
	 * @throws SrdmDataAccessException
	 * @throws SrdmGeneralException
	 */
	public String getDriverFileName(Long fileId) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException ;

	/**
	 * ダウンロードドライバーファイル名取得
	 * @param referrerId
	 * @param fileId
	 * @throws SrdmDataNotFoundException
	 * @throws SrdmDataAccessException
	 * @throws SrdmGeneralException
	 */
	public String getDriverFileName(String referrerId, Long fileId) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

	/**
	 * ダウンロードドライバーファイルダウンロード
	 * ファイルIDによるダウンロードはHttpServletResponseを渡さない呼び出しのみとする
	 * @param fileId
	 * @param outputStream
	 * @throws SrdmGeneralException
	 * @throws SrdmDataNotFoundException
	 * @throws SrdmDataAccessException
	 * @throws IOException
	 */
	public void downloadDriverFile(Long fileId, OutputStream outputStream) throws SrdmGeneralException, SrdmDataNotFoundException, SrdmDataAccessException, IOException;

	/**
	 * ダウンロードドライバーファイルダウンロード
	 * @param referrerId
	 * @param fileId
	 * @param outputStream
	 * @throws SrdmGeneralException
	 * @throws SrdmDataNotFoundException
	 * @throws SrdmDataAccessException
	 * @throws IOException
	 */
	public void downloadDriverFile(String referrerId, Long fileId, OutputStream outputStream) throws SrdmGeneralException, SrdmDataNotFoundException, SrdmDataAccessException, IOException;
}
