package srdm.cloud.commonService.domain.repository.setting;

import srdm.cloud.commonService.domain.model.ProxySetting;
import srdm.cloud.commonService.domain.model.SmtpSetting;
import srdm.common.exception.SrdmDataAccessException;

/**
 * The system settings (iPAUSysSettingsCollection, one document {systemSettings:{...}}).
 */
public interface SystemSettingRepository {

	/**
	 * In SystemSettingRepositoryImpl, an absent smtpSetting maps from "{}", so it reads as an
	 * object with default field values.
	 */
	SmtpSetting getSmtpSetting() throws SrdmDataAccessException;

	ProxySetting getProxySetting() throws SrdmDataAccessException;

	/**
	 * Both objects are written in one $set, directly under systemSettings.
	 */
	void setSmtpSetting(SmtpSetting smtpSetting, ProxySetting proxySetting) throws SrdmDataAccessException;

	/** systemSettings.&lt;name&gt; as JSON ("{}" when not set). */
	String getSetting(String name) throws SrdmDataAccessException;

	/** $set of systemSettings.&lt;name&gt; fields. */
	void setSetting(String name, java.util.Map<String, Object> fields) throws SrdmDataAccessException;
}
