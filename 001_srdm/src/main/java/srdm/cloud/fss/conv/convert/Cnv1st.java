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
 *         &lt;element ref="{http://fss.srdm/fsscnv}cnv_2nd" maxOccurs="unbounded"/>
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
@XmlType(name = "", propOrder = { "cnv2nd" })
@XmlRootElement(name = "cnv_1st")
public class Cnv1st {

  /**
   * 第2階層の情報
   */
  @XmlElement(name = "cnv_2nd", required = true)
  protected List<Cnv2nd> cnv2nd;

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
   * Gets the value of the cnv2nd property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the cnv2nd property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getCnv2nd().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Cnv2nd }
   *
   *
   */
  public List<Cnv2nd> getCnv2nd() {
    // The list is created on first access, so callers never get null even when the element was
    // absent or the object was built by hand; an empty list then marshals as no cnv_2nd elements.
    if (cnv2nd == null) {
      cnv2nd = new ArrayList<>();
    }
    // The live field is returned, so adding or removing entries here changes what is marshalled;
    // there is no setter for this reason.
    return this.cnv2nd;
  }

  /**
   * Gets the value of the srcName property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getSrcName() {
    // Null when the src_name attribute was absent, since the attribute is optional.
    return srcName;
  }

  /**
   * Sets the value of the srcName property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setSrcName(String value) {
    // Null clears the attribute, and it is then left out on marshalling.
    this.srcName = value;
  }

  /**
   * Gets the value of the dstName property.
   *
   * @return possible object is {@link String }
   *
   */
  public String getDstName() {
    // Null when dst_name was absent from the input.
    return dstName;
  }

  /**
   * Sets the value of the dstName property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setDstName(String value) {
    // Null removes dst_name from the marshalled output.
    this.dstName = value;
  }

}
