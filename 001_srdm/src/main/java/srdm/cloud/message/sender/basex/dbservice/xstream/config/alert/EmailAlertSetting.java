/*
 * Holds the To, Cc and Bcc address strings of an email alert, each bound to a same-named XML
 * element.
 */
package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("emailAlertSetting")
public class EmailAlertSetting {
  @XStreamAlias("toAddress")
  public String toAddress;
  @XStreamAlias("ccAddress")
  public String ccAddress;
  @XStreamAlias("bccAddress")
  public String bccAddress;
  
}
