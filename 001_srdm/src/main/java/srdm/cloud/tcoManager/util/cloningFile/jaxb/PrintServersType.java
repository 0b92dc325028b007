package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for print-serversType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "print-serversType", propOrder = {
    "printServer"
})
public class PrintServersType {

    // Repeated "print-server" elements collect into this list in document order. There are no
    // wrapper elements, and duplicates are kept as separate entries.
    @XmlElement(name = "print-server")
    protected List<PrintServerType> printServer;

    /**
     * Gets the value of the printServer property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the printServer property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPrintServer().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link PrintServerType }
     * 
     * 
     */
    public List<PrintServerType> getPrintServer() {
        // The list is created lazily, so this getter never returns null. An empty list means no
        // "print-server" elements.
        if (printServer == null) {
            printServer = new ArrayList<PrintServerType>();
        }
        // The live list is returned. Edits made by the caller change what is marshalled.
        return this.printServer;
    }

}
