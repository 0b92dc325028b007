/*
 * Binds the ippssl-configType XML complex type with the same status-then-port shape as
 * IppConfigType, reusing StatusType and PortType. JAXB reads and writes the fields directly.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ippssl-configType", propOrder = {"status", "port"})
public class IppsslConfigType {

  // The content matches IppConfigType, but the XmlType name ippssl-configType makes it a separate
  // schema type.
  @XmlElement(required = true)
  protected StatusType status;
  @XmlElement(required = true)
  protected PortType port;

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

}
