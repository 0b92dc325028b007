/*
 * Keeps the data for one outgoing report email in a single shared instance. Report metadata is
 * stored by getReportData and setReportType. The group's recipient and email settings come from
 * the group collection through alertSettingsList, and the SMTP and proxy setup is built from
 * system settings by smtpSettings. ReportMailProcessor calls these in that order in its
 * constructor, then reads the getters to build and send the message. Because the same instance
 * serves every report, any value a load step leaves untouched carries over from the previous
 * report.
 */
package srdm.cloud.agentManager.server.mail.report;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.mail.common.FieldNames;
import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.ReportEmailAlertSetting;
import srdm.cloud.agentManager.server.mail.common.ProxySettingDB;
import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;
import srdm.cloud.agentManager.server.mail.common.SmtpSettingDB;
import srdm.cloud.agentManager.server.service.SysSettingsDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.common.CryptoUtil;

public class ReportEmailUtils {
	private static final Logger log = Logger.getLogger(ReportEmailUtils.class);
	/**
	 * Created on the first getInstance call and shared by every caller, so each
	 * ReportMailProcessor overwrites the fields set for the one before it.
	 */
	private static ReportEmailUtils reportUtils;
	private Long reportCreatedTime;
	private String reportId;
	private Long groupId;
	private int reportType;
	private String timeZone;
	private String timeFormat;
	private int reportFormat;
	private String fileName;
	private String fileLocation;
	private String toAddress;
	private String subject;
	private SysSettingsDBService sysSettingsDBService = new SysSettingsDBService();
	SmtpSetting smtpSetting;
	private ReportEmailAlertSetting emailAlertSetting;
	private String reportTypeString;

	public static ReportEmailUtils getInstance() {
		if (reportUtils == null) {
			reportUtils = new ReportEmailUtils();
		}
		return reportUtils;
	}

	/**
	 * Stores the report's metadata only. reportTypeString is not set here, so setReportType must
	 * also be called before getReportTypeString is read.
	 */
	public void getReportData(Long reportCreatedTime, String reportId, Long groupId, int reportType, String timeZone,
			String timeFormat, int reportFormat, String fileName, String fileLocation) {
		this.reportCreatedTime = reportCreatedTime;
		this.reportId = reportId;
		this.groupId = groupId;
		this.reportType = reportType;
		this.timeZone = timeZone;
		this.timeFormat = timeFormat;
		this.reportFormat = reportFormat;
		this.fileName = fileName;
		this.fileLocation = fileLocation;
	}

