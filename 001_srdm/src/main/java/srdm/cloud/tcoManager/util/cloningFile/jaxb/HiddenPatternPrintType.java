/*
 * JAXB binds the hidden-pattern element through field access, reading up to three optional
 * children into separate holder objects. When written back, the children come out in the order
 * config, template-addresses, prohibit-direct-input.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * security-print/hidden-pattern: config and prohibit-direct-input as read by AbstractSecurityCompare;
 * the template entries are "string" elements inside template-addresses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hidden-patternType", propOrder = {
    "config",
    "templateAddress",
    "disabledirectEntry"
})
public class HiddenPatternPrintType {

    // This field has no @XmlElement, so it binds to a child element named config by default; when
    // that element is absent, the field stays null.
    protected ConfigHiddenPatternPrintType config;
    // propOrder names this member by its Java field name, templateAddress, not by its XML name
    // template-addresses.
    @XmlElement(name = "template-addresses")
    protected TemplateAddressesType templateAddress;
    // This element is not marked required, so files without prohibit-direct-input make the getter
    // return null.
    @XmlElement(name = "prohibit-direct-input")
    protected DisabledirectEntryType disabledirectEntry;

    public ConfigHiddenPatternPrintType getConfig() {
        return config;
    }

    public void setConfig(ConfigHiddenPatternPrintType value) {
        this.config = value;
    }

    public TemplateAddressesType getTemplateAddress() {
        return templateAddress;
    }

    public void setTemplateAddress(TemplateAddressesType value) {
        this.templateAddress = value;
    }

    public DisabledirectEntryType getDisabledirectEntry() {
        return disabledirectEntry;
    }

    public void setDisabledirectEntry(DisabledirectEntryType value) {
        this.disabledirectEntry = value;
    }

}
