/*
 * Binds the limitPrinterJobType XML complex type with two children, limit-mode and limit-type,
 * which JAXB accesses directly.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "limitPrinterJobType", propOrder = {"limitMode", "limitType"})
public class LimitPrinterJobType {

  // The fields are declared type-first, but propOrder lists limitMode first, so limit-mode is
  // written before limit-type. Declaration order has no effect on the XML.
  @XmlElement(name = "limit-type", required = true)
  protected LimitType limitType;

  @XmlElement(name = "limit-mode", required = true)
  protected LimitMode limitMode;

  public LimitType getLimitType() {
    return limitType;
  }

  public void setLimitType(LimitType value) {
    this.limitType = value;
  }

  public LimitMode getLimitMode() {
    return limitMode;
  }

  public void setLimitMode(LimitMode value) {
    this.limitMode = value;
  }

}
