/*
 * Binds the ipsecType XML complex type, a wrapper holding only a required status element that JAXB
 * reads and writes directly through the field.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ipsecType", propOrder = {"status"})
public class IpsecType {

  @XmlElement(required = true)
  protected StatusType status;

  public StatusType getStatus() {
    return status;
  }

  public void setStatus(StatusType value) {
    this.status = value;
  }

}
