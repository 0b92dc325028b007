package srdm.cloud.fss.conv.input;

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
 *         &lt;element ref="{http://fss.srdm/fssin}level2" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "in2nd" })
@XmlRootElement(name = "level1")
public class In1st {

  /**
   * 第2階層の情報
   */
  @XmlElement(name = "level2", required = true)
  protected List<In2nd> in2nd;

  /**
   * 第1階層の項目名 <br/>
   * 例、顧客、商品情報など
   */
  @XmlAttribute(name = "name")
  protected String name;

  /**
   * Gets the value of the in2nd property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the in2nd property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getIn2nd().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link In2nd }
   *
   *
   */
  public List<In2nd> getIn2nd() {
    // Lazy creation means callers can iterate without null checks, even when no level2 child was
    // present.
    if (in2nd == null) {
      in2nd = new ArrayList<>();
    }
    // Returns the live list, not a copy; changes show up on marshalling.
    return this.in2nd;
  }

  /**
   * 項目の名称
   *
   * @return possible object is {@link String }
   *
   */
  public String getName() {
    // The name attribute is optional, so this may be null.
    return name;
  }

  /**
   * Sets the value of the name property.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setName(String value) {
    // Null drops the name attribute from the marshalled output.
    this.name = value;
  }

}
