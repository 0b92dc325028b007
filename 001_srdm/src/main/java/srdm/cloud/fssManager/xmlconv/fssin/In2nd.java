/*
 * JAXB binding for one e element with a name child followed by a value child, in the order
 * propOrder fixes. With XmlAccessType.NONE only the two annotated fields are bound, so a field
 * added without an annotation is ignored.
 */
package srdm.cloud.fssManager.xmlconv.fssin;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One data record under fssData2: its data id (name) and its hex data (value).
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
    "name",
    "value"
})
@XmlRootElement(name = "e")
public class In2nd {

    // required only shapes a generated schema; unmarshalling leaves the field null when the
    // element is missing.
    @XmlElement(name = "name", required = true)
    protected String name;

    @XmlElement(name = "value", required = true)
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
