package srdm.cloud.fss.conv.input;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{http://fss.srdm/fssin}level1" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "in1st" })
@XmlRootElement(name = "fss_in")
public class FssIn {

  /**
   * 第1階層
   */
  @XmlElement(name = "level1", required = true)
  protected List<In1st> in1st;

  /**
   * Gets the value of the in1st property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the in1st property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getIn1st().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link In1st }
   *
   *
   */
  public List<In1st> getIn1st() {
    // Created on first access, so an fss_in with no level1 elements gives an empty list instead of
    // null.
    if (in1st == null) {
      in1st = new ArrayList<>();
    }
    // The live list is returned and modifying it changes the bound object, which is why there is
    // no setter.
    return this.in1st;
  }

}