	/**
	 * Loads the recipient, subject and full email settings for the group. When no group matches,
	 * a warning is logged and the previous report's values stay in place. When the read fails,
	 * the error is logged and the recipient, subject and settings are cleared.
	 */
	public void alertSettingsList(Long groupId) {
		try {
			// The group id is stored as a string in the collection, so the Long is converted
			// before matching; a null id becomes the text "null".
			DBDocument searchField = new DBDocument("organizationInfo.groupInfo.groupId", String.valueOf(groupId));
			DBDocument projectionFields = new DBDocument("_id", 0).append(
					"organizationInfo.reportSettings.emailSettings", 1);
			DBDocument sortFields = new DBDocument();
			DBOperations req = new DBOperationsImpl();
			// Only the first returned document is used. The projection drops _id and keeps just
			// the emailSettings subtree.
			List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, searchField, projectionFields,
					sortFields);
			if (resultList.size() > 0) {
				// Each step of this path must exist. For a missing object or key, net.sf.json
				// throws a JSONException, which is a RuntimeException, and it lands in the first
				// catch below.
				JSONObject resultObj = JSONObject.fromObject(resultList.get(0)).getJSONObject("organizationInfo")
						.getJSONObject("reportSettings").getJSONObject("emailSettings");
				String toAddress = resultObj.getString("toAddress");
				String subject = resultObj.getString("subject");
				this.toAddress = toAddress;
				this.subject = subject;
				ObjectMapper mapper = new ObjectMapper();
				// The whole emailSettings object, including the recipient and subject just read,
				// is also mapped into ReportEmailAlertSetting for the mail sender.
				ReportEmailAlertSetting reportEmailSettings = mapper.readValue(resultObj.toString(),
						ReportEmailAlertSetting.class);
				setEmailAlertSetting(reportEmailSettings);
			} else {
				log.warn("The number of DB results is zero. groupId=" + groupId);
			}
		} catch (RuntimeException e) {
			log.error("DB ERROR: RuntimeException", e);
			this.toAddress = null;
			this.subject = null;
			setEmailAlertSetting(null);
		} catch (Exception e) {
			log.error("DB ERROR: Exception", e);
			this.toAddress = null;
			this.subject = null;
			setEmailAlertSetting(null);
		}
	}

	/**
	 * Builds a new SmtpSetting and replaces the stored one only when both settings strings are
	 * non-empty and every parse and decrypt step succeeds. An early return or a caught exception
	 * leaves the previous report's setting in place, or null if none was ever built.
	 */
	public void smtpSettings() throws IPauDBErrorException {
		String getResultSmtp = sysSettingsDBService.getSmtpSetting();
		if (StringUtils.isEmpty(getResultSmtp)) {
			return;
		}

		String getResultProxy = sysSettingsDBService.getProxySetting();
		if (StringUtils.isEmpty(getResultProxy)) {
			return;
		}

		try {
			SmtpSetting smtpSettingtmp = new SmtpSetting();

			JSONObject resultJsoSmtp = JSONObject.fromObject(getResultSmtp);
			JSONObject resultJsoProxy = JSONObject.fromObject(getResultProxy);

			ObjectMapper mapper = new ObjectMapper();

			SmtpSettingDB smtpSettingDB = mapper.readValue(resultJsoSmtp.toString(), SmtpSettingDB.class);
			ProxySettingDB proxySettingDB = mapper.readValue(resultJsoProxy.toString(), ProxySettingDB.class);

			smtpSettingtmp.setHost(smtpSettingDB.getHost());
			smtpSettingtmp.setPort(smtpSettingDB.getPort());
			smtpSettingtmp.setUserName(smtpSettingDB.getUserName());
			// Passwords are kept encrypted in the settings store and decrypted here, so the
			// SmtpSetting holds plain text.
			smtpSettingtmp.setPassword(CryptoUtil.decrypt(smtpSettingDB.getPassword()));
			smtpSettingtmp.setFromAddress(smtpSettingDB.getFromAddress());
			// SmtpSetting takes useSsl and the proxy port as text; for example, true becomes
			// "true".
			smtpSettingtmp.setUseSsl(String.valueOf(smtpSettingDB.getUseSsl()));

			smtpSettingtmp.setAuthType(smtpSettingDB.getAuthType());
			smtpSettingtmp.setOauthProvider(smtpSettingDB.getOauthProvider());
			smtpSettingtmp.setOauthAccount(smtpSettingDB.getOauthAccount());

			smtpSettingtmp.setUseProxy(proxySettingDB.getEnabled());
			// An enabled proxy with no host is treated as off: enabled=true with a host of "" or
			// null gives useProxy false. The host, port and credentials below are still copied in
			// either case.
			if ((proxySettingDB.getEnabled() == true)
					&& (proxySettingDB.getProxyHost() == null || proxySettingDB.getProxyHost().isEmpty())) {
				smtpSettingtmp.setUseProxy(false);
			}

			smtpSettingtmp.setProxyHost(proxySettingDB.getProxyHost());
			smtpSettingtmp.setProxyPort(String.valueOf(proxySettingDB.getProxyPort()));
			smtpSettingtmp.setProxyUser(proxySettingDB.getProxyUser());
			smtpSettingtmp.setProxyPassword(CryptoUtil.decrypt(proxySettingDB.getProxyPassword()));

			setSmtpSetting(smtpSettingtmp);
		} catch (RuntimeException e) {
			log.error("smtpSettings: RuntimeException", e);
		} catch (Exception e) {
			log.error("smtpSettings: Exception", e);
		}
	}

	public String getSubject() {
		return this.subject;
	}

	public Long getReportCreatedTime() {
		return reportCreatedTime;
	}

	public void setReportCreatedTime(Long reportCreatedTime) {
		this.reportCreatedTime = reportCreatedTime;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public int getReportType() {
		return reportType;
	}

	/**
	 * Also picks the title shown in the mail body. A value of 1 gives Device Report and 2 gives
	 * Usage Status Report; any other value, such as 0 or 3, falls to Date Range Usage Status
	 * Report.
	 */
	public void setReportType(int reportType) {
		this.reportType = reportType;
		if (reportType == 1) {
			setReportTypeString(FieldNames.deviceInfo);
		} else if (reportType == 2) {
			setReportTypeString(FieldNames.usageInfo);
		} else {
			setReportTypeString(FieldNames.dateRangeUsageInfo);
		}
	}

	/**
	 * Private so the title can only change together with reportType.
	 */
	private void setReportTypeString(String reportTypeString) {
		this.reportTypeString = reportTypeString;
	}

	public String getReportTypeString() {
		return reportTypeString;

	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public int getReportFormat() {
		return reportFormat;
	}

	public void setReportFormat(int reportFormat) {
		this.reportFormat = reportFormat;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSmtpSetting(SmtpSetting smtpSetting) {
		this.smtpSetting = smtpSetting;
	}

	public SmtpSetting getSmtpSetting() {
		return smtpSetting;
	}

	public ReportEmailAlertSetting getEmailAlertSetting() {
		return emailAlertSetting;
	}

	public void setEmailAlertSetting(ReportEmailAlertSetting EmailAlertSetting) {
		this.emailAlertSetting = EmailAlertSetting;
	}

}
