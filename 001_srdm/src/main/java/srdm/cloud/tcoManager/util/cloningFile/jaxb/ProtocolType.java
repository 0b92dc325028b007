package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for protocolType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "protocolType", propOrder = {
    "tcpip",
    "netware",
    "ethertalk",
    "netbeui",
    "tcpipv6",
    "data"
})
public class ProtocolType {

    // All protocol children are optional and unannotated, so their element names equal the field
    // names. Any getter may return null.
    protected TcpipType tcpip;
    protected NetwareType netware;
    protected EthertalkType ethertalk;
    protected NetbeuiType netbeui;
    // "tcpipv6" is a separate element from "tcpip". The two are independent, and either may be
    // present alone.
    protected Tcpipv6Type tcpipv6;
    // "data" follows the protocol elements in propOrder, and the marshalled order follows it.
    protected DataType data;

    /**
     * Gets the value of the tcpip property.
     * 
     * @return
     *     possible object is
     *     {@link TcpipType }
     *     
     */
    public TcpipType getTcpip() {
        // Returns null when the document had no "tcpip" element.
        return tcpip;
    }

    /**
     * Sets the value of the tcpip property.
     * 
     * @param value
     *     allowed object is
     *     {@link TcpipType }
     *     
     */
    public void setTcpip(TcpipType value) {
        this.tcpip = value;
    }

    /**
     * Gets the value of the netware property.
     * 
     * @return
     *     possible object is
     *     {@link NetwareType }
     *     
     */
    public NetwareType getNetware() {
        return netware;
    }

    /**
     * Sets the value of the netware property.
     * 
     * @param value
     *     allowed object is
     *     {@link NetwareType }
     *     
     */
    public void setNetware(NetwareType value) {
        this.netware = value;
    }

    /**
     * Gets the value of the ethertalk property.
     * 
     * @return
     *     possible object is
     *     {@link EthertalkType }
     *     
     */
    public EthertalkType getEthertalk() {
        return ethertalk;
    }

    /**
     * Sets the value of the ethertalk property.
     * 
     * @param value
     *     allowed object is
     *     {@link EthertalkType }
     *     
     */
    public void setEthertalk(EthertalkType value) {
        this.ethertalk = value;
    }

    /**
     * Gets the value of the netbeui property.
     * 
     * @return
     *     possible object is
     *     {@link NetbeuiType }
     *     
     */
    public NetbeuiType getNetbeui() {
        return netbeui;
    }

    /**
     * Sets the value of the netbeui property.
     * 
     * @param value
     *     allowed object is
     *     {@link NetbeuiType }
     *     
     */
    public void setNetbeui(NetbeuiType value) {
        this.netbeui = value;
    }

    /**
     * Gets the value of the tcpipv6 property.
     * 
     * @return
     *     possible object is
     *     {@link Tcpipv6Type }
     *     
     */
    public Tcpipv6Type getTcpipv6() {
        return tcpipv6;
    }

    /**
     * Sets the value of the tcpipv6 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Tcpipv6Type }
     *     
     */
    public void setTcpipv6(Tcpipv6Type value) {
        this.tcpipv6 = value;
    }

    /**
     * Gets the value of the data property.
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
     * Sets the value of the data property.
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
