package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Reuses StatusType, PortType and TimeoutType from other configurations, so changes to those types
 * also reach SNTP.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sntp-configType", propOrder = {
    "status",
    "serverAddress",
    "port",
    "timeout",
    "interval",
    "synchronize"
})
public class SntpConfigType {

    @XmlElement(required = true)
    protected StatusType status;
    // Bound to "server-address"; the other fields use their Java names as XML names.
    @XmlElement(name = "server-address", required = true)
    protected ServerAddressType serverAddress;
    @XmlElement(required = true)
    protected PortType port;
    @XmlElement(required = true)
    protected TimeoutType timeout;
    @XmlElement(required = true)
    protected IntervalType interval;
    // Last in propOrder, so synchronize is written after interval.
    @XmlElement(required = true)
    protected SynchronizeType synchronize;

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
     * Obtiene el valor de la propiedad serverAddress.
     * 
     * @return
     *     possible object is
     *     {@link ServerAddressType }
     *     
     */
    public ServerAddressType getServerAddress() {
        return serverAddress;
    }

    /**
     * Define el valor de la propiedad serverAddress.
     * 
     * @param value
     *     allowed object is
     *     {@link ServerAddressType }
     *     
     */
    public void setServerAddress(ServerAddressType value) {
        this.serverAddress = value;
    }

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
     * Obtiene el valor de la propiedad timeout.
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
     * Define el valor de la propiedad timeout.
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
     * Obtiene el valor de la propiedad interval.
     * 
     * @return
     *     possible object is
     *     {@link IntervalType }
     *     
     */
    public IntervalType getInterval() {
        return interval;
    }

    /**
     * Define el valor de la propiedad interval.
     * 
     * @param value
     *     allowed object is
     *     {@link IntervalType }
     *     
     */
    public void setInterval(IntervalType value) {
        this.interval = value;
    }

    /**
     * Obtiene el valor de la propiedad synchronize.
     * 
     * @return
     *     possible object is
     *     {@link SynchronizeType }
     *     
     */
    public SynchronizeType getSynchronize() {
        return synchronize;
    }

    /**
     * Define el valor de la propiedad synchronize.
     * 
     * @param value
     *     allowed object is
     *     {@link SynchronizeType }
     *     
     */
    public void setSynchronize(SynchronizeType value) {
        this.synchronize = value;
    }

}
