package srdm.cloud.alertAddin.AlertSettings.processData.emailAlert;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Shares the emailAlertSetting alias with EmailAlertSetting and adds only the subject field.
 */
@XStreamAlias("emailAlertSetting")
/**
 * This class is used to store mail information like
 * toAddress,ccAddress,bccAddress,subject
 */
public class ReportEmailAlertSetting {

	@XStreamAlias("toAddress")
	public String toAddress;

	@XStreamAlias("ccAddress")
	public String ccAddress;

	@XStreamAlias("bccAddress")
	public String bccAddress;

	@XStreamAlias("subject")
	public String subject;
}
