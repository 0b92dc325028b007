/*
 * Builds and sends one report email through a local mail-sender HTTP endpoint. The constructor
 * fills the shared ReportEmailUtils instance with report metadata, the group's email settings and
 * the SMTP setup, and reads connection timeouts from the settings XML. sendMessage then loads the
 * label bundle and assembles the subject and a body headed by group name, report title and
 * creation time. It serializes everything to JSON with XStream and posts it with the attachment's
 * name and location.
 */
package srdm.cloud.agentManager.server.mail.report;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.mail.common.FieldNames;
import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.ReportEmailDetails;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.XMLUtil;

import brivenor.cloud.i18n.ResourceBundle;

public class ReportMailProcessor {
	private static final Logger log = Logger.getLogger(ReportMailProcessor.class);
	ResourceBundle resourceBundle;
	private String messageStructure = "";
	ReportEmailUtils reportEmailUtils = ReportEmailUtils.getInstance();
	String fileName;
	String fileLocation;
	private String URL;
	private String port;
	private int iConnectTimeout;
	private int iReadTimeout;
	public static final String DELIMITER_COLON = ":  ";

	/**
	 * The steps run in a fixed order: report data, the title from setReportType, group email
	 * settings, SMTP settings, then timeouts. Only IPauDBErrorException and NumberFormatException
	 * are caught, so a failure at one step leaves the later fields at their defaults, such as
	 * timeouts of 0.
	 */
	public ReportMailProcessor(Long reportCreatedTime, String reportId, Long groupId, int reportType, String timeZone,
			String timeFormat, int reportFormat, String period, String deviceIdList, String fileName,
			String fileLocation) {

		try {
			this.fileName = fileName;
			this.fileLocation = fileLocation;
			reportEmailUtils.getReportData(reportCreatedTime, reportId, groupId, reportType, timeZone, timeFormat,
					reportFormat, fileName, fileLocation);
			reportEmailUtils.setReportType(reportType);
			reportEmailUtils.alertSettingsList(groupId);
			reportEmailUtils.smtpSettings();
			XMLUtil settingFile = new XMLUtil();
			settingFile.open();
			URL = "127.0.0.1";
			// The mail sender is reached on this host, at the HTTP port from the srdm.port.http
			// system property, or "0" when the property is absent.
			port = System.getProperty("srdm.port.http", "0");
			iConnectTimeout = Integer.parseInt(settingFile.read("scheduleServer/connectTimeout"));
			iReadTimeout = Integer.parseInt(settingFile.read("scheduleServer/readTimeout"));
		} catch (IPauDBErrorException | NumberFormatException e) {
			log.error("ReportMailProcessor", e);
		}
	}

	/**
	 * Returns -1 unless the send call is reached; otherwise it returns whatever
	 * sendMailWithAttachment returns. Any exception, including one raised while building the body,
	 * is logged and also gives -1.
	 */
	public int sendMessage() throws IPauDBErrorException {
		int result = -1;
		try {
			String language = "en";
			// The bundle must be loaded before formatMessagGroup runs, because that method reads
			// its labels from this field.
			resourceBundle = ResourceBundle.loadLocalePropertiesFromClassPath(language, "", "WebUIConstants");
			// The subject stored in the group's email settings is used as a bundle key, not sent
			// as it stands.
			String mailSubject = resourceBundle.getProperty(reportEmailUtils.getSubject());
			String mailbody = formatMessagGroup() + messageStructure;
			ReportEmailDetails emailDetails = new ReportEmailDetails();
			emailDetails.emailAlertSetting = reportEmailUtils.getEmailAlertSetting();
			emailDetails.smtpSetting = reportEmailUtils.getSmtpSetting();
			emailDetails.mailBody = mailbody;
			emailDetails.mailSubject = mailSubject;
			emailDetails.fileName = this.fileName;
			emailDetails.fileLocation = this.fileLocation;
			XStream xEmailDetailStream = new XStream(new JettisonMappedXmlDriver());
			// NO_REFERENCES writes every nested object in full instead of as XStream reference
			// paths. The Jettison driver makes the output JSON under an emailDetails root.
			xEmailDetailStream.setMode(XStream.NO_REFERENCES);
			xEmailDetailStream.alias("emailDetails", ReportEmailDetails.class);
			String emailAlertSettingData = xEmailDetailStream.toXML(emailDetails);
			if (emailAlertSettingData.length() > 0) {
				RestComUtil restCom = new RestComUtil();
				result = restCom.sendMailWithAttachment(
						"http://" + URL + ":" + port + "/mailSender/SendMailWithAttachment",
						emailAlertSettingData, iConnectTimeout, iReadTimeout, reportEmailUtils.getFileName(),
						reportEmailUtils.getFileLocation());
			}

		} catch (Exception e) {
			log.error("sendMessage", e);
		}
		return result;
	}

	String formatMessagGroup() {

		// Produces three lines, each a label, a colon with two spaces, then a value; the labels
		// are whatever the bundle holds for Group, Report type and Created date. For example, a
		// group named Sales with type 2 gives Sales and Usage Status Report as the first two
		// values, and the creation time formatted in the report's zone as the third. A null
		// creation time fails the Long unboxing, and the exception reaches sendMessage.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(reportEmailUtils.getTimeFormat());
		Date datetime = new Date(reportEmailUtils.getReportCreatedTime());
		// TimeZone.getTimeZone returns GMT for an id it does not recognise, so a bad zone still
		// formats instead of failing.
		dateFormatter.setTimeZone(TimeZone.getTimeZone(reportEmailUtils.getTimeZone()));

		String mailGroupData = resourceBundle.getProperty(FieldNames.group) + DELIMITER_COLON
				+ getGroupName(reportEmailUtils.getGroupId()) + "\n" + resourceBundle.getProperty(FieldNames.reportType)
				+ DELIMITER_COLON + reportEmailUtils.getReportTypeString() + "\n"
				+ resourceBundle.getProperty(FieldNames.creationDate) + DELIMITER_COLON
				+ dateFormatter.format(datetime);

		return mailGroupData;
	}

	/**
	 * Matches on group.groupId, a different path from the organizationInfo.groupInfo.groupId that
	 * alertSettingsList uses in the same collection. It reads only the first document and returns
	 * an empty string when none matches.
	 */
	public String getGroupName(final Long groupId) {

		DBOperations req = new DBOperationsImpl();
		String groupName = "";

		DBDocument projectionFields = new DBDocument("_id", 0)
				.append("group.groupName", 1);

		DBDocument condition = new DBDocument("group.groupId", String.valueOf(groupId));

		List<String> groupNameResList = req.readFromDB("iPAUGroupCollection", 0, 0, condition, projectionFields,
				new DBDocument());
		if (groupNameResList.size() > 0) {
			JSONObject resultJso = JSONObject.fromObject(groupNameResList.get(0));
			groupName = resultJso.getJSONObject("group").getString("groupName");
		}
		return groupName;
	}

}
