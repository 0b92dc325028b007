package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>customsTypeリファレンスクラス
 * <p>customsTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customsType", propOrder = {
    "custom"
})
public class CustomsType {

  // There is no @XmlElement, so each list item is read from and written to a repeated element
  // named "custom".
  protected List<CustomType> custom;

  /**
   * Gets the value of the custom property.
   *
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the custom property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getCustom().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link CustomType }
   *
   *
   * @return Returns the custom property.
   */
  public List<CustomType> getCustom() {
    // The list is created on first access so callers never get null. An empty list writes no
    // custom elements.
    if (custom == null) {
      custom = new ArrayList<CustomType>();
    }
    // This is the live list, so adding to it or removing from it changes what gets marshalled.
    return this.custom;
  }
}
