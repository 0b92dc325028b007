/*
 * Binds one groupAlertSetting XML element: a group id plus the alert settings that belong to that
 * group.
 */
package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("groupAlertSetting")
public class GroupAlertSetting {
  @XStreamAlias("groupId")
  private String groupId;
  /**
   * Implicit, so the alertSetting elements sit directly inside groupAlertSetting with no wrapping
   * list element.
   */
  @XStreamImplicit(itemFieldName = "alertSetting")
  private List<AlertSetting> alertSettingList;

  public String getGroupId() {
    return groupId;
  }

  public List<AlertSetting> getAlertSettingList() {
    return alertSettingList;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setAlertSettingList(List<AlertSetting> alertSettingList) {
    this.alertSettingList = alertSettingList;
  }
}
