/*
 * Holds the repeated address-book elements as a list of AddressBookType entries.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "address-booksType", propOrder = { "addressBook" })
public class AddressBooksType {

    @XmlElement(name = "address-book")
    protected List<AddressBookType> addressBook;

    // Creates the list on first access and returns the live list; since there is no setter,
    // callers add entries to it directly, and with no address-book elements it comes back empty.
    public List<AddressBookType> getAddressBook() {
        if (addressBook == null) {
            addressBook = new ArrayList<AddressBookType>();
        }
        return this.addressBook;
    }

}
