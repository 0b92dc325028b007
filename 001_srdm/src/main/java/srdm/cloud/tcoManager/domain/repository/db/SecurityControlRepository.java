package srdm.cloud.tcoManager.domain.repository.db;

import srdm.cloud.tcoManager.domain.model.db.SecurityControlSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityControlSettings;
import srdm.common.exception.SrdmDataAccessException;

/**
 * セキュリティポリシー設定管理リポジトリ(設定コントロール) の IF
*/

public interface SecurityControlRepository {

    /**
     * DBよりセキュリティ設定コントロールを取得
     *
     * @param groupId グループID
     *
     * @return セキュリティ設定コントロール
     * @throws SrdmDataAccessException DBアクセスに失敗した場合
     */
    SecurityControlSettings getSecurityControlSettings(String groupId) throws SrdmDataAccessException;

    /**
     * DBにセキュリティ設定コントロール設定
     * @param updateSecurityControlSettings セキュリティ設定コントロール
     * 
     * @return 成功時→true
     * @throws SrdmDataAccessException DBアクセスに失敗した場合
     */
    boolean setSecurityControlSettings(UpdateSecurityControlSettings updateSecurityControlSettings) throws SrdmDataAccessException;
}
