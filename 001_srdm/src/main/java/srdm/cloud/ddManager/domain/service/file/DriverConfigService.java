package srdm.cloud.ddManager.domain.service.file;

import srdm.cloud.ddManager.app.bean.file.CustomFeatureForSet;
import srdm.cloud.ddManager.app.bean.file.DefaultValueForSet;
import srdm.cloud.ddManager.app.bean.file.GetDriverConfigResBean;
import srdm.cloud.ddManager.app.bean.file.GetSupportModelListResBean;
import srdm.cloud.ddManager.app.bean.file.SetDriverConfigResBean;
import srdm.cloud.ddManager.app.bean.file.SilentInstallForSet;
import srdm.cloud.ddManager.app.bean.file.UserInstallForSet;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Driver configuration per domain. The set request is split into silent install, default value,
 * custom feature and user install parts, which are passed as separate arguments and saved together
 * in one call, returning a single result bean. Each method also takes the session so the caller's
 * domain scope can be applied.
 */
public interface DriverConfigService {

    /**
     * 製品モデル一覧取得
     * @param sessionId セッションID
     * @param domainId ドメインID
     * @return GetSupportModelListResBean 製品モデル一覧情報
     * @throws SrdmDataNotFoundException
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     *             DBアクセスに失敗した場合、スロー
     */
    public GetSupportModelListResBean getSupportModelList(
            String sessionId,
            String domainId)
            throws SrdmDataAccessException,
                    SrdmDataNotFoundException,
                    SrdmGeneralException;

    /**
     * ドライバー設定取得
     * @param sessionId セッションID
     * @param domainId ドメインID
     * @return GetDriverConfigResBean ドライバー設定情報
     * @throws SrdmDataNotFoundException
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     *             DBアクセスに失敗した場合、スロー
     */
    public GetDriverConfigResBean getDriverConfig(
            String sessionId,
            String domainId)
            throws SrdmDataAccessException,
                    SrdmDataNotFoundException,
                    SrdmGeneralException;

    /**
     * ドライバー設定保存処理
     *
     * @param sessionId
     * @param domainId
     * @param silentInstallForSet
     * @param defaultValueForSet
     * @param customFeatureForSet
     * @param userInstallForSet
     * @return SetDriverConfigResBean ドライバー設定保存結果
     * @throws SrdmDataNotFoundException
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     */
    public SetDriverConfigResBean setDriverConfig(
            String sessionId,
            String domainId,
            SilentInstallForSet silentInstallForSet,
            DefaultValueForSet defaultValueForSet,
            CustomFeatureForSet customFeatureForSet,
            UserInstallForSet userInstallForSet)
            throws SrdmDataAccessException,
                    SrdmDataNotFoundException,
                    SrdmGeneralException;
}
