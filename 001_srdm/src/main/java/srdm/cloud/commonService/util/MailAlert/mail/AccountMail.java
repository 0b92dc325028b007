/*
 * Sends one account mail: it loads the stored SMTP and proxy settings, copies them into the
 * wire-format setting with passwords decrypted and numbers turned into text, and wraps that with
 * subject, body and destinations. XStream with the Jettison driver serializes the bundle to JSON,
 * which SendMailUtil sends.
 */
package srdm.cloud.commonService.util.MailAlert.mail;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import srdm.cloud.commonService.domain.model.ProxySetting;
import srdm.cloud.commonService.domain.repository.setting.SystemSettingRepositoryImpl;
import srdm.cloud.commonService.util.MailAlert.MailDestinationInfo;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmBaseException;

/**
 * A mail about accounts (account/setEmailNortify/) with the stored SMTP settings, sent through /mailSender/SendMail.
 */
public class AccountMail extends MailAlertBase {

	private static final Logger log = Logger.getLogger("AccountMail");

	public AccountMail(MailDestinationInfo dest) {
		super(dest, log, log);
	}

	public boolean send(String subject, String body) throws IOException, SrdmBaseException {
		// The repository is built directly rather than injected; it holds no injected fields, so a
		// plain instance reads the same settings.
		SystemSettingRepositoryImpl settings = new SystemSettingRepositoryImpl();
		// The model type is fully qualified because the bare SmtpSetting in this package is the
		// wire type built below.
		srdm.cloud.commonService.domain.model.SmtpSetting smtp = settings.getSmtpSetting();
		ProxySetting proxy = settings.getProxySetting();
		SmtpSetting wire = new SmtpSetting();
		wire.setHost(smtp.getHost());
		wire.setPort(String.valueOf(smtp.getPort()));
		wire.setUserName(smtp.getUserName());
		wire.setPassword(decrypt(smtp.getPassword()));
		wire.setFromAddress(smtp.getFromAddress());
		wire.setUseSsl(String.valueOf(smtp.isUseSsl()));
		wire.setAuthType(smtp.getAuthType());
		wire.setOauthProvider(smtp.getOauthProvider());
		wire.setOauthAccount(smtp.getOauthAccount());
		wire.setUseProxy(proxy.isEnabled());
		wire.setProxyHost(proxy.getProxyHost());
		wire.setProxyPort(String.valueOf(proxy.getProxyPort()));
		wire.setProxyUser(proxy.getProxyUser());
		wire.setProxyPassword(decrypt(proxy.getProxyPassword()));
		EmailDetails details = new EmailDetails();
		details.mailSubject = subject;
		details.mailBody = body;
		details.emailAlertSetting = DataConvert.getEmailAlertSetting(getDestinationInfo());
		details.smtpSetting = wire;
		XStream xstream = new XStream(new JettisonMappedXmlDriver());
		// Objects reached twice are written in full instead of as XStream references.
		xstream.setMode(XStream.NO_REFERENCES);
		// The root element is named emailAlertSetting rather than after the class.
		xstream.alias("emailAlertSetting", EmailDetails.class);
		return new SendMailUtil(getSenderInfo(), log, log).send(xstream.toXML(details));
	}

	/** stored passwords are encrypted with CryptoUtil. */
	static String decrypt(String value) throws IOException {
		try {
			// Null or empty gives an empty password without calling CryptoUtil; a decryption
			// failure becomes IOException so the throws clause of send covers it.
			return value == null || value.isEmpty() ? "" : CryptoUtil.decrypt(value);
		} catch (GeneralSecurityException e) {
			throw new IOException("stored password cannot be decrypted", e);
		}
	}
}
