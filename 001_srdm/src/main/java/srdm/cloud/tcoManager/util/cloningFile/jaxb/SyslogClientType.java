/*
 * JAXB binding for the XML type syslogClientType, whose only content is one required data element
 * of type DataType.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "syslogClientType", propOrder = {
    "data"
})
public class SyslogClientType {

    // JAXB fills this field directly during unmarshalling, bypassing setData; the setter performs
    // no validation and accepts null.
    @XmlElement(required = true)
    protected DataType data;

    public DataType getData() {
        return data;
    }

    public void setData(DataType value) {
        this.data = value;
    }

}
