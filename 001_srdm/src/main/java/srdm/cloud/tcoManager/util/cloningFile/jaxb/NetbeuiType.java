/*
 * Binds the netbeuiType XML complex type, whose only content is a required status element that
 * JAXB reads and writes directly through the field.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "netbeuiType", propOrder = {"status"})
public class NetbeuiType {

  @XmlElement(required = true)
  protected StatusType status;

  public StatusType getStatus() {
    return status;
  }

  public void setStatus(StatusType value) {
    this.status = value;
  }

}
