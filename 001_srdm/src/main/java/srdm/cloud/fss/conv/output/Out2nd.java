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
 *         &lt;element ref="{http://fss.srdm/fssout}level3" maxOccurs="unbounded"/>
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
@XmlType(name = "", propOrder = { "out3rd" })
@XmlRootElement(name = "level2")
public class Out2nd {

  /**
   * 3階層目の情報
   */
  @XmlElement(name = "level3", required = true)
  protected List<Out3rd> out3rd;

  /**
   * 2階層目の項目名
   */
  @XmlAttribute(name = "name")
  protected String name;

  /**
   * Gets the value of the out3rd property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the out3rd property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getOut3rd().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Out3rd }
   *
   *
   */
  public List<Out3rd> getOut3rd() {
    // Created on first access, so a level2 with no level3 children gives an empty list.
    if (out3rd == null) {
      out3rd = new ArrayList<>();
    }
    // The live list is returned; changes to it are what gets marshalled.
    return this.out3rd;
  }

  /**
   * 2階層目の項目名
   *
   * @return possible object is {@link String }
   *
   */
  public String getName() {
    // Optional attribute, so this may be null.
    return name;
  }

  /**
   * 2階層目の項目名
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setName(String value) {
    // Null omits the name attribute from the output.
    this.name = value;
  }

}
