/*
 * Binds the lpd-configType XML complex type, whose status, port, timeout and banner children JAXB
 * fills through the fields and writes in that order.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "lpd-configType", propOrder = {"status", "port", "timeout", "banner"})
public class LpdConfigType {

  @XmlElement(required = true)
  protected StatusType status;
  @XmlElement(required = true)
  protected PortType port;
  // TimeoutType is the same class used by IkeSettingType and Ieee8021XSettingType, so a change to
  // it affects all three elements.
  @XmlElement(required = true)
  protected TimeoutType timeout;
  @XmlElement(required = true)
  protected BannerType banner;

  public StatusType getStatus() {
    return status;
  }

  public void setStatus(StatusType value) {
    this.status = value;
  }

  public PortType getPort() {
    return port;
  }

  public void setPort(PortType value) {
    this.port = value;
  }

  public TimeoutType getTimeout() {
    return timeout;
  }

  public void setTimeout(TimeoutType value) {
    this.timeout = value;
  }

  public BannerType getBanner() {
    return banner;
  }

  public void setBanner(BannerType value) {
    this.banner = value;
  }

}
