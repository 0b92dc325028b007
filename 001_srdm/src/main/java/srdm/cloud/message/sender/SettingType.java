/*
 * Lists the security setting kinds, each with three labels: a short key such as "ipsec", a display
 * name such as "IPsec Settings", and a message id. converToSettingType turns a short key back into
 * its constant, and the getters read the other labels.
 */
package srdm.cloud.message.sender;

public enum SettingType {
  IPsec("ipsec", "IPsec Settings", "secDBIPSecSettings"), Filter("filter", "Filter Settings", "secDBFilterSetting"), SSL(
      "ssl", "SSL Setting", "secDBSSLSettings"), smtpPort("smtpPort", "Port Control", "secDBPortControl"), IEEE802(
          "ieee8021x", "IEEE802.1X Settings", "secDBIEEE802Settings"), SECURITYCONTROL("securityControl", "Security Control",
              "secDBSecurityControl"), HIDDENPATTERN("hiddenPattern", "Hidden Pattern print Settings", "secDBHiddenPattern"), TRACKINGINFO(
                  "trackingInfo", "Tracking Information Print", "secDBTrackingInfo"), AUDITLOG("auditLog", "Audit Log",
                      "secDBAuditLog");

  private String h2dbValue;
  private String basexValue;
  private String messageId;

  /**
   * The arguments come in a different order from the field declarations: the short key first, then
   * the display name. For IPsec this gives basexValue "ipsec", h2dbValue "IPsec Settings" and
   * messageId "secDBIPSecSettings".
   */
  private SettingType(String basexValue, String h2dbValue, String messageId) {
    this.h2dbValue = h2dbValue;
    this.basexValue = basexValue;
    this.messageId = messageId;
  }

  /**
   * A null or blank key returns null, and so does an unmatched one. Matching is exact and
   * case-sensitive, so "IPsec" maps to IPsec while "IPSEC" gives null.
   */
  public static SettingType converToSettingType(String basexValue) {
    SettingType[] values = SettingType.values();
    if (basexValue == null || basexValue.trim().length() == 0) {
      return null;
    }
    for (SettingType settingType : values) {
      if (settingType.getBasexValue().equals(basexValue)) {
        return settingType;
      }
    }
    return null;
  }

  public String getH2dbValue() {
    return h2dbValue;
  }

  /**
   * Enum constants are shared, so this change is seen by every user and alters later
   * converToSettingType lookups.
   */
  public void setH2dbValue(String h2dbValue) {
    this.h2dbValue = h2dbValue;
  }

  public String getBasexValue() {
    return basexValue;
  }

  public void setBasexValue(String basexValue) {
    this.basexValue = basexValue;
  }

  public String getMessageId() {
    return messageId;
  }

}
