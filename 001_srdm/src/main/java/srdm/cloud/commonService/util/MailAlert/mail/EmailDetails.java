package srdm.cloud.commonService.util.MailAlert.mail;

/** the body posted to /mailSender/SendMail (field names are the wire format). */
public class EmailDetails {
	/**
	 * Field names are serialized as they are, so renaming one breaks the request.
	 */
	public String mailSubject;
	public String mailBody;
	public EmailAlertSetting emailAlertSetting;
	public SmtpSetting smtpSetting;
}
