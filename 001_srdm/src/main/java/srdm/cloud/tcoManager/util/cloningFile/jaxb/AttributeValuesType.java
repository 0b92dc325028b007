/*
 * Binds attribute-valuesType XML to one system-setting child of type SystemSettingType.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute-valuesType", propOrder = { "systemSetting" })
public class AttributeValuesType {

    // The explicit name maps the hyphenated element system-setting to this field. Being marked
    // required does not stop the field being null after unmarshalling without schema validation.
    @XmlElement(name = "system-setting", required = true)
    protected SystemSettingType systemSetting;

    public SystemSettingType getSystemSetting() {
        return systemSetting;
    }

    public void setSystemSetting(SystemSettingType value) {
        this.systemSetting = value;
    }

}
