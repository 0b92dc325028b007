/*
 * Maps an alertDeviceList XML element onto a list of AlertDevice entries for XStream, which reads
 * and writes it through the getter and setter.
 */
package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("alertDeviceList")
public class AlertDeviceList {

  /**
   * Implicit, so each AlertDevice appears directly under alertDeviceList with no wrapping element.
   * The field starts empty rather than null.
   */
  @XStreamImplicit()
  private List<AlertDevice> alertDeviceList = new ArrayList<AlertDevice>();

  public List<AlertDevice> getAlertDeviceList() {
    return alertDeviceList;
  }

  public void setAlertDeviceList(List<AlertDevice> alertDeviceList) {
    this.alertDeviceList = alertDeviceList;
  }

}
