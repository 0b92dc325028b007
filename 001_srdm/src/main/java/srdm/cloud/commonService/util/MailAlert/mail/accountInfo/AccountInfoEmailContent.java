package srdm.cloud.commonService.util.MailAlert.mail.accountInfo;

import lombok.Data;

/** subject and body of a mail about an account. */
@Data
public class AccountInfoEmailContent {
	private String subject;
	private String body;
}
