/*
 * Serves the system-settings endpoints under /setting, and each handler first resolves the session
 * through ApiSupport and requires the "system" permission. The operation-log and system-log
 * schedules share getSchedule and setSchedule and differ only in the LogType passed on to
 * ScheduleSettingService. The SMTP and proxy settings are read from SystemSettingRepository,
 * overlaid with the request's values and written back together in one call. Passwords are
 * encrypted with CryptoUtil only when the request's change flag is set. The connection test builds
 * a clear-text SmtpSettingData from the request, decrypting the stored passwords for those not
 * being changed, and hands it to TestSmtpMailAlert.
 */
package srdm.cloud.commonService.app.api.setting;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.app.api.ApiSupport;
import srdm.cloud.commonService.app.bean.MapResBean;
import srdm.cloud.commonService.app.bean.setting.GetSmtpSettingResBean;
import srdm.cloud.commonService.app.bean.setting.SetDeleteLogScheduleReqBean;
import srdm.cloud.commonService.app.bean.setting.SetDeleteLogScheduleResBean;
import srdm.cloud.commonService.app.bean.setting.SetDeleteSystemLogScheduleReqBean;
import srdm.cloud.commonService.app.bean.setting.SetEnableRspReqBean;
import srdm.cloud.commonService.app.bean.setting.SetEnableRspResBean;
import srdm.cloud.commonService.app.bean.setting.SetNetworkSettingResBean;
import srdm.cloud.commonService.app.bean.setting.SetSmtpSettingReqBean;
import srdm.cloud.commonService.app.bean.setting.SetSmtpSettingResBean;
import srdm.cloud.commonService.app.bean.setting.TestConnectionReqBean;
import srdm.cloud.commonService.app.bean.setting.TestConnectionResBean;
import srdm.cloud.commonService.domain.model.DeleteLogSetting;
import srdm.cloud.commonService.domain.model.ProxySetting;
import srdm.cloud.commonService.domain.model.SmtpSetting;
import srdm.cloud.commonService.domain.model.SmtpSettingData;
import srdm.cloud.commonService.domain.repository.setting.SystemSettingRepository;
import srdm.cloud.commonService.domain.service.setting.ScheduleSettingService;
import srdm.cloud.commonService.util.MailAlert.MailDestinationInfo;
import srdm.cloud.commonService.util.MailAlert.TestSmtpMailAlert;
import srdm.cloud.shared.session.SessionInfo;
import srdm.common.CryptoUtil;
import srdm.common.constant.SrdmConstants;
import srdm.common.constant.SrdmLogConstants;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * System settings ("system" permission): log deletion schedules, SMTP (+ proxy) and its connection test, RSP
 * enable, network setting.
 */
@RestController
@RequestMapping("/setting")
public class SettingController {

	/**
	 * Fixed source name under which getSchedule looks up the delete-log setting.
	 */
	private static final String SOURCE_SYSTEM = "commonService";

	@Autowired
	ScheduleSettingService scheduleSettingService;

	@Autowired
	SystemSettingRepository systemSettingRepository;

	@Autowired
	SetSMTPSettingValidator setSMTPSettingValidator;

	/**
	 * The binder name matches the default object name of a SetSmtpSettingReqBean body, so this
	 * validator applies to setSMTPSetting's request only, not to other request beans such as
	 * TestConnectionReqBean.
	 */
	@InitBinder("setSmtpSettingReqBean")
	public void initSmtpBinder(WebDataBinder binder) {
		binder.addValidators(setSMTPSettingValidator);
	}

	@RequestMapping(value = "/getDeleteLogSchedule/", method = RequestMethod.POST)
	public MapResBean getDeleteLogSchedule(HttpServletRequest request) throws SrdmBaseException {
		return getSchedule(request, SrdmLogConstants.LogType.OPERATION);
	}

	@RequestMapping(value = "/setDeleteLogSchedule/", method = RequestMethod.POST)
	public SetDeleteLogScheduleResBean setDeleteLogSchedule(@Validated @RequestBody SetDeleteLogScheduleReqBean reqBean,
			HttpServletRequest request) throws SrdmBaseException {
		// execFlag arrives as text and is turned into a boolean in setSchedule.
		setSchedule(request, SrdmLogConstants.LogType.OPERATION, reqBean.getPeriod(), reqBean.getStartHour(),
				reqBean.getStartMinute(), reqBean.getExecFlag());
		return new SetDeleteLogScheduleResBean();
	}

