/*
 * JAXB binding for the filter-config element, with four optional children written in the order
 * status, filter-mode, filter-addresses, filter-mac-addresses. The scalar children, status and
 * filter-mode, are single wrapper objects. The two address children are containers whose getters
 * expose live lists of FilterAddressType and FilterMacAddressType entries. No child is marked
 * required, so each getter here returns null when the matching element is missing, and a caller
 * walking down to the address lists must check each level for null first.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * network/security/filter-config: element names as read by AbstractSecurityCompare
 * (filter-config/status, filter-config/filter-mode, filter-addresses/filter-address, filter-mac-addresses/filter-mac-address).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filter-configType", propOrder = {
    "status",
    "filterMode",
    "filterAddresses",
    "filterMacAddresses"
})
public class FilterConfigType {

    // Binds to a child element named status, since no XmlElement name is given; null if it is
    // absent.
    protected StatusType status;
    @XmlElement(name = "filter-mode")
    protected FilterModeType filterMode;
    // Holds the container, not the list itself; when this is null, no filter-addresses element was
    // present at all.
    @XmlElement(name = "filter-addresses")
    protected FilterAddressesType filterAddresses;
    // Null when filter-mac-addresses is missing; when present, its entries are reached through its
    // getFilterMacAddress list.
    @XmlElement(name = "filter-mac-addresses")
    protected FilterMacAddressesType filterMacAddresses;

    // Returns null rather than a default when status was absent, so callers must guard before
    // reading deeper.
    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType value) {
        this.status = value;
    }

    public FilterModeType getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(FilterModeType value) {
        this.filterMode = value;
    }

    public FilterAddressesType getFilterAddresses() {
        return filterAddresses;
    }

    public void setFilterAddresses(FilterAddressesType value) {
        this.filterAddresses = value;
    }

    public FilterMacAddressesType getFilterMacAddresses() {
        return filterMacAddresses;
    }

    public void setFilterMacAddresses(FilterMacAddressesType value) {
        this.filterMacAddresses = value;
    }

}
