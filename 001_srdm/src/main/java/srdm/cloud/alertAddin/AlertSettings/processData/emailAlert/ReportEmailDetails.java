package srdm.cloud.alertAddin.AlertSettings.processData.emailAlert;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;

/**
 * Maps to the XML element emailDetails; the class does not implement Serializable, so
 * serialVersionUID has no effect on it.
 */
@XStreamAlias("emailDetails")
/**
 * This class is used to store report mail information like
 * mailSubject,mailBody,fileName,fileLocation and the mail and SMTP settings
 */
public class ReportEmailDetails {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -649236028824830034L;

	@XStreamAlias("mailSubject")
	public String mailSubject;

	@XStreamAlias("mailBody")
	public String mailBody;

	@XStreamAlias("fileName")
	public String fileName;

	@XStreamAlias("fileLocation")
	public String fileLocation;

	/**
	 * With no XStreamAlias, XStream uses the field names emailAlertSetting and smtpSetting as
	 * element names.
	 */
	public ReportEmailAlertSetting emailAlertSetting;

	public SmtpSetting smtpSetting;
}
