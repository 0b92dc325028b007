/*
 * Subject and body that DriverFileInfoEmailNotify copies into EmailDetails.
 */
package srdm.cloud.ddManager.util.MailAlert.mail.driverFileInfo;

import lombok.Data;

/**
 * ドライバー配布情報メールの件名と本文
 */
@Data
public class DriverFileInfoEmailContent {

	private String subject;
	private String body;
}
