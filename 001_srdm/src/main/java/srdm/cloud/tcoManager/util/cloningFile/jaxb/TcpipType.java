package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * DHCP, RARP and LPD banner settings, all required, in this element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tcpipType", propOrder = {
    "dhcp",
    "rarp",
    "lpdBanner"
})
public class TcpipType {

    @XmlElement(required = true)
    protected DhcpType dhcp;
    @XmlElement(required = true)
    protected RarpType rarp;
    // Bound to "lpd-banner".
    @XmlElement(name = "lpd-banner", required = true)
    protected LpdBannerType lpdBanner;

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

    /**
     * Obtiene el valor de la propiedad rarp.
     * 
     * @return
     *     possible object is
     *     {@link RarpType }
     *     
     */
    public RarpType getRarp() {
        return rarp;
    }

    /**
     * Define el valor de la propiedad rarp.
     * 
     * @param value
     *     allowed object is
     *     {@link RarpType }
     *     
     */
    public void setRarp(RarpType value) {
        this.rarp = value;
    }

    /**
     * Obtiene el valor de la propiedad lpdBanner.
     * 
     * @return
     *     possible object is
     *     {@link LpdBannerType }
     *     
     */
    public LpdBannerType getLpdBanner() {
        return lpdBanner;
    }

    /**
     * Define el valor de la propiedad lpdBanner.
     * 
     * @param value
     *     allowed object is
     *     {@link LpdBannerType }
     *     
     */
    public void setLpdBanner(LpdBannerType value) {
        this.lpdBanner = value;
    }

}
