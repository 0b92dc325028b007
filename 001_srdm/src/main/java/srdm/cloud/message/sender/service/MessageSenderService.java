/*
 * Turns a prepared AlertSettingList into alert e-mails and hands each one to a mail REST endpoint.
 * sendMessage first inverts the device-to-groups map into group-to-devices. Then, for each group
 * alert setting that has devices, it renders one localized body per alert setting, prefixes a
 * header, serializes the mail as JSON with XStream and posts it through RestComUtil. Exceptions
 * are logged, not thrown to the caller.
 */
package srdm.cloud.message.sender.service;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertSetting;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertSettingList;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.EmailDetails;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.GroupAlertSetting;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.smtp.SmtpSetting;
import srdm.cloud.message.sender.rest.RestComUtil;

import brivenor.cloud.i18n.ResourceBundle;

public class MessageSenderService {

    private static Logger log = Logger.getLogger(MessageSenderService.class);

    private SmtpSetting smtpSetting;

    private AlertSettingList alertSettingList;

    public MessageSenderService(AlertSettingList alertSettingList, SmtpSetting smtpSetting) {
        this.alertSettingList = alertSettingList;
        this.smtpSetting = smtpSetting;
    }

    public AlertSettingList getAlertSettingList() {
        return alertSettingList;
    }

    public void sendMessage() {

        try {

            Map<String, List<String>> deviceGroupIdPairList = alertSettingList.getDeviceGroupIdPairList();

            Map<String, String> deviceFriendlyNames = alertSettingList.getDeviceFriendlyNameMapList();

            Map<String, Set<String>> groupDeviceList = new HashMap<>();

            // Example: {d1: ["g1,g2"], d2: ["g2"]} becomes g1 -> {d1} and g2 -> {d1, d2}; each
            // stored group string may hold several comma-separated ids.
            for (Map.Entry<String, List<String>> groupsList : deviceGroupIdPairList.entrySet()) {

                for (String groupId : groupsList.getValue()) {

                    String[] groupIds
                            = groupId.split(",");

                    for (String groupIdValue : groupIds) {

                        Set<String> deviceSet = groupDeviceList.get(groupIdValue);
                        if (deviceSet == null) {
                            deviceSet = new HashSet<>();
                            groupDeviceList.put(groupIdValue, deviceSet);
                        }
                        deviceSet.add(groupsList.getKey());
                    }
                }
            }

            try {

                // One serializer is reused for every mail; NO_REFERENCES writes shared objects out
                // in full instead of as references, and the alias makes emailAlertSetting the root
                // key.
                XStream xEmailDetailStream = new XStream(new JettisonMappedXmlDriver());
                xEmailDetailStream.setMode(XStream.NO_REFERENCES);
                xEmailDetailStream.alias("emailAlertSetting", EmailDetails.class);

                for (GroupAlertSetting groupAlertSetting : alertSettingList.getDeviceAlertSettingList()) {

                    String groupId = groupAlertSetting.getGroupId();

                    Set<String> deviceSet = groupDeviceList.get(groupId);

                    // A group with no alerted device sends nothing.
                    if (deviceSet == null || deviceSet.isEmpty()) {
                        log.debug(groupId + " GroupAlertSetting id is empty");
                        continue;
                    }

                    for (AlertSetting alertSetting : groupAlertSetting.getAlertSettingList()) {
                        // This try wraps a single alert setting, so a failing setting is logged
                        // and the next one still runs. A failure outside it, such as in reading
                        // the group settings, ends all remaining sends.
                        try {

                        // The bundle is loaded per alert setting from its language with base name
                        // SecDBConstants and supplies the header, subject and body text.
                        ResourceBundle resourceBundle = ResourceBundle.loadLocalePropertiesFromClassPath(alertSetting.getlanguage(),
                                null, "SecDBConstants");

                        // The body covers only this group's devices and uses the alert setting's
                        // own time zone and date-time format.
                        String mailbody = alertSetting.getMessage(groupId, this, alertSettingList.getSecurityCheckHistoryMap(),
                                deviceSet, resourceBundle, alertSetting.gettimeZone(),
                                deviceFriendlyNames, alertSetting.getdayTimeFormat());

                        // A body that is blank after trimming produces no mail.
                        if (mailbody.trim().length() == 0) {
                            log.debug(groupId + "empty response Data no content to send ");
                            continue;
                        } else {

                            String header = resourceBundle.getProperty("secSecurityDoNtMeetPolicy");
                            header += "\n";
                            header += mailbody;

                            EmailDetails emailDetails = new EmailDetails();
                            // The mail carries the alert setting's e-mail settings and the SMTP
                            // setting passed to the constructor.
                            emailDetails.emailAlertSetting = alertSetting.getEmailAlertSetting();
                            emailDetails.smtpSetting = smtpSetting;
                            emailDetails.mailBody = header;
                            emailDetails.mailSubject = resourceBundle.getProperty("secDBMailSubject");

                            String emailAlertSettingData = xEmailDetailStream.toXML(emailDetails);

                            log.debug(" emailAlertSettingData " + emailAlertSettingData);

                            // Posting happens only when serialization produced some text; the
                            // endpoint's reply is only logged.
                            if (emailAlertSettingData.length() > 0) {
                                RestComUtil restCom = new RestComUtil();
                                String responseData
                                        = restCom.sendMail(emailAlertSettingData);
                                log.debug(" responseData " + responseData);
                            }
                        }
                        } catch (RuntimeException re) {
                            log.error(groupId + " eroror mail sending " + re.getMessage());
                        }
                    }
                }

            } catch (RuntimeException re) {
                log.error(" eroror mail sending " + re.getMessage());

            } catch (Exception e) {
                log.error(" eroror mail sending " + e.getMessage());
            }
        } catch (RuntimeException re) {
            log.error(" eroror mail sending " + re.getMessage());

        } catch (Exception e) {
            log.error(" eroror mail sending " + e.getMessage());
        }

    }
}
