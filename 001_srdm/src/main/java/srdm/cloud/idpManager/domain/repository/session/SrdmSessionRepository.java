package srdm.cloud.idpManager.domain.repository.session;

import srdm.cloud.idpManager.domain.model.UserDetail;

/**
 * セッション情報リポジトリのinterface
 */
public interface SrdmSessionRepository {

    /**
     * セッション登録
     *
     * @param ud ユーザーの詳細情報モデル
     * @return セッション文字列
     */
    String addSession(UserDetail ud);

    /**
     * セッション無効化
     *
     * @param samlResponseString SAMLレスポンス文字列
     * @return 無効化が成功したか否か
     */
    boolean invalidateSession(String samlResponseString);

    /**
     * セッションチェック
     *
     * @param sessionString セッション文字列
     * @return セッションが有効か否か
     */
    public boolean checkSession(String sessionString);

    /**
     * セッションチェックの理由
     *
     * @param sessionString セッション文字列
     * @return セッションチェックの結果と理由
     */
    public String checkSessionResultAndReson(String sessionString);

    /**
     * 権限チェック
     *
     * @param sessionString セッション文字列
     * @param permission    権限名
     * @return 権限があるかどうか
     */
    public boolean hasPermission(String sessionString, String permission);

    /**
     * アカウントID取得
     *
     * @param sessionString セッション
     * @return アカウントID
     */
    public String getAccountId(String sessionString);

    /**
     * グループID取得
     *
     * @param sessionString セッション文字列
     * @return グループID
     */
    public String getGroupId(String sessionString);

    /**
     * ドメインID取得
     *
     * @param sessionString セッション文字列
     * @return ドメインID
     */
    public String getDomainId(String sessionString);
}
