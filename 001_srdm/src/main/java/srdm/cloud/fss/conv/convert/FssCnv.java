package srdm.cloud.fss.conv.convert;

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
 *         &lt;element ref="{http://fss.srdm/fsscnv}cnv_1st" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "cnv1st" })
@XmlRootElement(name = "fss_cnv")
public class FssCnv {

  /**
   * 第1階層
   */
  @XmlElement(name = "cnv_1st", required = true)
  protected List<Cnv1st> cnv1st;

  /**
   * Gets the value of the cnv1st property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot.
   * Therefore any modification you make to the returned list will be present
   * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the cnv1st property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getCnv1st().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link Cnv1st }
   *
   *
   */
  public List<Cnv1st> getCnv1st() {
    // Created lazily so the root never hands out null, even for an empty fss_cnv document.
    if (cnv1st == null) {
      cnv1st = new ArrayList<>();
    }
    // The live list is returned; edits to it are what gets marshalled, and no setter exists.
    return this.cnv1st;
  }

}
