package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Unlike most types here, no field is marked required, so any child may be absent and its getter
 * returns null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sslType", propOrder = {
    "port",
    "strength",
    "forwardHttps",
    "data"
})
public class SslType {

    // No @XmlElement, so this maps to a child named "port" by default.
    protected PortType port;
    protected StrengthType strength;
    // Only this field needs an explicit name, because "forward-https" is not a valid Java
    // identifier.
    @XmlElement(name = "forward-https")
    protected ForwardHttpsType forwardHttps;
    protected DataType data;

    /**
     * Obtiene el valor de la propiedad port.
     * 
     * @return
     *     possible object is
     *     {@link PortType }
     *     
     */
    public PortType getPort() {
        return port;
    }

    /**
     * Define el valor de la propiedad port.
     * 
     * @param value
     *     allowed object is
     *     {@link PortType }
     *     
     */
    public void setPort(PortType value) {
        this.port = value;
    }

    /**
     * Obtiene el valor de la propiedad strength.
     * 
     * @return
     *     possible object is
     *     {@link StrengthType }
     *     
     */
    public StrengthType getStrength() {
        return strength;
    }

    /**
     * Define el valor de la propiedad strength.
     * 
     * @param value
     *     allowed object is
     *     {@link StrengthType }
     *     
     */
    public void setStrength(StrengthType value) {
        this.strength = value;
    }

    /**
     * Obtiene el valor de la propiedad forwardHttps.
     * 
     * @return
     *     possible object is
     *     {@link ForwardHttpsType }
     *     
     */
    public ForwardHttpsType getForwardHttps() {
        return forwardHttps;
    }

    /**
     * Define el valor de la propiedad forwardHttps.
     * 
     * @param value
     *     allowed object is
     *     {@link ForwardHttpsType }
     *     
     */
    public void setForwardHttps(ForwardHttpsType value) {
        this.forwardHttps = value;
    }

    /**
     * Obtiene el valor de la propiedad data.
     * 
     * @return
     *     possible object is
     *     {@link DataType }
     *     
     */
    public DataType getData() {
        return data;
    }

    /**
     * Define el valor de la propiedad data.
     * 
     * @param value
     *     allowed object is
     *     {@link DataType }
     *     
     */
    public void setData(DataType value) {
        this.data = value;
    }

}
