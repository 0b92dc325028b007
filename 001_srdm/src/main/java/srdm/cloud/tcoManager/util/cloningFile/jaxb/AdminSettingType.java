/*
 * Binds admin-settingType XML to its single security child, which JAXB sets directly on the field.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "admin-settingType", propOrder = { "security" })
public class AdminSettingType {

    // Required only in a generated schema; without validation, an absent security element leaves
    // this null.
    @XmlElement(required = true)
    protected SecurityType security;

    public SecurityType getSecurity() {
        return security;
    }

    public void setSecurity(SecurityType value) {
        this.security = value;
    }

}
