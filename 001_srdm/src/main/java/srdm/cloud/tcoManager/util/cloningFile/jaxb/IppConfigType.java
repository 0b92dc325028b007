/*
 * Binds the ipp-configType XML complex type, a status child followed by a port child. JAXB
 * accesses the fields directly and writes them in that order.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ipp-configType", propOrder = {"status", "port"})
public class IppConfigType {

  // A null status or port is left out on marshal despite the required flag.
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
