package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Reuses DhcpType from TcpipType, so both IPv4 and IPv6 blocks share the same DHCP structure.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tcpipv6Type", propOrder = {
    "status",
    "dhcp"
})
public class Tcpipv6Type {

    // status comes before dhcp in the XML.
    @XmlElement(required = true)
    protected StatusType status;
    @XmlElement(required = true)
    protected DhcpType dhcp;

    /**
     * Obtiene el valor de la propiedad status.
     * 
     * @return
     *     possible object is
     *     {@link StatusType }
     *     
     */
    public StatusType getStatus() {
        return status;
    }

    /**
     * Define el valor de la propiedad status.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusType }
     *     
     */
    public void setStatus(StatusType value) {
        this.status = value;
    }

    /**
     * Obtiene el valor de la propiedad dhcp.
     * 
     * @return
     *     possible object is
     *     {@link DhcpType }
     *     
     */
    public DhcpType getDhcp() {
        return dhcp;
    }

    /**
     * Define el valor de la propiedad dhcp.
     * 
     * @param value
     *     allowed object is
     *     {@link DhcpType }
     *     
     */
    public void setDhcp(DhcpType value) {
        this.dhcp = value;
    }

}
