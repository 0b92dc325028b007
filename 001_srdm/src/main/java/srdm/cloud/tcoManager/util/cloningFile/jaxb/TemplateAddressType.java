/*
 * Maps a template-addressType XML element to an object holding an id child followed by a text
 * child, which JAXB reads and writes through the fields.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB binds the fields directly, so the accessors below play no part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "template-addressType", propOrder = {
    "id",
    "text"
})
public class TemplateAddressType {

    // Neither child is marked required, so an element missing from the XML leaves its field null.
    @XmlElement(name = "id")
    protected IdType id;
    @XmlElement(name = "text")
    protected TextType text;

    public IdType getId() {
        return id;
    }

    public void setId(IdType id) {
        this.id = id;
    }

    public TextType getText() {
        return this.text;
    }

    public void setText(TextType text) {
        this.text = text;
    }

}
