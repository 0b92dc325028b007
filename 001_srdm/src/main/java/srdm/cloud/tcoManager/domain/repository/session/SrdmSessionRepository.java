package srdm.cloud.tcoManager.domain.repository.session;

import srdm.cloud.tcoManager.domain.model.UserDetail;

/**
 * Session管理（追加/更新）I/F
 * （SrdmSessionRepository）
 */
public interface SrdmSessionRepository {
    /**
     * セッションを登録する
     * @param userDetail ユーザ情報
     * @return セッションID（セッションの一意を表す文字列）
     */
    String addSession(UserDetail userDetail);
    
    /**
     * セッションを無効とする。
     * 指定されたセッションIDが存在しない場合は、falseを返却。<br />
     * すでにセッション無効となっていた場合は、何もしない。
     * 
     * @param sessionId セッションID
     * @return セッションの存在確認結果
     */
    boolean invalidateSession(String sessionId);
    
    /**
     * セッション有効確認処理
     * セッションが有効か否かを確認する。<br />
     * セッションが存在しない場合はfalseを返す。<br />
     * セッションが無効となっている場合いもfalseを返す。<br />
     * なお本メソッドで、セッション期限の延長は行わない。<br />
     * セッションの有効期限が切れている場合は、セッションを削除（無効化）する。
     * 
     * @param sessionId セッションID
     * @return セッションの有効確認結果
     */
    boolean checkSession(String sessionId);

    /**
     * 認証をするためのセッションIDを受け取り、
     * そのセッションIDが正しく、権限があるかをあるかを調べる。
     * @param sessionId セッションを確立する前に保持していた
     * @param permission 権限名
     */
    boolean hasPermission(String sessionId, String permission);

    /**
     * セッションを確認し、NGの場合其のリザルトと理由を取得する。
     * @param sessionId セッションを確立する前に保持していた
     * @return 確認の結果(OK or OTHERS)
     */
    public String checkSessionResultAndReson(String sessionId);
    
    /**
     * セッションをアカウントを取得する。
     * @param sessionId セッションを確立する前に保持していた
     * @return アカウントID
     */
    public String getAccountId(String sessionId);
    
    /**
     * セッションをグループを取得する。
     * @param sessionId セッションを確立する前に保持していた
     * @return グループID
     */
    public String getGroupId(String sessionId);
    
    /**
     * セッションをドメインを取得する。
     * @param sessionId セッションを確立する前に保持していた
     * @return ドメインID
     */
    public String getDomainId(String sessionId);
}