	@RequestMapping(value = "/getDeleteSystemLogSchedule/", method = RequestMethod.POST)
	public MapResBean getDeleteSystemLogSchedule(HttpServletRequest request) throws SrdmBaseException {
		return getSchedule(request, SrdmLogConstants.LogType.SYSTEM);
	}

	@RequestMapping(value = "/setDeleteSystemLogSchedule/", method = RequestMethod.POST)
	public SetDeleteLogScheduleResBean setDeleteSystemLogSchedule(
			@Validated @RequestBody SetDeleteSystemLogScheduleReqBean reqBean, HttpServletRequest request)
			throws SrdmBaseException {
		// Same steps as the operation-log variant and the same response type, only with
		// LogType.SYSTEM.
		setSchedule(request, SrdmLogConstants.LogType.SYSTEM, reqBean.getPeriod(), reqBean.getStartHour(),
				reqBean.getStartMinute(), reqBean.getExecFlag());
		return new SetDeleteLogScheduleResBean();
	}

	@RequestMapping(value = "/getSMTPSetting/", method = RequestMethod.POST)
	public GetSmtpSettingResBean getSMTPSetting(HttpServletRequest request) throws SrdmBaseException {
		ApiSupport.requirePermission(ApiSupport.session(request), "system");
		SmtpSetting smtp = systemSettingRepository.getSmtpSetting();
		ProxySetting proxy = systemSettingRepository.getProxySetting();
		GetSmtpSettingResBean res = new GetSmtpSettingResBean();
		res.setSmtpHost(smtp.getHost());
		// A stored port of 0 means unset and is sent as an empty string, so 587 becomes "587" and
		// 0 becomes "". Neither password is copied into the response.
		res.setSmtpPort(smtp.getPort() == 0 ? "" : String.valueOf(smtp.getPort()));
		res.setUserName(smtp.getUserName());
		res.setFromAddress(smtp.getFromAddress());
		res.setUseSSL(smtp.isUseSsl());
		res.setAuthType(smtp.getAuthType());
		res.setOauthProvider(smtp.getOauthProvider());
		res.setOauthAccount(smtp.getOauthAccount());
		res.setUseProxy(proxy.isEnabled());
		res.setUseSystemProxy(proxy.isUseSystemSetting());
		res.setProxyHost(proxy.getProxyHost());
		res.setProxyPort(proxy.getProxyPort() == 0 ? "" : String.valueOf(proxy.getProxyPort()));
		res.setProxyUser(proxy.getProxyUser());
		return res;
	}

	@RequestMapping(value = "/setSMTPSetting/", method = RequestMethod.POST)
	public SetSmtpSettingResBean setSMTPSetting(@Validated @RequestBody SetSmtpSettingReqBean reqBean,
			HttpServletRequest request) throws SrdmBaseException {
		ApiSupport.requirePermission(ApiSupport.session(request), "system");
		// The stored settings are loaded first, so anything the request does not overwrite keeps
		// its stored value, such as an unchanged password or the proxy details while the proxy is
		// off.
		SmtpSetting smtp = systemSettingRepository.getSmtpSetting();
		ProxySetting proxy = systemSettingRepository.getProxySetting();
		smtp.setHost(reqBean.getSmtpHost());
		// This is the reverse of getSMTPSetting: null or "" becomes 0, and "25" becomes 25.
		smtp.setPort(reqBean.getSmtpPort() == null || reqBean.getSmtpPort().isEmpty() ? 0 : Long.parseLong(reqBean.getSmtpPort()));
		smtp.setUserName(reqBean.getUserName());
		// With pwdChgFlag null or false the stored encrypted password stays. With the flag set and
		// an empty password, encrypt returns "" and the password is cleared.
		if (Boolean.TRUE.equals(reqBean.getPwdChgFlag())) {
			smtp.setPassword(encrypt(reqBean.getPassword()));
		}
		smtp.setFromAddress(reqBean.getFromAddress());
		smtp.setUseSsl(Boolean.TRUE.equals(reqBean.getUseSSL()));
		smtp.setAuthType(reqBean.getAuthType());
		// The model field is an int, so a missing provider is stored as 0.
		smtp.setOauthProvider(reqBean.getOauthProvider() == null ? 0 : reqBean.getOauthProvider());
		smtp.setOauthAccount(reqBean.getOauthAccount());
		proxy.setEnabled(Boolean.TRUE.equals(reqBean.getUseProxy()));
		// When the proxy is turned off, useSystemSetting, host, port, user and password are left
		// as stored.
		if (proxy.isEnabled()) {
			proxy.setUseSystemSetting(Boolean.TRUE.equals(reqBean.getUseSystemProxy()));
			if (!proxy.isUseSystemSetting()) {
				proxy.setProxyHost(reqBean.getProxyHost());
				// Long.parseLong throws NumberFormatException on null or non-numeric text, so a
				// manual proxy needs a numeric proxyPort here.
				proxy.setProxyPort(Long.parseLong(reqBean.getProxyPort()));
				proxy.setProxyUser(reqBean.getProxyUser());
				if (Boolean.TRUE.equals(reqBean.getChgProxyPass())) {
					proxy.setProxyPassword(encrypt(reqBean.getProxyPassword()));
				}
			}
		}
		// SMTP and proxy settings are saved in a single repository call.
		systemSettingRepository.setSmtpSetting(smtp, proxy);
		return new SetSmtpSettingResBean();
	}

