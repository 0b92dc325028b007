package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for prohibit-list-printType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "prohibit-list-printType", propOrder = {
    "customSetting",
    "address",
    "documentFilingFolder"
})
public class ProhibitListPrintType {

    // Maps "custom-setting". All three elements are marked required, but any of them may still be
    // null after unmarshalling.
    @XmlElement(name = "custom-setting", required = true)
    protected CustomSettingType customSetting;
    @XmlElement(required = true)
    protected AddressType address;
    // Maps "document-filing-folder". It is last in propOrder.
    @XmlElement(name = "document-filing-folder", required = true)
    protected DocumentFilingFolderType documentFilingFolder;

    /**
     * Gets the value of the customSetting property.
     * 
     * @return
     *     possible object is
     *     {@link CustomSettingType }
     *     
     */
    public CustomSettingType getCustomSetting() {
        // Returns null if "custom-setting" was missing.
        return customSetting;
    }

    /**
     * Sets the value of the customSetting property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomSettingType }
     *     
     */
    public void setCustomSetting(CustomSettingType value) {
        this.customSetting = value;
    }

    /**
     * Gets the value of the address property.
     * 
     * @return
     *     possible object is
     *     {@link AddressType }
     *     
     */
    public AddressType getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddressType }
     *     
     */
    public void setAddress(AddressType value) {
        this.address = value;
    }

    /**
     * Gets the value of the documentFilingFolder property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentFilingFolderType }
     *     
     */
    public DocumentFilingFolderType getDocumentFilingFolder() {
        return documentFilingFolder;
    }

    /**
     * Sets the value of the documentFilingFolder property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentFilingFolderType }
     *     
     */
    public void setDocumentFilingFolder(DocumentFilingFolderType value) {
        this.documentFilingFolder = value;
    }

}
