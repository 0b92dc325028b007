package srdm.cloud.agentManager.domain.repository.session;

import srdm.cloud.agentManager.domain.model.UserDetail;

/**
 * Session store shared by the interceptors and the services. A session ID comes from addSession
 * and stays valid until invalidateSession.
 */
public interface SrdmSessionRepository {
	/**
	 * セッション情報登録
	 *
	 * @param details セッション情報
	 * @return sessionId セッション情報を特定するID
	 */
	public String addSession(UserDetail details);

	/**
	 * セッション破棄
	 *
	 * @param sessionId セッション情報を特定するID
	 * @return true：セッション破棄成功, false：セッション破棄失敗
	 */
	public boolean invalidateSession(String sessionId);

	/**
	 * セッションID存在チェック
	 *
	 * @param sessionId セッションID
	 * @return true：セッションID存在, false：セッションID不正（存在しない）
	 */
	public boolean checkSession(String sessionId);

	/**
	 * セッションID存在チェック（理由必須）
	 *
	 * @param sessionId セッションID
	 * @return OK：セッションID存在、NG：セッションID不正（存在しない）、DB_ERROR：DBアクセスエラー
	 */
	public String checkSessionResultAndReson(String sessionId);

	/**
	 * 対象のグループに対する操作権限の有無判断
	 *
	 * @param sessionId セッションID
	 * @param targetGroupId 対象のグループID
	 * @return true：操作権限あり、false：操作権限なし
	 */
	public boolean hasPermission(String sessionId, String targetGroupId);

	/**
	 * アカウントID取得
	 *
	 * @param sessionId セッションID
	 * @return アカウントID
	 */
	public String getAccountId(String sessionId);

	/**
	 * グループID取得
	 *
	 * @param sessionId セッションID
	 * @return グループID
	 */
	public String getGroupId(String sessionId);

	/**
	 * ドメインID取得
	 *
	 * @param sessionId セッションID
	 * @return ドメインID
	 */
	public String getDomainId(String sessionId);
}
