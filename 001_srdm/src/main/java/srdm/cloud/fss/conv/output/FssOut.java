package srdm.cloud.fss.conv.output;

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
 *         &lt;element ref="{http://fss.srdm/fssout}level1" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "out1st" })
@XmlRootElement(name = "fss_out")
public class FssOut {

  /**
   * 第1階層
   */
  @XmlElement(name = "level1", required = true)
  protected List<Out1st> out1st;

  /**
   * Gets the value of the out1st property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the out1st property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getOut1st().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Out1st }
   *
   *
   */
  public List<Out1st> getOut1st() {
    // Created on first access, so an empty fss_out still yields a list rather than null.
    if (out1st == null) {
      out1st = new ArrayList<>();
    }
    // The live list is returned; what is added here is what gets marshalled.
    return this.out1st;
  }

}
