package srdm.cloud.alertAddin.AlertSettings.processData.emailAlert;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;

/**
 * This class is used to store alert mail information like
 * mailSubject,mailBody and the mail and SMTP settings.
 * The mail servlet (/mailSender/SendMail) reads it under the alias emailAlertSetting;
 * the field names are the JSON keys.
 */
@XStreamAlias("emailDetails")
public class EmailDetails {

	@XStreamAlias("mailSubject")
	public String mailSubject;

	@XStreamAlias("mailBody")
	public String mailBody;

	/**
	 * These two fields have no alias, so XStream uses the field name as the element name. Renaming
	 * either field changes that element.
	 */
	public EmailAlertSetting emailAlertSetting;

	public SmtpSetting smtpSetting;
}
