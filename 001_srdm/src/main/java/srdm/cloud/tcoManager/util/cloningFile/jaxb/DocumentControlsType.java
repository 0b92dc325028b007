package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>document-controlsTypeリファレンスクラス
 * <p>document-controlsTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document-controlsType", propOrder = {
    "documentControl"
})
public class DocumentControlsType {

  // Each list item maps to a repeated document-control element.
  @XmlElement(name = "document-control")
  protected List<DocumentControlType> documentControl;

  /**
   * Gets the value of the documentControl property.
   *
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the documentControl property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getDocumentControl().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link DocumentControlType }
   *
   *
   * @return Returns the documentControl property.
   */
  public List<DocumentControlType> getDocumentControl() {
    // The list is created lazily, so this never returns null. An empty list writes no
    // document-control elements.
    if (documentControl == null) {
      documentControl = new ArrayList<DocumentControlType>();
    }
    // This returns the live list, not a copy, and there is no setter. Changes are made through the
    // returned list.
    return this.documentControl;
  }

}
