/*
 * Binds the ieee8021x-settingType XML complex type to a plain Java bean for the cloning file.
 * Because of field access, JAXB reads and writes the six child objects straight through the
 * fields. The children are always written in the propOrder sequence type, username, password,
 * timeout, retry, authentication, whatever order the setters are called in.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ieee8021x-settingType", propOrder = {"type", "username", "password", "timeout", "retry", "authentication"})
public class Ieee8021XSettingType {

  // Every element here is flagged required for the schema mapping. A field left null is still just
  // left out when marshalled, so callers must fill all six to produce a complete element.
  @XmlElement(required = true)
  protected TypeType type;
  @XmlElement(required = true)
  protected UsernameType username;
  @XmlElement(required = true)
  protected PasswordType password;
  @XmlElement(required = true)
  protected TimeoutType timeout;
  @XmlElement(required = true)
  protected RetryType retry;
  @XmlElement(required = true)
  protected AuthenticationType authentication;

  public TypeType getType() {
    return type;
  }

  public void setType(TypeType value) {
    this.type = value;
  }

  public UsernameType getUsername() {
    return username;
  }

  public void setUsername(UsernameType value) {
    this.username = value;
  }

  public PasswordType getPassword() {
    return password;
  }

  public void setPassword(PasswordType value) {
    this.password = value;
  }

  public TimeoutType getTimeout() {
    return timeout;
  }

  public void setTimeout(TimeoutType value) {
    this.timeout = value;
  }

  public RetryType getRetry() {
    return retry;
  }

  public void setRetry(RetryType value) {
    this.retry = value;
  }

  public AuthenticationType getAuthentication() {
    return authentication;
  }

  public void setAuthentication(AuthenticationType value) {
    this.authentication = value;
  }

}
