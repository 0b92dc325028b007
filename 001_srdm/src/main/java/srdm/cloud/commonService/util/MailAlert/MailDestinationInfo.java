/*
 * Carries the to, cc and bcc addresses of one mail, with Lombok generating accessors.
 */
package srdm.cloud.commonService.util.MailAlert;

import lombok.Data;

/** メール宛先 (to / cc / bcc、カンマ区切り) */
@Data
public class MailDestinationInfo {
	private String toAddress;
	private String ccAddress;
	private String bccAddress;
}
