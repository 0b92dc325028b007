/*
 * Checks a set of SMTP settings and can send a test mail through them. The constructor copies
 * SmtpSettingData into an SmtpSetting. testSmtpConnection serializes that setting to JSON and
 * passes it to ValidateSmtpUtil; when the sendMail flag is set, it then calls testMailAlert.
 * testMailAlert combines the destination's alert settings, the same SMTP setting and an English
 * subject and body into EmailDetails, serializes them, and sends them with SendMailUtil. A send
 * that returns false raises SrdmBaseException "E0073", while a serialization failure is only
 * logged and yields false.
 */
package srdm.cloud.commonService.util.MailAlert;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.commonService.domain.model.SmtpSettingData;
import srdm.cloud.commonService.domain.repository.setting.SystemSettingRepository;
import srdm.cloud.commonService.util.MailAlert.mail.DataConvert;
import srdm.cloud.commonService.util.MailAlert.mail.EmailDetails;
import srdm.cloud.commonService.util.MailAlert.mail.MailAlertBase;
import srdm.cloud.commonService.util.MailAlert.mail.SendMailUtil;
import srdm.cloud.commonService.util.MailAlert.mail.SmtpSetting;
import srdm.cloud.commonService.util.MailAlert.mail.ValidateSmtpUtil;
import srdm.cloud.commonService.util.MailAlert.mail.accountInfo.AccountInfoEmailContent;
import srdm.common.exception.SrdmBaseException;

import brivenor.cloud.i18n.ResourceBundle;

public class TestSmtpMailAlert extends MailAlertBase {
	private static final Logger logSimple = Logger.getLogger("TestSmtpMailAlert");
	private static final Logger logDetail = Logger.getLogger("TestSmtpMailAlert");

	@Autowired
	SystemSettingRepository systemSettingRepository;

	private SmtpSetting smtpSetting;
	/**
	 * Decides whether testSmtpConnection goes on to send a real test message after the connection
	 * check.
	 */
	private boolean sendMail = false;

	/**
	 * smtpData.getAuthType() must not be null, because the constructor calls equals on it.
	 */
	public TestSmtpMailAlert(MailDestinationInfo dest, SmtpSettingData smtpData, boolean sendMail) {
		super(dest, logSimple, logDetail);

		this.smtpSetting = new SmtpSetting();
		this.smtpSetting.setHost(smtpData.getHost());
		this.smtpSetting.setPort(smtpData.getPort());
		this.smtpSetting.setUserName(smtpData.getUserName());
		this.smtpSetting.setPassword(smtpData.getPassword());
		this.smtpSetting.setFromAddress(smtpData.getFromAddress());
		// SmtpSetting takes the SSL flag as text, so it is stored as "true" or "false".
		this.smtpSetting.setUseSsl(String.valueOf(smtpData.isUseSsl()));
		this.smtpSetting.setUseProxy(smtpData.isEnabled());
		this.smtpSetting.setProxyHost(smtpData.getProxyHost());
		this.smtpSetting.setProxyPort(smtpData.getProxyPort());
		this.smtpSetting.setProxyUser(smtpData.getProxyUser());
		this.smtpSetting.setProxyPassword(smtpData.getProxyPassword());
		this.smtpSetting.setAuthType(smtpData.getAuthType());
		// The OAuth provider and account are copied only when the auth type is exactly "oauth"
		// (the comparison is case-sensitive); for any other type they keep SmtpSetting's defaults.
		if (smtpData.getAuthType().equals("oauth")) {
			this.smtpSetting.setOauthProvider(smtpData.getOauthProvider());
			this.smtpSetting.setOauthAccount(smtpData.getOauthAccount());
		}
		this.sendMail = sendMail;
	}

	/**
	 * Uses XStream with the Jettison driver to produce JSON whose root is named smtpSetting.
	 * NO_REFERENCES writes every object in full instead of as reference paths. On an XStream or
	 * argument error it logs and returns null.
	 */
	private String makeSmtp(SmtpSetting smtp) {
		try {
			XStream xEmailDetailStream = new XStream(new JettisonMappedXmlDriver());
			xEmailDetailStream.setMode(XStream.NO_REFERENCES);
			xEmailDetailStream.alias("smtpSetting", SmtpSetting.class);

			return xEmailDetailStream.toXML(smtp);

		} catch (IllegalArgumentException | XStreamException e) {
			writeDetailErrorLog("makeSmtp(): " + e);
		}

		return null;
	}

