/*
 * JAXB binding for one filter-address entry, an element with optional id, start-address and
 * end-address children that are written in that order. None of the children is marked required, so
 * any of the three getters can return null after unmarshalling, and the setters store references
 * as given.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filter-addressType", propOrder = {
    "id",
    "startAddress",
    "endAddress"
})
public class FilterAddressType {

    // Without an XmlElement name this binds to a child element literally named id, matching the
    // field name.
    protected IdType id;
    // The hyphenated name must match the XML exactly; without it JAXB would look for an element
    // named startAddress.
    @XmlElement(name = "start-address")
    protected StartAddressType startAddress;
    // Same hyphenated mapping as start-address; the two values are held separately, and nothing
    // here checks how they relate.
    @XmlElement(name = "end-address")
    protected EndAddressType endAddress;

    public IdType getId() {
        return id;
    }

    public void setId(IdType value) {
        this.id = value;
    }

    public StartAddressType getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(StartAddressType value) {
        this.startAddress = value;
    }

    public EndAddressType getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(EndAddressType value) {
        this.endAddress = value;
    }

}
