package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for prohibit-document-filingType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "prohibit-document-filingType", propOrder = {
    "id",
    "type",
    "share",
    "quickFile",
    "confidential"
})
public class ProhibitDocumentFilingType {

    // Every field in this type is marked required. Missing elements still unmarshal as null, so
    // callers should not assume non-null.
    @XmlElement(required = true)
    protected IdType id;
    @XmlElement(required = true)
    protected TypeType type;
    @XmlElement(required = true)
    protected ShareType share;
    // Maps "quick-file". It sits between "share" and "confidential" in propOrder, and marshalling
    // follows that order.
    @XmlElement(name = "quick-file", required = true)
    protected QuickFileType quickFile;
    @XmlElement(required = true)
    protected ConfidentialType confidential;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link IdType }
     *     
     */
    public IdType getId() {
        // Returns null when the "id" element was absent.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link IdType }
     *     
     */
    public void setId(IdType value) {
        // Accepts null. A null field is left out when marshalled.
        this.id = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link TypeType }
     *     
     */
    public TypeType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link TypeType }
     *     
     */
    public void setType(TypeType value) {
        this.type = value;
    }

    /**
     * Gets the value of the share property.
     * 
     * @return
     *     possible object is
     *     {@link ShareType }
     *     
     */
    public ShareType getShare() {
        return share;
    }

    /**
     * Sets the value of the share property.
     * 
     * @param value
     *     allowed object is
     *     {@link ShareType }
     *     
     */
    public void setShare(ShareType value) {
        this.share = value;
    }

    /**
     * Gets the value of the quickFile property.
     * 
     * @return
     *     possible object is
     *     {@link QuickFileType }
     *     
     */
    public QuickFileType getQuickFile() {
        return quickFile;
    }

    /**
     * Sets the value of the quickFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link QuickFileType }
     *     
     */
    public void setQuickFile(QuickFileType value) {
        this.quickFile = value;
    }

    /**
     * Gets the value of the confidential property.
     * 
     * @return
     *     possible object is
     *     {@link ConfidentialType }
     *     
     */
    public ConfidentialType getConfidential() {
        return confidential;
    }

    /**
     * Sets the value of the confidential property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfidentialType }
     *     
     */
    public void setConfidential(ConfidentialType value) {
        this.confidential = value;
    }

}
