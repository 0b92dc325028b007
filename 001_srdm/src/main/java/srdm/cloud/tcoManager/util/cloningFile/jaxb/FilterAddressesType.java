/*
 * JAXB binding for the filter-addresses container, holding zero or more filter-address entries in
 * document order as FilterAddressType objects.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filter-addressesType", propOrder = {
    "filterAddress"
})
public class FilterAddressesType {

    // Stays null after unmarshalling when there are no filter-address children, until the getter
    // creates an empty list.
    @XmlElement(name = "filter-address")
    protected List<FilterAddressType> filterAddress;

    // Returns the live list, never null, and there is no setter; callers add or remove entries
    // through this list directly.
    public List<FilterAddressType> getFilterAddress() {
        if (filterAddress == null) {
            filterAddress = new ArrayList<FilterAddressType>();
        }
        return filterAddress;
    }

}
