package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>destinationTypeリファレンスクラス
 * <p>destinationTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "destinationType", propOrder = {
    "type",
    "address",
    "prefix",
    "portNumber"
})
public class DestinationType {

  // All four elements are marked required, but unmarshalling does not enforce this, so any of them
  // can be null.
  @XmlElement(required = true)
  protected TypeType type;

  @XmlElement(required = true)
  protected AddressType address;

  @XmlElement(required = true)
  protected PrefixType prefix;

  // Maps the hyphenated element port-number to portNumber.
  @XmlElement(name = "port-number", required = true)
  protected PortNumberType portNumber;

  /**
   * Get the type property.
   * @return Returns the type property.
   */
  public TypeType getType() {
    // Returns null when the type element was absent.
    return type;
  }

  /**
   * Set the type property.
   * @param value The type property.
   */
  public void setType(final TypeType value) {
    this.type = value;
  }

  /**
   * Get the address property.
   * @return Returns the address property.
   */
  public AddressType getAddress() {
    return address;
  }

  /**
   * Set the address property.
   * @param value The address property.
   */
  public void setAddress(final AddressType value) {
    this.address = value;
  }

  /**
   * Get the prefix property.
   * @return Returns the prefix property.
   */
  public PrefixType getPrefix() {
    return prefix;
  }

  /**
   * Set the prefix property.
   * @param value The prefix property.
   */
  public void setPrefix(final PrefixType value) {
    this.prefix = value;
  }

  /**
   * Get the portNumber property.
   * @return Returns the portNumber property.
   */
  public PortNumberType getPortNumber() {
    // Returns null when port-number was absent.
    return portNumber;
  }

  /**
   * Set the portNumber property.
   * @param value The portNumber property.
   */
  public void setPortNumber(final PortNumberType value) {
    this.portNumber = value;
  }

}