	/** checks the SMTP connection through /mailSender/ValidateSmtp and, when asked, sends a test mail. */
	@RequestMapping(value = "/testConnection/", method = RequestMethod.POST)
	public TestConnectionResBean testConnection(@Validated @RequestBody TestConnectionReqBean reqBean,
			HttpServletRequest request) throws Exception {
		ApiSupport.requirePermission(ApiSupport.session(request), "system");
		SmtpSetting stored = systemSettingRepository.getSmtpSetting();
		ProxySetting storedProxy = systemSettingRepository.getProxySetting();
		SmtpSettingData data = new SmtpSettingData();
		data.setHost(reqBean.getSmtpHost());
		// Unlike setSMTPSetting, the port is passed through as text.
		data.setPort(reqBean.getSmtpPort());
		data.setUserName(reqBean.getUserName());
		// If no new password is sent, the stored one is decrypted so the test can log in without
		// the client knowing it.
		data.setPassword(Boolean.TRUE.equals(reqBean.getPwdChgFlag()) ? reqBean.getPassword() : decrypt(stored.getPassword()));
		data.setFromAddress(reqBean.getFromAddress());
		data.setUseSsl(Boolean.TRUE.equals(reqBean.getUseSSL()));
		// True only for a manual proxy: useProxy=true with useSystemProxy=true gives false, and so
		// does useProxy=false.
		data.setEnabled(Boolean.TRUE.equals(reqBean.getUseProxy()) && !Boolean.TRUE.equals(reqBean.getUseSystemProxy()));
		data.setProxyHost(reqBean.getProxyHost());
		data.setProxyPort(reqBean.getProxyPort());
		data.setProxyUser(reqBean.getProxyUser());
		// The same rule as the SMTP password: a new proxy password is used in clear, otherwise the
		// stored one is decrypted.
		data.setProxyPassword(Boolean.TRUE.equals(reqBean.getChgProxyPass()) ? reqBean.getProxyPassword()
				: decrypt(storedProxy.getProxyPassword()));
		data.setAuthType(reqBean.getAuthType());
		data.setOauthProvider(reqBean.getOauthProvider() == null ? 0 : reqBean.getOauthProvider());
		data.setOauthAccount(reqBean.getOauthAccount());
		MailDestinationInfo dest = new MailDestinationInfo();
		dest.setToAddress(reqBean.getTestEmailAddress());
		// Empty cc and bcc, so a test mail goes only to testEmailAddress.
		dest.setCcAddress("");
		dest.setBccAddress("");
		TestConnectionResBean res = new TestConnectionResBean();
		// A null sendTestEmail counts as false. The status from testSmtpConnection is returned
		// unchanged.
		res.setStatus(new TestSmtpMailAlert(dest, data, Boolean.TRUE.equals(reqBean.getSendTestEmail()))
				.testSmtpConnection());
		return res;
	}

