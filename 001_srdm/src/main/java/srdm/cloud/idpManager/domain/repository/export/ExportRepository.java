package srdm.cloud.idpManager.domain.repository.export;

import jakarta.servlet.http.HttpServletResponse;

import srdm.common.exception.SrdmDataAccessException;

/**
 * エクスポートリポジトリの共通インタフェース.
 */
public interface ExportRepository {
	
	/**
	 * DBからデバイスデータ履歴を取得.
	 *
	 * @param deviceId   デバイスID
	 * @param response レスポンス
	 */
	public void fetchDeviceDataHistory(String deviceId, HttpServletResponse response) throws SrdmDataAccessException;

	/**
	 * DBからデバイスログ一覧を取得.
	 *
	 * @param groupId   対象のグループID
	 * @param deviceId   対象のデバイスID(nullの場合はグループ内の全デバイス)
	 * @param response レスポンス
	 */
	public void fetchDeviceLog(String groupId, String deviceId, HttpServletResponse response) throws SrdmDataAccessException;

	/**
	 * DBからログ一覧を取得.
	 * @param deviceId 対象のデバイスID
	 * @param response レスポンス
	 */
	public void fetchDeviceOperationLog(String deviceId, HttpServletResponse response) throws SrdmDataAccessException;

	/**
	 * DBからログ一覧を取得.
	 * @param targetGroupId 対象のグループID
	 * @param response レスポンス
	 */
	public void fetchGroupOperationLog(String targetGroupId, HttpServletResponse response) throws SrdmDataAccessException;

	/**
	 * DBからログ一覧を取得.
	 * @param targetDomainId 対象のドメインID
	 * @param response レスポンス
	 */
	public void fetchDomainOperationLog(String targetDomainId, HttpServletResponse response) throws SrdmDataAccessException;
}
