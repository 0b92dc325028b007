package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>dns-configTypeリファレンスクラス
 * <p>dns-configTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dns-configType", propOrder = {
    "primaryAddress",
    "secondaryAddress",
    "timeout",
    "domainName",
    "update",
    "updateInterval"
})
public class DnsConfigType {

  // All six fields are marked required, but that is only enforced when validating against a
  // schema. Without validation, a missing element leaves its field null.
  @XmlElement(name = "primary-address", required = true)
  protected PrimaryAddressType primaryAddress;

  // Maps secondary-address. Its place in propOrder puts it right after primary-address.
  @XmlElement(name = "secondary-address", required = true)
  protected SecondaryAddressType secondaryAddress;

  @XmlElement(required = true)
  protected TimeoutType timeout;

  // Maps the hyphenated element domain-name to domainName.
  @XmlElement(name = "domain-name", required = true)
  protected DomainNameType domainName;

  @XmlElement(required = true)
  protected UpdateType update;

  // Maps update-interval. It is written last, after update.
  @XmlElement(name = "update-interval", required = true)
  protected UpdateIntervalType updateInterval;

  /**
   * Get the primaryAddress property.
   * @return Returns the primaryAddress property.
   */
  public PrimaryAddressType getPrimaryAddress() {
    // Returns null when primary-address was absent.
    return primaryAddress;
  }

  /**
   * Set the primaryAddress property.
   * @param value The primaryAddress property.
   */
  public void setPrimaryAddress(final PrimaryAddressType value) {
    this.primaryAddress = value;
  }

  /**
   * Get the secondaryAddress property.
   * @return Returns the secondaryAddress property.
   */
  public SecondaryAddressType getSecondaryAddress() {
    return secondaryAddress;
  }

  /**
   * Set the secondaryAddress property.
   * @param value The secondaryAddress property.
   */
  public void setSecondaryAddress(final SecondaryAddressType value) {
    this.secondaryAddress = value;
  }

  /**
   * Get the timeout property.
   * @return Returns the timeout property.
   */
  public TimeoutType getTimeout() {
    return timeout;
  }

  /**
   * Set the timeout property.
   * @param value The timeout property.
   */
  public void setTimeout(final TimeoutType value) {
    this.timeout = value;
  }

  /**
   * Get the domainName property.
   * @return Returns the domainName property.
   */
  public DomainNameType getDomainName() {
    return domainName;
  }

  /**
   * Set the domainName property.
   * @param value The domainName property.
   */
  public void setDomainName(final DomainNameType value) {
    this.domainName = value;
  }

  /**
   * Get the update property.
   * @return Returns the update property.
   */
  public UpdateType getUpdate() {
    return update;
  }

  /**
   * Set the update property.
   * @param value The update property.
   */
  public void setUpdate(final UpdateType value) {
    this.update = value;
  }

  /**
   * Get the updateInterval property.
   * @return Returns the updateInterval property.
   */
  public UpdateIntervalType getUpdateInterval() {
    // Returns null when update-interval was absent.
    return updateInterval;
  }

  /**
   * Set the updateInterval property.
   * @param value The updateInterval property.
   */
  public void setUpdateInterval(final UpdateIntervalType value) {
    this.updateInterval = value;
  }
}
