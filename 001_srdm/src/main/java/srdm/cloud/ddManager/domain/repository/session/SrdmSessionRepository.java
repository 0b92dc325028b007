package srdm.cloud.ddManager.domain.repository.session;

import srdm.cloud.ddManager.domain.model.UserDetail;

/**
 * セッション 共通
 */
public interface SrdmSessionRepository {

    /**
     * セッション管理マップにセッション情報を登録
     * 
     * @param userDetail
     * @return UUID sessionId
     */
    public String addSession(UserDetail userDetail);

    /**
     * セッション無効化
     * 
     * @param String
     *            sessionId
     */
    public boolean invalidateSession(String sessionId);

    /**
     * セッション有効判定
     * 
     * @param sessionId
     * @return true:有効,false:無効
     */
    public boolean checkSession(String sessionId);

    /**
     * セッション有効判定(原因含む）
     * 
     * @param sessionId
     * @return SrdmSystemDefine
     * @return REST_ERRCODE_SESSION_NOTFOUND セッション検索失敗
     * @return REST_ERRCODE_SESSION_TIMEOUT セッションタイムアウト
     * @return REST_SUCCESS_CODE セッション有効
     */
    public String checkSessionResultAndReson(String sessionId);

    /**
     * パーミッション検証
     * 
     * @param sessionId
     * @param permissionId
     * @return true:権限有り,false:権限無し
     */
    public boolean hasPermission(String sessionId, String permissionId);

    /**
     * アカウントID取得
     * 
     * @param sessionId
     * @return accountId
     */
    public String getAccountId(String sessionId);

    /**
     * グループID取得
     * 
     * @param sessionId
     * @return groupId
     */
    public String getGroupId(String sessionId);

    /**
     * ドメインID取得
     * 
     * @param sessionId
     * @return domainId
     */
    public String getDomainId(String sessionId);
}
