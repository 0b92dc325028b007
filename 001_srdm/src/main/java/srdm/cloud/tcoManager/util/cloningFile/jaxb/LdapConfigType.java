/*
 * Binds the ldap-configType XML complex type, whose status, default-id, address-books and
 * default-authentication-server children are written in that order through direct field access.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ldap-configType", propOrder = {"status", "defaultId", "addressBooks", "defaultAuthenticationServer"})
public class LdapConfigType {

  @XmlElement(required = true)
  protected StatusType status;
  @XmlElement(name = "default-id", required = true)
  protected DefaultIdType defaultId;
  // Unlike the other three children, address-books has no required flag, so the schema mapping
  // treats it as optional. When it is absent on unmarshal, the field stays null and
  // getAddressBooks returns null, so callers must check before use.
  @XmlElement(name = "address-books")
  protected AddressBooksType addressBooks;
  @XmlElement(name = "default-authentication-server", required = true)
  protected DefaultAuthenticationServerType defaultAuthenticationServer;

  public StatusType getStatus() {
    return status;
  }

  public void setStatus(StatusType value) {
    this.status = value;
  }

  public DefaultIdType getDefaultId() {
    return defaultId;
  }

  public void setDefaultId(DefaultIdType value) {
    this.defaultId = value;
  }

  public AddressBooksType getAddressBooks() {
    return addressBooks;
  }

  public void setAddressBooks(AddressBooksType value) {
    this.addressBooks = value;
  }

  public DefaultAuthenticationServerType getDefaultAuthenticationServer() {
    return defaultAuthenticationServer;
  }

  public void setDefaultAuthenticationServer(DefaultAuthenticationServerType value) {
    this.defaultAuthenticationServer = value;
  }

}
