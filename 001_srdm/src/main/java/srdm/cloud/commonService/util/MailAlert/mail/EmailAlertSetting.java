package srdm.cloud.commonService.util.MailAlert.mail;

/** destinations as the mail sender servlet reads them (field names are the wire format). */
public class EmailAlertSetting {
	/**
	 * Renaming any of these fields changes the JSON the sender servlet receives.
	 */
	public String toAddress;
	public String ccAddress;
	public String bccAddress;
}
