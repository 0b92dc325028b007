/*
 * JAXB binding for one filter-mac-address entry, an element with optional id and mac-address
 * children written in that order. Neither child is marked required, so either getter may return
 * null after unmarshalling.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filter-mac-addressType", propOrder = {
    "id",
    "macAddress"
})
public class FilterMacAddressType {

    // Binds to a child element named id, taken from the field name because there is no XmlElement
    // name.
    protected IdType id;
    // The explicit hyphenated name is what matches the XML; the field name alone would map to
    // macAddress instead.
    @XmlElement(name = "mac-address")
    protected MacAddressType macAddress;

    public IdType getId() {
        return id;
    }

    public void setId(IdType value) {
        this.id = value;
    }

    public MacAddressType getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(MacAddressType value) {
        this.macAddress = value;
    }

}
