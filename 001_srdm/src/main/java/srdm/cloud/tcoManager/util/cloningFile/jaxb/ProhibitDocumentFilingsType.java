package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for prohibit-document-filingsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "prohibit-document-filingsType", propOrder = {
    "prohibitDocumentFiling"
})
public class ProhibitDocumentFilingsType {

    // Each repeated "prohibit-document-filing" element becomes one entry, in document order, and
    // duplicates are retained.
    @XmlElement(name = "prohibit-document-filing")
    protected List<ProhibitDocumentFilingType> prohibitDocumentFiling;

    /**
     * Gets the value of the prohibitDocumentFiling property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the prohibitDocumentFiling property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getProhibitDocumentFiling().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ProhibitDocumentFilingType }
     * 
     * 
     */
    public List<ProhibitDocumentFilingType> getProhibitDocumentFiling() {
        // Lazy creation means this never returns null. An empty list stands for no entries.
        if (prohibitDocumentFiling == null) {
            prohibitDocumentFiling = new ArrayList<ProhibitDocumentFilingType>();
        }
        // The list is live, with no set method. Callers add or remove entries through it.
        return this.prohibitDocumentFiling;
    }
}
