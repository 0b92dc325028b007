/*
 * JAXB binding for one level2 element: the element text is bound to value and the name attribute
 * to name. Because of FIELD access, the fields are bound directly and the accessors are not.
 */
package srdm.cloud.fss.conv.input;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * One data record under level1: &lt;level2 name="..."&gt;hex data&lt;/level2&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "level2")
public class In2nd {

  /**
   * Kept as the raw text of the element; this class does no decoding.
   */
  @XmlValue
  protected String value;

  @XmlAttribute(name = "name")
  protected String name;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }
}
