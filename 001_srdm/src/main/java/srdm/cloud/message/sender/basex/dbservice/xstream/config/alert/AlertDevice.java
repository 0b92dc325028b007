package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * One alertDeviceList item: a device in alert state, its groups (groupId elements are renamed to
 * string elements before reading), friendly name and last check date. The items carry the name of
 * AlertDeviceList's implicit list field; no class alias, which would take the root's name.
 */
public class AlertDevice {

  @XStreamAlias("deviceId")
  private String deviceId;

  /**
   * Implicit list: each string element becomes one entry, with no wrapping element around them.
   */
  @XStreamImplicit(itemFieldName = "string")
  private List<String> groupList = new ArrayList<String>();

  @XStreamAlias("friendlyName")
  private String friendlyName;

  @XStreamAlias("lastCheckDate")
  private Long lastCheckDate;

  public String getDeviceId() {
    return deviceId;
  }

  public List<String> getGroupList() {
    // XStream skips field initialisers, so a list absent from the XML can be null; callers get an
    // empty list instead.
    return groupList == null ? new ArrayList<String>() : groupList;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public Long getLastCheckDate() {
    return lastCheckDate;
  }
}
