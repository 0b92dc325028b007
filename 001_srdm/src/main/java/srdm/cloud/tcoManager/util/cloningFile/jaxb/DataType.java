package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>dataTypeリファレンスクラス
 * <p>dataTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataType", propOrder = {
    "value"
})
public class DataType {

  // The element text is kept as a raw string. Nothing here interprets it based on encodingMethod.
  @XmlElement(required = true)
  protected String value;

  // Maps an XML attribute, not a child element. It is null when the attribute is absent.
  @XmlAttribute(name = "encodingMethod")
  protected String encodingMethod;

  /**
   * Get the value property.
   * @return Returns the value property.
   */
  public String getValue() {
    return value;
  }


  /**
   * Set the value property.
   * @param value The value property.
   */
  public void setValue(final String value) {
    this.value = value;
  }

  /**
   * Get the encodingMethod property.
   * @return Returns the encodingMethod property.
   */
  public String getEncodingMethod() {
    // Returns null when the encodingMethod attribute was not present.
    return encodingMethod;
  }


  /**
   * Set the encodingMethod property.
   * @param value The encodingMethod property.
   */
  public void setEncodingMethod(final String value) {
    this.encodingMethod = value;
  }
}
