package srdm.cloud.idpManager.domain.service.domain;

import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Domain情報関連のサービスインターフェース。
 *
 */
public interface DomainService {

    /**
     * テーマの設定値を取得する。
     * @param settingKey テーマ設定のキー
     * @return 設定値の文字列
     * @throws SrdmDataNotFoundException
     * @throws SrdmDataAccessException
     */
    public abstract String getThemeSetting( String settingKey)
            throws SrdmDataNotFoundException, SrdmDataAccessException;

    /**
     * テーマの設定値をDBに更新する。
     * @param settingKey テーマ設定のキー
     * @param settingValue 設定値の文字列
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */

    public abstract void setThemeSetting ( String settingKey, String settingValue)
            throws SrdmDataAccessException, SrdmDataNotFoundException;

}
