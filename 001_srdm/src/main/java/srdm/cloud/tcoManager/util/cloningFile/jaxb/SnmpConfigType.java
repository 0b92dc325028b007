package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Every element here is required and hyphenated; propOrder uses the Java field names in the same
 * order as the fields below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "snmp-configType", propOrder = {
    "trapAddress1",
    "trapAddress2",
    "trapCommunity",
    "setCommunity",
    "getCommunity",
    "accessMethod"
})
public class SnmpConfigType {

    // The two trap addresses are separate types, TrapAddress1Type and TrapAddress2Type, so they
    // cannot be swapped through the setters.
    @XmlElement(name = "trap-address1", required = true)
    protected TrapAddress1Type trapAddress1;
    @XmlElement(name = "trap-address2", required = true)
    protected TrapAddress2Type trapAddress2;
    @XmlElement(name = "trap-community", required = true)
    protected TrapCommunityType trapCommunity;
    @XmlElement(name = "set-community", required = true)
    protected SetCommunityType setCommunity;
    // The getter for this field is getGetCommunity and the setter setGetCommunity, because the
    // property name itself begins with "get".
    @XmlElement(name = "get-community", required = true)
    protected GetCommunityType getCommunity;
    // Last in propOrder for snmp-config.
    @XmlElement(name = "access-method", required = true)
    protected AccessMethodType accessMethod;

    /**
     * Obtiene el valor de la propiedad trapAddress1.
     * 
     * @return
     *     possible object is
     *     {@link TrapAddress1Type }
     *     
     */
    public TrapAddress1Type getTrapAddress1() {
        return trapAddress1;
    }

    /**
     * Define el valor de la propiedad trapAddress1.
     * 
     * @param value
     *     allowed object is
     *     {@link TrapAddress1Type }
     *     
     */
    public void setTrapAddress1(TrapAddress1Type value) {
        this.trapAddress1 = value;
    }

    /**
     * Obtiene el valor de la propiedad trapAddress2.
     * 
     * @return
     *     possible object is
     *     {@link TrapAddress2Type }
     *     
     */
    public TrapAddress2Type getTrapAddress2() {
        return trapAddress2;
    }

    /**
     * Define el valor de la propiedad trapAddress2.
     * 
     * @param value
     *     allowed object is
     *     {@link TrapAddress2Type }
     *     
     */
    public void setTrapAddress2(TrapAddress2Type value) {
        this.trapAddress2 = value;
    }

    /**
     * Obtiene el valor de la propiedad trapCommunity.
     * 
     * @return
     *     possible object is
     *     {@link TrapCommunityType }
     *     
     */
    public TrapCommunityType getTrapCommunity() {
        return trapCommunity;
    }

    /**
     * Define el valor de la propiedad trapCommunity.
     * 
     * @param value
     *     allowed object is
     *     {@link TrapCommunityType }
     *     
     */
    public void setTrapCommunity(TrapCommunityType value) {
        this.trapCommunity = value;
    }

    /**
     * Obtiene el valor de la propiedad setCommunity.
     * 
     * @return
     *     possible object is
     *     {@link SetCommunityType }
     *     
     */
    public SetCommunityType getSetCommunity() {
        return setCommunity;
    }

    /**
     * Define el valor de la propiedad setCommunity.
     * 
     * @param value
     *     allowed object is
     *     {@link SetCommunityType }
     *     
     */
    public void setSetCommunity(SetCommunityType value) {
        this.setCommunity = value;
    }

    /**
     * Obtiene el valor de la propiedad getCommunity.
     * 
     * @return
     *     possible object is
     *     {@link GetCommunityType }
     *     
     */
    public GetCommunityType getGetCommunity() {
        return getCommunity;
    }

    /**
     * Define el valor de la propiedad getCommunity.
     * 
     * @param value
     *     allowed object is
     *     {@link GetCommunityType }
     *     
     */
    public void setGetCommunity(GetCommunityType value) {
        this.getCommunity = value;
    }

    /**
     * Obtiene el valor de la propiedad accessMethod.
     * 
     * @return
     *     possible object is
     *     {@link AccessMethodType }
     *     
     */
    public AccessMethodType getAccessMethod() {
        return accessMethod;
    }

    /**
     * Define el valor de la propiedad accessMethod.
     * 
     * @param value
     *     allowed object is
     *     {@link AccessMethodType }
     *     
     */
    public void setAccessMethod(AccessMethodType value) {
        this.accessMethod = value;
    }

}
