package srdm.cloud.fss.conv.output;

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
 *         &lt;element ref="{http://fss.srdm/fssout}level2" maxOccurs="unbounded"/>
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
@XmlType(name = "", propOrder = { "out2nd" })
@XmlRootElement(name = "level1")
public class Out1st {

  /**
   * 2階層目の情報
   */
  @XmlElement(name = "level2", required = true)
  protected List<Out2nd> out2nd;

  /**
   * 1階層の名前
   */
  @XmlAttribute(name = "name")
  protected String name;

  /**
   * Gets the value of the out2nd property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the out2nd property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getOut2nd().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Out2nd }
   *
   *
   */
  public List<Out2nd> getOut2nd() {
    // Lazy creation keeps callers free of null checks; an empty list marshals with no level2
    // children.
    if (out2nd == null) {
      out2nd = new ArrayList<>();
    }
    // Returns the live list, so edits made through it go into the output.
    return this.out2nd;
  }

  /**
   * 1階層の名前
   *
   * @return possible object is {@link String }
   *
   */
  public String getName() {
    // Optional attribute, so this may be null.
    return name;
  }

  /**
   * 1階層の名前
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setName(String value) {
    // Null omits the name attribute when marshalling.
    this.name = value;
  }

}
