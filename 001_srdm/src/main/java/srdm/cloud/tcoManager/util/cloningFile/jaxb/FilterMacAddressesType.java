/*
 * JAXB binding for the filter-mac-addresses container, holding zero or more filter-mac-address
 * entries in document order as FilterMacAddressType objects.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filter-mac-addressesType", propOrder = {
    "filterMacAddress"
})
public class FilterMacAddressesType {

    // Null after unmarshalling when there are no filter-mac-address children; the getter replaces
    // null with an empty list.
    @XmlElement(name = "filter-mac-address")
    protected List<FilterMacAddressType> filterMacAddress;

    // Hands back the live list, never null, and no setter exists, so callers add or remove entries
    // directly on it.
    public List<FilterMacAddressType> getFilterMacAddress() {
        if (filterMacAddress == null) {
            filterMacAddress = new ArrayList<FilterMacAddressType>();
        }
        return filterMacAddress;
    }

}
