package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import srdm.cloud.message.sender.basex.dbservice.xstream.config.smtp.SmtpSetting;

/**
 * Mail sent through /mailSender/SendMail under the alias emailAlertSetting. The field names are
 * the JSON keys the servlet reads (alertAddin EmailDetails).
 */
public class EmailDetails {

  /**
   * Public fields with no accessors; renaming one changes the JSON key the servlet sees.
   */
  public String mailSubject;

  public String mailBody;

  public EmailAlertSetting emailAlertSetting;

  public SmtpSetting smtpSetting;
}
