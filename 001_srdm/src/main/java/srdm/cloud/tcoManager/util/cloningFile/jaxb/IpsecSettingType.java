/*
 * Binds the ipsec-settingType XML complex type, pairing a config element with a policies element
 * in that order. JAXB fills both fields directly.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ipsec-settingType", propOrder = {"config", "policies"})
public class IpsecSettingType {

  @XmlElement(required = true)
  protected ConfigType config;
  // The policies child wraps a list of policy entries, so a non-null PoliciesType with an empty
  // list still writes a policies element with no children.
  @XmlElement(required = true)
  protected PoliciesType policies;

  public ConfigType getConfig() {
    return config;
  }

  public void setConfig(ConfigType value) {
    this.config = value;
  }

  public PoliciesType getPolicies() {
    return policies;
  }

  public void setPolicies(PoliciesType value) {
    this.policies = value;
  }

}
