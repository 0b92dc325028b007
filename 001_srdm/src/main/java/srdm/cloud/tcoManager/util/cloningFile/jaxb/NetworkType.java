/*
 * Binds the networkType XML complex type, grouping config, security and protocol children in that
 * order, and JAXB maps them straight onto the fields.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "networkType", propOrder = {"config", "security", "protocol"})
public class NetworkType {

  // ConfigType is the same class IpsecSettingType uses for its config element, so both elements
  // share one content model.
  @XmlElement(required = true)
  protected ConfigType config;
  @XmlElement(required = true)
  protected SecurityType security;
  @XmlElement(required = true)
  protected ProtocolType protocol;

  public ConfigType getConfig() {
    return config;
  }

  public void setConfig(ConfigType value) {
    this.config = value;
  }

  public SecurityType getSecurity() {
    return security;
  }

  public void setSecurity(SecurityType value) {
    this.security = value;
  }

  public ProtocolType getProtocol() {
    return protocol;
  }

  public void setProtocol(ProtocolType value) {
    this.protocol = value;
  }

}
