package srdm.cloud.alertAddin.AlertSettings.processData.emailAlert;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The alias is placed before the Javadoc; both this class and ReportEmailAlertSetting map to the
 * XML element emailAlertSetting.
 */
@XStreamAlias("emailAlertSetting")
/**
 * This class is used to store mail information like
 * toAddress,ccAddress,bccAddress
 */
public class EmailAlertSetting {

	@XStreamAlias("toAddress")
	public String toAddress;

	@XStreamAlias("ccAddress")
	public String ccAddress;

	@XStreamAlias("bccAddress")
	public String bccAddress;
}
