/*
 * Binds the mdns-configType XML complex type, with status, server-name, domain-name and priority
 * written in that order. JAXB uses the fields directly rather than the accessors.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mdns-configType", propOrder = {"status", "serverName", "domainName", "priority"})
public class MdnsConfigType {

  @XmlElement(required = true)
  protected StatusType status;
  // Only server-name and domain-name need explicit names because their fields are camel case.
  // Status and priority already match their element names.
  @XmlElement(name = "server-name", required = true)
  protected ServerNameType serverName;
  @XmlElement(name = "domain-name", required = true)
  protected DomainNameType domainName;
  @XmlElement(required = true)
  protected PriorityType priority;

  public StatusType getStatus() {
    return status;
  }

  public void setStatus(StatusType value) {
    this.status = value;
  }

  public ServerNameType getServerName() {
    return serverName;
  }

  public void setServerName(ServerNameType value) {
    this.serverName = value;
  }

  public DomainNameType getDomainName() {
    return domainName;
  }

  public void setDomainName(DomainNameType value) {
    this.domainName = value;
  }

  public PriorityType getPriority() {
    return priority;
  }

  public void setPriority(PriorityType value) {
    this.priority = value;
  }

}
