package srdm.cloud.fss.conv.convert;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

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
 *       &lt;sequence>
 *         &lt;element ref="{http://fss.srdm/fsscnv}cnv_3rd" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="src_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dst_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "cnv3rd" })
@XmlRootElement(name = "cnv_2nd")
public class Cnv2nd {

  /**
   * 第3階層の情報
   */
  @XmlElement(name = "cnv_3rd", required = true)
  protected List<Cnv3rd> cnv3rd;

  /**
   * 元データの名前
   */
  @XmlAttribute(name = "src_name")
  protected String srcName;

  /**
   * 変換後データの名前
   */
  @XmlAttribute(name = "dst_name")
  protected String dstName;

  /**
   * Gets the value of the cnv3rd property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the cnv3rd property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getCnv3rd().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Cnv3rd }
   *
   *
   */
  public List<Cnv3rd> getCnv3rd() {
    // Lazy creation keeps callers free of null checks; an element with no cnv_3rd children yields
    // an empty list, not null.
    if (cnv3rd == null) {
      cnv3rd = new ArrayList<>();
    }
    // Returns the live list, so changes made through it reach the marshalled XML directly.
    return this.cnv3rd;
  }

  /**
   * Gets the value of the srcName property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getSrcName() {
    // Optional attribute, so this may be null.
    return srcName;
  }

  /**
   * Sets the value of the srcName property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setSrcName(String value) {
    // Null omits src_name when marshalling.
    this.srcName = value;
  }

  /**
   * Gets the value of the dstName property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getDstName() {
    // Optional attribute, so this may be null.
    return dstName;
  }

  /**
   * Sets the value of the dstName property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setDstName(String value) {
    // Null omits dst_name when marshalling.
    this.dstName = value;
  }

}
