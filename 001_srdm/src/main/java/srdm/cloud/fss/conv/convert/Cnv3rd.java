package srdm.cloud.fss.conv.convert;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="bytes" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="type" use="required" type="{http://fss.srdm/fsscnv}DataType" />
 *       &lt;attribute name="max" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "cnv_3rd")
public class Cnv3rd {

  /**
   * 項目名
   */
  @XmlAttribute(name = "name", required = true)
  protected String name;

  /**
   * 項目のバイト数
   */
  @XmlAttribute(name = "bytes", required = true)
  protected int bytes;

  /**
   * 3階層の項目のデータ型
   */
  @XmlAttribute(name = "type", required = true)
  protected DataType type;

  /**
   * 上限
   */
  @XmlAttribute(name = "max", required = false)
  protected Integer max;

  /**
   * 本項目の名前
   *
   * @return possible object is {@link String }
   *
   */
  public String getName() {
    // May still be null if the input lacked the attribute, because required=true is not enforced
    // on unmarshalling unless schema validation is switched on.
    return name;
  }

  /**
   * 本項目の名前
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * 本項目のバイト数
   *
   */
  public int getBytes() {
    // Primitive int, so a missing bytes attribute reads as 0 rather than null, and it cannot be
    // told apart from an explicit 0.
    return bytes;
  }

  /**
   * 本項目のバイト数
   *
   */
  public void setBytes(int value) {
    // Always written on marshalling, even when 0.
    this.bytes = value;
  }

  /**
   * 本項目のデータ型
   *
   * @return possible object is {@link DataType }
   *
   */
  public DataType getType() {
    // Null if the type attribute was absent or its value matched no DataType constant.
    return type;
  }

  /**
   * 本項目のデータ型
   *
   * @param value allowed object is {@link DataType }
   *
   */
  public void setType(DataType value) {
    this.type = value;
  }

  /**
   * Gets the value of the max property.
   *
   * @return possible object is {@link Integer }
   *
   */
  public Integer getMax() {
    // Boxed so that an absent max gives null, which differs from an explicit 0.
    return max;
  }

  /**
   * Sets the value of the max property.
   *
   * @param value allowed object is {@link Integer }
   *
   */
  public void setMax(Integer value) {
    // Null leaves max out of the marshalled output.
    this.max = value;
  }

}
