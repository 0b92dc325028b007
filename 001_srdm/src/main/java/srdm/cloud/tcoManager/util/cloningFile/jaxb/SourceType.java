package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Describes a source entry: type, address, prefix and port number, written in that order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sourceType", propOrder = {
    "type",
    "address",
    "prefix",
    "portNumber"
})
public class SourceType {

    @XmlElement(required = true)
    protected TypeType type;
    @XmlElement(required = true)
    protected AddressType address;
    @XmlElement(required = true)
    protected PrefixType prefix;
    // Bound to "port-number"; the other three elements have the same name as their field.
    @XmlElement(name = "port-number", required = true)
    protected PortNumberType portNumber;

    /**
     * Obtiene el valor de la propiedad type.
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
     * Define el valor de la propiedad type.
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
     * Obtiene el valor de la propiedad address.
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
     * Define el valor de la propiedad address.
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
     * Obtiene el valor de la propiedad prefix.
     * 
     * @return
     *     possible object is
     *     {@link PrefixType }
     *     
     */
    public PrefixType getPrefix() {
        return prefix;
    }

    /**
     * Define el valor de la propiedad prefix.
     * 
     * @param value
     *     allowed object is
     *     {@link PrefixType }
     *     
     */
    public void setPrefix(PrefixType value) {
        this.prefix = value;
    }

    /**
     * Obtiene el valor de la propiedad portNumber.
     * 
     * @return
     *     possible object is
     *     {@link PortNumberType }
     *     
     */
    public PortNumberType getPortNumber() {
        return portNumber;
    }

    /**
     * Define el valor de la propiedad portNumber.
     * 
     * @param value
     *     allowed object is
     *     {@link PortNumberType }
     *     
     */
    public void setPortNumber(PortNumberType value) {
        this.portNumber = value;
    }

}
