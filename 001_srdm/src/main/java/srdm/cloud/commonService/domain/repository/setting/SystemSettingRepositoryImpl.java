/*
 * Reads and writes the systemSettings object of the system settings collection, taking the first
 * document that has one. The SMTP and proxy getters fetch their sub-object as JSON through
 * getSetting and map it onto the model with Jackson; setSmtpSetting turns both models back into
 * documents and stores them through setSetting. Database errors come out as
 * SrdmDataAccessException.
 */
package srdm.cloud.commonService.domain.repository.setting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;

import srdm.cloud.commonService.domain.model.ProxySetting;
import srdm.cloud.commonService.domain.model.SmtpSetting;
import srdm.cloud.commonService.domain.repository.CmnCollections;
import srdm.common.exception.SrdmDataAccessException;

@Repository
public class SystemSettingRepositoryImpl implements SystemSettingRepository {

	/**
	 * Unknown stored fields are skipped instead of failing, so extra keys in the stored settings
	 * do not break reading.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private DBDocument settings() throws SrdmDataAccessException {
		try {
			List<DBDocument> list = CmnCollections.find(CmnCollections.SYS_SETTINGS, "systemSettings",
					new DBDocument("systemSettings", new DBDocument("$exists", true)), null);
			// With no settings document an empty object is returned, so every getSetting call then
			// yields "{}".
			return list.isEmpty() ? new DBDocument() : list.get(0);
		} catch (MongoDBException e) {
			throw new SrdmDataAccessException("system settings cannot be read", e);
		}
	}

	@Override
	public String getSetting(String name) throws SrdmDataAccessException {
		Object value = settings().get(name);
		// A missing or non-object value gives "{}", which Jackson maps to a model built with no
		// fields set.
		return value instanceof DBDocument ? ((DBDocument) value).toJson() : "{}";
	}

	@Override
	public SmtpSetting getSmtpSetting() throws SrdmDataAccessException {
		try {
			return mapper.readValue(getSetting("smtpSetting"), SmtpSetting.class);
		} catch (Exception e) {
			throw new SrdmDataAccessException("smtpSetting cannot be read", e);
		}
	}

	@Override
	public ProxySetting getProxySetting() throws SrdmDataAccessException {
		try {
			return mapper.readValue(getSetting("proxySetting"), ProxySetting.class);
		} catch (Exception e) {
			throw new SrdmDataAccessException("proxySetting cannot be read", e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setSmtpSetting(SmtpSetting smtpSetting, ProxySetting proxySetting) throws SrdmDataAccessException {
		Map<String, Object> fields = new HashMap<>();
		fields.put("smtpSetting", new DBDocument(mapper.convertValue(smtpSetting, Map.class)));
		fields.put("proxySetting", new DBDocument(mapper.convertValue(proxySetting, Map.class)));
		// A null name stores both objects directly under systemSettings, as
		// systemSettings.smtpSetting and systemSettings.proxySetting.
		setSetting(null, fields);
	}

	@Override
	public void setSetting(String name, Map<String, Object> fields) throws SrdmDataAccessException {
		Map<String, Object> set = new HashMap<>();
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			// For name "x" and key "y" the path becomes x.y, and CmnCollections.set prefixes it to
			// systemSettings.x.y.
			set.put(name == null ? e.getKey() : name + "." + e.getKey(), e.getValue());
		}
		try {
			CmnCollections.set(CmnCollections.SYS_SETTINGS, "systemSettings",
					new DBDocument("systemSettings", new DBDocument("$exists", true)), set);
		} catch (MongoDBException e) {
			throw new SrdmDataAccessException("system settings cannot be written", e);
		}
	}
}
