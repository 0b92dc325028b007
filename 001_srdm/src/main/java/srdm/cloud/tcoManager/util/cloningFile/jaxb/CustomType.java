package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>customTypeリファレンスクラス
 * <p>customTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customType", propOrder = {
    "id",
    "category",
    "facility"
})
public class CustomType {

  // The required flags on id, category and facility are not enforced when unmarshalling, so each
  // field can still be null.
  @XmlElement(required = true)
  protected IdType id;

  @XmlElement(required = true)
  protected CategoryType category;

  @XmlElement(required = true)
  protected FacilityType facility;


  /**
   * Get the id property.
   * @return Returns the id property.
   */
  public IdType getId() {
    // Returns null when the id element was absent.
    return this.id;
  }

  /**
   * Set the id property.
   * @param value The id property.
   */
  public void setId(final IdType value) {
    this.id = value;
  }

  /**
   * Get the category property.
   * @return Returns the category property.
   */
  public CategoryType getCategory() {
    return this.category;
  }

  /**
   * Set the category property.
   * @param value The category property.
   */
  public void setCategory(final CategoryType value) {
    this.category = value;
  }

  /**
   * Get the facility property.
   * @return Returns the facility property.
   */
  public FacilityType getFacility() {
    // facility is written last, after category.
    return this.facility;
  }

  /**
   * Set the facility property.
   * @param value The facility property.
   */
  public void setFacility(final FacilityType value) {
    this.facility = value;
  }
}
