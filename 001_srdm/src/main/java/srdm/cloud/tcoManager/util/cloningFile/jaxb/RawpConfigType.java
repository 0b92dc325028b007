package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rawp-configType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rawp-configType", propOrder = {
    "status",
    "port",
    "timeout",
    "bidirectional"
})
public class RawpConfigType {

    // All four children are marked required. Absent elements still unmarshal to null rather than
    // raising an error.
    @XmlElement(required = true)
    protected StatusType status;
    // Uses PortType, the container of per-protocol port elements, for this "port" child.
    @XmlElement(required = true)
    protected PortType port;
    @XmlElement(required = true)
    protected TimeoutType timeout;
    @XmlElement(required = true)
    protected BidirectionalType bidirectional;

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link StatusType }
     *     
     */
    public StatusType getStatus() {
        // May return null if "status" was missing from the source.
        return status;
    }

    /**
     * Sets the value of the status property.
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
     * Gets the value of the port property.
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
     * Sets the value of the port property.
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
     * Gets the value of the timeout property.
     * 
     * @return
     *     possible object is
     *     {@link TimeoutType }
     *     
     */
    public TimeoutType getTimeout() {
        return timeout;
    }

    /**
     * Sets the value of the timeout property.
     * 
     * @param value
     *     allowed object is
     *     {@link TimeoutType }
     *     
     */
    public void setTimeout(TimeoutType value) {
        this.timeout = value;
    }

    /**
     * Gets the value of the bidirectional property.
     * 
     * @return
     *     possible object is
     *     {@link BidirectionalType }
     *     
     */
    public BidirectionalType getBidirectional() {
        return bidirectional;
    }

    /**
     * Sets the value of the bidirectional property.
     * 
     * @param value
     *     allowed object is
     *     {@link BidirectionalType }
     *     
     */
    public void setBidirectional(BidirectionalType value) {
        this.bidirectional = value;
    }

}