	@RequestMapping(value = "/setEnableRsp/", method = RequestMethod.POST)
	public SetEnableRspResBean setEnableRsp(@Validated @RequestBody SetEnableRspReqBean reqBean,
			HttpServletRequest request) throws SrdmBaseException {
		ApiSupport.requirePermission(ApiSupport.session(request), "system");
		Map<String, Object> fields = new HashMap<>();
		// True only when the status equals RSPJ_STATUS_ENABLE. Any other value, including null,
		// stores false.
		fields.put("enableRsp", SrdmConstants.RSPJ_STATUS_ENABLE.equals(reqBean.getRspEnableStatus()));
		systemSettingRepository.setSetting("rspSettings", fields);
		return new SetEnableRspResBean();
	}

	/** sets the members of systemSettings.networkSetting given in the body (enableSsl, httpPort, httpsPort, ipAddress). */
	@RequestMapping(value = "/setNetworkSetting/", method = RequestMethod.POST)
	public SetNetworkSettingResBean setNetworkSetting(@RequestBody JsonNode body, HttpServletRequest request)
			throws SrdmBaseException {
		ApiSupport.requirePermission(ApiSupport.session(request), "system");
		Map<String, Object> fields = new HashMap<>();
		// Only top-level names are walked, and names other than the four listed are ignored.
		for (Iterator<String> it = body.fieldNames(); it.hasNext();) {
			String name = it.next();
			if ("enableSsl".equals(name) || "httpPort".equals(name) || "httpsPort".equals(name) || "ipAddress".equals(name)) {
				JsonNode v = body.get(name);
				// Objects are turned into a DBDocument through their JSON text and booleans stay
				// booleans. Everything else is stored as text, so a httpPort of 8080 is saved as
				// "8080".
				fields.put(name, v.isObject() ? DBDocument.parse(v.toString()) : v.isBoolean() ? v.asBoolean() : v.asText());
			}
		}
		// A body with none of the four accepted keys, including an empty object, is rejected with
		// E0011.
		if (fields.isEmpty()) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0011, "networkSetting", "", "This field is required.");
		}
		systemSettingRepository.setSetting("networkSetting", fields);
		return new SetNetworkSettingResBean();
	}

	private MapResBean getSchedule(HttpServletRequest request, SrdmLogConstants.LogType type) throws SrdmBaseException {
		ApiSupport.requirePermission(ApiSupport.session(request), "system");
		DeleteLogSetting s = scheduleSettingService.getDeleteLogSetting(SOURCE_SYSTEM, type);
		// MapResBean keeps insertion order, so the response members appear as period, startHour,
		// startMinute, execFlag.
		return new MapResBean().put("period", s.getPeriod()).put("startHour", s.getStartHour())
				.put("startMinute", s.getStartMinute()).put("execFlag", s.isExecFlag());
	}

	private void setSchedule(HttpServletRequest request, SrdmLogConstants.LogType type, long period, long hour,
			long minute, String execFlag) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "system");
		DeleteLogSetting s = new DeleteLogSetting();
		s.setPeriod(period);
		s.setStartHour(hour);
		s.setStartMinute(minute);
		// Boolean.parseBoolean gives true only for "true" in any case. "1", "yes" and null give
		// false.
		s.setExecFlag(Boolean.parseBoolean(execFlag));
		// Domain and account come from the session, not from the request body.
		s.setDomainId(session.getDomainId());
		s.setAccountId(session.getAccountId());
		scheduleSettingService.setDeleteLogSetting(session.getDomainId(), s, type);
	}

	/**
	 * Null or empty becomes "" without calling CryptoUtil. A crypto failure is rethrown as
	 * SrdmGeneralException E9999.
	 */
	private static String encrypt(String value) throws SrdmGeneralException {
		try {
			return value == null || value.isEmpty() ? "" : CryptoUtil.encrypt(value);
		} catch (GeneralSecurityException e) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E9999, "password cannot be encrypted", e);
		}
	}

	/**
	 * Mirrors encrypt: null or empty stored values become "", so an unset password decrypts to "".
	 */
	private static String decrypt(String value) throws SrdmGeneralException {
		try {
			return value == null || value.isEmpty() ? "" : CryptoUtil.decrypt(value);
		} catch (GeneralSecurityException e) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E9999, "stored password cannot be decrypted", e);
		}
	}
}
