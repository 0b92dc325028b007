package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for propertiesType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "propertiesType", propOrder = {
    "attributeValues"
})
public class PropertiesType {

    // Maps the hyphenated "attribute-values". This type holds only this one child.
    @XmlElement(name = "attribute-values", required = true)
    protected AttributeValuesType attributeValues;

    /**
     * Gets the value of the attributeValues property.
     * 
     * @return
     *     possible object is
     *     {@link AttributeValuesType }
     *     
     */
    public AttributeValuesType getAttributeValues() {
        // May return null despite the required flag, when the element was not in the document.
        return attributeValues;
    }

    /**
     * Sets the value of the attributeValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttributeValuesType }
     *     
     */
    public void setAttributeValues(AttributeValuesType value) {
        this.attributeValues = value;
    }

}
