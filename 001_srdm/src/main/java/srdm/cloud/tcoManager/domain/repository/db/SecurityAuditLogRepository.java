package srdm.cloud.tcoManager.domain.repository.db;

import srdm.cloud.tcoManager.domain.model.db.SecurityAuditLogSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityAuditLogSettings;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;

/**
 * DB　操作リポジトリ（監査ログ設定）
*/

public interface SecurityAuditLogRepository {


    /**
     * DBから監査ログ設定取得
     *
     * @param groupId グループID
     *
     * @return 監査ログ設定
     * @throws SrdmBaseException DBアクセスに失敗した場合
     */
    SecurityAuditLogSettings getSecurityAuditLogSettings(String groupId) throws SrdmBaseException;


    /**
     * DBに監査ログ設定設定
     *
     * @param updateSecurityAuditLogSettings
     *
     * @return 成功時→true
     * @throws SrdmDataAccessException DBアクセスに失敗した場合
     */
    boolean setSecurityAuditLogSettings(UpdateSecurityAuditLogSettings updateSecurityAuditLogSettings)
            throws SrdmDataAccessException;

}
