package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for policyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "policyType", propOrder = {
    "id",
    "name",
    "priority",
    "source",
    "destination",
    "protocol",
    "direction",
    "filterMode",
    "esp",
    "allowNonesp",
    "ah",
    "allowNonah"
})
public class PolicyType {

    // Fields are bound directly because of XmlAccessType.FIELD, so each field name must match an
    // entry in propOrder or the JAXB context fails to build. The marshaller writes elements in the
    // propOrder sequence, not in field order.
    @XmlElement(required = true)
    protected IdType id;
    // Every element in this type is marked required. That only affects the schema a JAXB tool
    // would generate. Unmarshalling a document that lacks the element leaves the field null rather
    // than failing.
    @XmlElement(required = true)
    protected NameType name;
    @XmlElement(required = true)
    protected PriorityType priority;
    @XmlElement(required = true)
    protected SourceType source;
    @XmlElement(required = true)
    protected DestinationType destination;
    @XmlElement(required = true)
    protected ProtocolType protocol;
    @XmlElement(required = true)
    protected DirectionType direction;
    // The XML element is "filter-mode", while the Java field is filterMode. Renaming the field
    // keeps the XML name only as long as this annotation stays.
    @XmlElement(name = "filter-mode", required = true)
    protected FilterModeType filterMode;
    @XmlElement(required = true)
    protected EspType esp;
    // The name attribute carries the hyphenated element "allow-nonesp". Without it, JAXB would
    // look for an element named "allowNonesp" and silently skip the real one.
    @XmlElement(name = "allow-nonesp", required = true)
    protected AllowNonespType allowNonesp;
    @XmlElement(required = true)
    protected AhType ah;
    // This maps the hyphenated element "allow-nonah". It must stay last in propOrder to keep the
    // order this type writes out.
    @XmlElement(name = "allow-nonah", required = true)
    protected AllowNonahType allowNonah;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link IdType }
     *     
     */
    public IdType getId() {
        // Returns null when the element was absent from the parsed document. Callers must check
        // before dereferencing.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link IdType }
     *     
     */
    public void setId(IdType value) {
        // Stores the reference as given, and null is accepted. A null field is left out of the
        // output when marshalled.
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link NameType }
     *     
     */
    public NameType getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link NameType }
     *     
     */
    public void setName(NameType value) {
        this.name = value;
    }

    /**
     * Gets the value of the priority property.
     * 
     * @return
     *     possible object is
     *     {@link PriorityType }
     *     
     */
    public PriorityType getPriority() {
        return priority;
    }

    /**
     * Sets the value of the priority property.
     * 
     * @param value
     *     allowed object is
     *     {@link PriorityType }
     *     
     */
    public void setPriority(PriorityType value) {
        this.priority = value;
    }

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link SourceType }
     *     
     */
    public SourceType getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link SourceType }
     *     
     */
    public void setSource(SourceType value) {
        this.source = value;
    }

    /**
     * Gets the value of the destination property.
     * 
     * @return
     *     possible object is
     *     {@link DestinationType }
     *     
     */
    public DestinationType getDestination() {
        return destination;
    }

    /**
     * Sets the value of the destination property.
     * 
     * @param value
     *     allowed object is
     *     {@link DestinationType }
     *     
     */
    public void setDestination(DestinationType value) {
        this.destination = value;
    }

    /**
     * Gets the value of the protocol property.
     * 
     * @return
     *     possible object is
     *     {@link ProtocolType }
     *     
     */
    public ProtocolType getProtocol() {
        return protocol;
    }

    /**
     * Sets the value of the protocol property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProtocolType }
     *     
     */
    public void setProtocol(ProtocolType value) {
        this.protocol = value;
    }

    /**
     * Gets the value of the direction property.
     * 
     * @return
     *     possible object is
     *     {@link DirectionType }
     *     
     */
    public DirectionType getDirection() {
        return direction;
    }

    /**
     * Sets the value of the direction property.
     * 
     * @param value
     *     allowed object is
     *     {@link DirectionType }
     *     
     */
    public void setDirection(DirectionType value) {
        this.direction = value;
    }

    /**
     * Gets the value of the filterMode property.
     * 
     * @return
     *     possible object is
     *     {@link FilterModeType }
     *     
     */
    public FilterModeType getFilterMode() {
        return filterMode;
    }

    /**
     * Sets the value of the filterMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link FilterModeType }
     *     
     */
    public void setFilterMode(FilterModeType value) {
        this.filterMode = value;
    }

    /**
     * Gets the value of the esp property.
     * 
     * @return
     *     possible object is
     *     {@link EspType }
     *     
     */
    public EspType getEsp() {
        return esp;
    }

    /**
     * Sets the value of the esp property.
     * 
     * @param value
     *     allowed object is
     *     {@link EspType }
     *     
     */
    public void setEsp(EspType value) {
        this.esp = value;
    }

    /**
     * Gets the value of the allowNonesp property.
     * 
     * @return
     *     possible object is
     *     {@link AllowNonespType }
     *     
     */
    public AllowNonespType getAllowNonesp() {
        return allowNonesp;
    }

    /**
     * Sets the value of the allowNonesp property.
     * 
     * @param value
     *     allowed object is
     *     {@link AllowNonespType }
     *     
     */
    public void setAllowNonesp(AllowNonespType value) {
        this.allowNonesp = value;
    }

    /**
     * Gets the value of the ah property.
     * 
     * @return
     *     possible object is
     *     {@link AhType }
     *     
     */
    public AhType getAh() {
        return ah;
    }

    /**
     * Sets the value of the ah property.
     * 
     * @param value
     *     allowed object is
     *     {@link AhType }
     *     
     */
    public void setAh(AhType value) {
        this.ah = value;
    }

    /**
     * Gets the value of the allowNonah property.
     * 
     * @return
     *     possible object is
     *     {@link AllowNonahType }
     *     
     */
    public AllowNonahType getAllowNonah() {
        return allowNonah;
    }

    /**
     * Sets the value of the allowNonah property.
     * 
     * @param value
     *     allowed object is
     *     {@link AllowNonahType }
     *     
     */
    public void setAllowNonah(AllowNonahType value) {
        this.allowNonah = value;
    }

}
