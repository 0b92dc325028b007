package srdm.cloud.ddManager.domain.service.domain;

import srdm.cloud.ddManager.domain.model.Domain;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;
import srdm.common.exception.SrdmParameterValidationException;

/**
 * Domain-scoped driver group operations. Each method takes the caller's session so access can be
 * limited to domains under the login user's own domain.
 */
public interface DriverGroupService {

    /**
     * ドメイン情報取得
     * @param sessionId セッションID
     * @param domainId ドメインID
     * @return ドメイン情報
     * @throws SrdmDataNotFoundException
     *             ドメイン関連のデータが存在しない場合
     * @throws SrdmDataAccessException
     *             DBアクセスに失敗した場合、スロー
     */
    public Domain getDomain(
            String sessionId,
            String domainId)
            throws SrdmDataNotFoundException, SrdmDataAccessException;

    /**
     * ドライバーグループ作成
     * @param sessionId セッションID
     * @param domainId ドメインID
     * @throws SrdmGeneralException グループが既に存在する
     * @throws SrdmDataNotFoundException
     * @throws SrdmParameterValidationException 設定データ不正
     * @throws SrdmDataAccessException
     *             DBアクセスに失敗した場合、スロー
     */
    public void createDriverGroup(
            String sessionId,
            String domainId)
            throws SrdmDataAccessException,
                    SrdmGeneralException,
                    SrdmDataNotFoundException,
                    SrdmParameterValidationException;

    /**
     * ドライバーグループ削除
     * @param sessionId セッションID
     * @param domainId ドメインID
     * @throws SrdmDataNotFoundException 対象データが存在しない
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     *             DBアクセスに失敗した場合、スロー
     */
    public void deleteDriverGroup(
            String sessionId,
            String domainId)
            throws SrdmDataAccessException,
                    SrdmDataNotFoundException,
                    SrdmGeneralException;
}
