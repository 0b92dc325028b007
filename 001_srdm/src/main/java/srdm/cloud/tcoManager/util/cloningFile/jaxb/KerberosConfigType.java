/*
 * Binds the kerberos-configType XML complex type, holding a server address, status, port and realm
 * written in that order. JAXB uses the fields directly. StatusType and PortType are the same
 * classes used by the other protocol config types in this package.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "kerberos-configType", propOrder = {"serverAddress", "status", "port", "realm"})
public class KerberosConfigType {

  // Only server-address needs an explicit name; the other three elements keep their field names.
  @XmlElement(name = "server-address", required = true)
  protected ServerAddressType serverAddress;
  @XmlElement(required = true)
  protected StatusType status;
  @XmlElement(required = true)
  protected PortType port;
  @XmlElement(required = true)
  protected RealmType realm;

  public ServerAddressType getServerAddress() {
    return serverAddress;
  }

  public void setServerAddress(ServerAddressType value) {
    this.serverAddress = value;
  }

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

  public RealmType getRealm() {
    return realm;
  }

  public void setRealm(RealmType value) {
    this.realm = value;
  }

}
