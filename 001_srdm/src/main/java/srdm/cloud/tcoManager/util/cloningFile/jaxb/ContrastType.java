/*
 * JAXB binding for a contrast setting that holds three optional child elements, black, magenta and
 * cyan, each mapped to its own field with a plain getter and setter.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * With FIELD access JAXB fills and reads the private fields directly, so the accessors below play
 * no part in XML mapping, and propOrder fixes element output order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContrastType", propOrder = {
        "black",
        "magenta",
        "cyan"
})
public class ContrastType {

    // Stays null when the element is missing from the XML.
    @XmlElement(name = "black")
    private BlackType black;

    @XmlElement(name = "magenta")
    private MagentaType magenta;

    @XmlElement(name = "cyan")
    private CyanType cyan;

    public BlackType getBlack() {
        return black;
    }

    public void setBlack(BlackType black) {
     this.black = black;
    }

    public MagentaType getMagenta() {
        return magenta;
    }

    public void setMagenta(MagentaType magenta) {
        this.magenta = magenta;
    }

    public CyanType getCyan() {
        return cyan;
    }

    public void setCyan(CyanType cyan) {
        this.cyan = cyan;
    }

}
