/*
 * Turns a prepared alert setting list into emails. For each alert setting of each group, it builds
 * a localized body, wraps it with the SMTP setting into an EmailDetails object, serializes that
 * with XStream and posts it through RestComUtil. The error device list and friendly name map are
 * read once and passed to every setting's message builder. Failures are only logged and nothing is
 * rethrown, so one bad setting does not stop the rest.
 */
package srdm.cloud.message.sender.basex.service;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertSetting;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertSettingList;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.EmailDetails;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.ErrorDevice;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.GroupAlertSetting;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.smtp.SmtpSetting;
import srdm.cloud.message.sender.rest.RestComUtil;

import brivenor.cloud.i18n.ResourceBundle;

public class ErrorMessageSenderService {

	private static Logger log = Logger.getLogger(ErrorMessageSenderService.class);

	private SmtpSetting smtpSetting;
	private AlertSettingList alertSettingList;

	public ErrorMessageSenderService(AlertSettingList alertSettingList, SmtpSetting smtpSetting) {
		this.alertSettingList = alertSettingList;
		this.smtpSetting = smtpSetting;
	}

	public void sendMessage() {

		try {
			// The Jettison driver makes toXML emit JSON. NO_REFERENCES writes shared objects in
			// full instead of as reference paths, and the alias names the root emailAlertSetting.
			XStream xEmailDetailStream = new XStream(new JettisonMappedXmlDriver());
			xEmailDetailStream.setMode(XStream.NO_REFERENCES);
			xEmailDetailStream.alias("emailAlertSetting", EmailDetails.class);
			
			List<ErrorDevice> errDevList = alertSettingList.getErrorDeviceList();
			Map<String,String> deviceFriendlyNames = alertSettingList.getDeviceFriendlyNameMapList();
			
			for (GroupAlertSetting groupAlertSetting : alertSettingList.getDeviceAlertSettingList()) {
				String groupId = groupAlertSetting.getGroupId();
				for (AlertSetting alertSetting : groupAlertSetting.getAlertSettingList()) {
					// This per-setting try stops a failure in building or sending one mail from
					// skipping the remaining settings and groups.
					try {

					// The bundle is chosen per setting by its language, so header, subject and
					// body text follow each setting's locale.
					ResourceBundle resourceBundle = ResourceBundle.loadLocalePropertiesFromClassPath( // NOPMD
							alertSetting.getlanguage(), null, "SecDBConstants");

					String mailbody = alertSetting.getErrorMessage(groupId,this, resourceBundle,
							alertSetting.gettimeZone(), alertSetting.getdayTimeFormat(),errDevList,deviceFriendlyNames);
					// A blank body means there is nothing to report for this setting, so no mail
					// is sent for it.
					if (mailbody.trim().length() == 0) {
						log.debug(groupId + "empty response Data no content to send ");
						continue;
					}
					String header = resourceBundle.getProperty("secSecurityPolicyFailed");
					header += "\n";
					header += mailbody;
					EmailDetails emailDetails = new EmailDetails();
					emailDetails.emailAlertSetting = alertSetting.getEmailAlertSetting();
					emailDetails.smtpSetting = smtpSetting;
					emailDetails.mailBody = header;
					emailDetails.mailSubject = resourceBundle.getProperty("secDBMailSubject");

					String emailAlertSettingData = xEmailDetailStream.toXML(emailDetails);
					log.debug(" emailAlertSettingData " + emailAlertSettingData);
					if (emailAlertSettingData.length() > 0) {
						RestComUtil restCom = new RestComUtil();
						String responseData = restCom.sendMail(emailAlertSettingData);
						log.debug(" responseData " + responseData);

					}
					} catch (Exception ex) {
						log.error(groupId + " eroror mail sending " + ex.getMessage());
					}
				}
			}
		} catch (RuntimeException re) {
			log.error(" eroror mail sending " + re.getMessage());
		} catch (Exception e) {
			log.error(" eroror mail sending " + e.getMessage());
		}

	}
}