	/**
	 * Returns false without throwing when the settings cannot be serialized and no test mail is
	 * requested. Throws when the connection check itself fails. If a test mail is requested, the
	 * result is that of testMailAlert.
	 */
	public boolean testSmtpConnection() throws IOException, SrdmBaseException {
		boolean bRet = false;

		// Build the SMTP setting JSON.
		String json = makeSmtp(this.smtpSetting);
		if (json != null && json.length() > 0) {
			// Establishing a connection
			ValidateSmtpUtil smtpUtil = new ValidateSmtpUtil(getSenderInfo());
			bRet = smtpUtil.send(json);
			writeSimpleInfoLog("Test SMTP Connection Result: " + bRet);
			if (!bRet) {
				throw new SrdmBaseException("E0073", "", "", "SMTP Test Failed.");
			}
		} else {
			writeDetailInfoLog("Test SMTP Connection: Creation of SMTP body failed.");
		}

		// This runs even when the JSON build above failed, so in that case the result reflects
		// only the mail test.
		if (this.sendMail) {
			bRet = testMailAlert();
		}

		return bRet;
	}

	/**
	 * The language is fixed to "en"; the subject and body come from the CommonServiceConstants
	 * bundle keys.
	 */
	private AccountInfoEmailContent formMailContent() {
		AccountInfoEmailContent content = new AccountInfoEmailContent();
		StringBuilder body = new StringBuilder();

		final String lang = "en"; 
		ResourceBundle rb = ResourceBundle.loadLocalePropertiesFromClassPath(lang, "", "CommonServiceConstants");

		body.append(rb.getProperty("smtpTestConnectionMailbody"));

		content.setSubject(rb.getProperty("smtpTestConnectionMailSubject"));
		content.setBody(body.toString());

		return content;
	}

	/**
	 * Test for Mail Notifications
	 *
	 * @return bRet true:success false:SMTPSetting incomplete
	 * @throws IOException
	 * @throws SrdmBaseException 
	 */
	public boolean testMailAlert() throws IOException, SrdmBaseException {
		EmailDetails emailDetails = new EmailDetails();
		writeDetailInfoLog("Test Mail Dest Info: " + this.getDestinationInfo());
		// DataConvert turns the destination info into the alert settings that the sender expects.
		emailDetails.emailAlertSetting = DataConvert.getEmailAlertSetting(this.getDestinationInfo());
		emailDetails.smtpSetting = this.smtpSetting;
		AccountInfoEmailContent content = formMailContent();
		emailDetails.mailSubject = content.getSubject();
		emailDetails.mailBody = content.getBody();

		boolean bRet = false;
		// SENDING mail notify.
		String json = makeEmail(emailDetails);
		// The JSON holds the SMTP and proxy passwords, so only its presence is logged.
		writeDetailInfoLog("Test Mail Info: " + (json != null ? "created" : "null"));
		if (json != null && json.length() > 0) {
			// Sending mail
			SendMailUtil smu = new SendMailUtil(getSenderInfo(), logSimple, logDetail);
			bRet = smu.send(json);
			writeSimpleInfoLog("Test Mail Notification: Result: " + bRet);
			if (!bRet) {
				throw new SrdmBaseException("E0073", "", "", "Mail send error.");
			}
		} else {
			writeDetailInfoLog("Test Mail Notification: Mail Body Creation Error.");
		}
		// false only when the mail JSON could not be built, because a failed send throws instead.
		return bRet;
	}

	private String makeEmail(EmailDetails email) {

		try {
			XStream xEmailDetailStream = new XStream(new JettisonMappedXmlDriver());
			xEmailDetailStream.setMode(XStream.NO_REFERENCES);
			// The JSON root is named emailAlertSetting even though it holds the whole
			// EmailDetails, including the SMTP setting.
			xEmailDetailStream.alias("emailAlertSetting", EmailDetails.class);

			return xEmailDetailStream.toXML(email);

		} catch (IllegalArgumentException | XStreamException e) {
			writeDetailErrorLog("makeEmail(): " + e);
		}

		return null;

	}

}
