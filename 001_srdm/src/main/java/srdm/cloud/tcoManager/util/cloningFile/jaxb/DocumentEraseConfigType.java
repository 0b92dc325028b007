package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>document-erase-configTypeリファレンスクラス
 * <p>document-erase-configTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document-erase-configType", propOrder = {
    "filing",
    "quickfile"
})
public class DocumentEraseConfigType {

  // Both elements are marked required, but unmarshalling does not enforce that, so either one can
  // be null.
  @XmlElement(required = true)
  protected FilingType filing;

  // This uses QuickfileType2, not a class named QuickfileType, so code reaching this field has to
  // use QuickfileType2.
  @XmlElement(required = true)
  protected QuickfileType2 quickfile;

  /**
   * Get the filing property.
   * @return Returns the filing property.
   */
  public FilingType getFiling() {
    return filing;
  }

  /**
   * Set the filing property.
   * @param value The filing property.
   */
  public void setFiling(final FilingType value) {
    this.filing = value;
  }

  /**
   * Get the quickfile property.
   * @return Returns the quickfile property.
   */
  public QuickfileType2 getQuickfile() {
    // Returns null when the quickfile element was absent.
    return quickfile;
  }

  /**
   * Set the quickfile property.
   * @param value The quickfile property.
   */
  public void setQuickfile(final QuickfileType2 value) {
    this.quickfile = value;
  }
}
