/*
 * Binds the ike-settingType XML complex type through field access, so JAXB fills and reads the
 * four fields directly and the accessors serve Java callers only. Children are written in the
 * order shared-key, lifetime, lifesize, timeout.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ike-settingType", propOrder = {"sharedKey", "lifetime", "lifesize", "timeout"})
public class IkeSettingType {

  // The explicit name maps the camel-case field to the hyphenated shared-key element. The other
  // three elements use their field names unchanged.
  @XmlElement(name = "shared-key", required = true)
  protected SharedKeyType sharedKey;
  @XmlElement(required = true)
  protected LifetimeType lifetime;
  @XmlElement(required = true)
  protected LifesizeType lifesize;
  @XmlElement(required = true)
  protected TimeoutType timeout;

  public SharedKeyType getSharedKey() {
    return sharedKey;
  }

  public void setSharedKey(SharedKeyType value) {
    this.sharedKey = value;
  }

  public LifetimeType getLifetime() {
    return lifetime;
  }

  public void setLifetime(LifetimeType value) {
    this.lifetime = value;
  }

  public LifesizeType getLifesize() {
    return lifesize;
  }

  public void setLifesize(LifesizeType value) {
    this.lifesize = value;
  }

  public TimeoutType getTimeout() {
    return timeout;
  }

  public void setTimeout(TimeoutType value) {
    this.timeout = value;
  }

}
