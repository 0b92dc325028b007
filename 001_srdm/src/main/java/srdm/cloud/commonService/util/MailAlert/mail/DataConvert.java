/*
 * Copies the to, cc and bcc addresses of a MailDestinationInfo into a new EmailAlertSetting; a
 * null destination gives a setting whose three addresses stay null.
 */
package srdm.cloud.commonService.util.MailAlert.mail;

import srdm.cloud.commonService.util.MailAlert.MailDestinationInfo;

/** converts between the mail classes. */
public class DataConvert {

	private DataConvert() {
	}

	public static EmailAlertSetting getEmailAlertSetting(MailDestinationInfo dest) {
		EmailAlertSetting setting = new EmailAlertSetting();
		if (dest != null) {
			setting.toAddress = dest.getToAddress();
			setting.ccAddress = dest.getCcAddress();
			setting.bccAddress = dest.getBccAddress();
		}
		return setting;
	}
}
