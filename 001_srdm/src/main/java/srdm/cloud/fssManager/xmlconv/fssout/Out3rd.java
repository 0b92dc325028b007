/*
 * JAXB binding in which the value field becomes the element's text and name becomes an attribute.
 * FIELD access binds the fields directly, so the getters and setters play no part in marshalling.
 */
package srdm.cloud.fssManager.xmlconv.fssout;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * One converted field: &lt;fssData3 name="..."&gt;value&lt;/fssData3&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "fssData3")
public class Out3rd {

    /**
     * A class with an XmlValue property may carry only attributes besides it; any further
     * element-mapped field would make JAXB reject the class.
     */
    @XmlValue
    protected String value;

    @XmlAttribute(name = "name")
    protected String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
