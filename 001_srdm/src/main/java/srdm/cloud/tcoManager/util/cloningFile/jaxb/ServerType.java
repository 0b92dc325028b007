package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB binding for serverType. Its children must appear in the propOrder sequence when marshalled,
 * and each is declared required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serverType", propOrder = {
    "status",
    "serverAddress",
    "port",
    "priority"
})
public class ServerType {

    // required = true only marks the element as mandatory in the generated schema. A Java instance
    // can still hold null here, and what happens when such an instance is marshalled depends on
    // the JAXB runtime in use.
    @XmlElement(required = true)
    protected StatusType status;
    // The hyphenated element "server-address" maps to the field serverAddress, and propOrder
    // refers to it by that field name.
    @XmlElement(name = "server-address", required = true)
    protected ServerAddressType serverAddress;
    @XmlElement(required = true)
    protected PortType port;
    @XmlElement(required = true)
    protected PriorityType priority;

    /**
     * @return the status
     */
    public StatusType getStatus() {
        return status;
    }

    /**
     * @param value the status to set
     */
    public void setStatus(StatusType value) {
        this.status = value;
    }

    /**
     * @return the serverAddress
     */
    public ServerAddressType getServerAddress() {
        return serverAddress;
    }

    /**
     * @param value the serverAddress to set
     */
    public void setServerAddress(ServerAddressType value) {
        this.serverAddress = value;
    }

    /**
     * @return the port
     */
    public PortType getPort() {
        return port;
    }

    /**
     * @param value the port to set
     */
    public void setPort(PortType value) {
        this.port = value;
    }

    /**
     * @return the priority
     */
    public PriorityType getPriority() {
        return priority;
    }

    /**
     * @param value the priority to set
     */
    public void setPriority(PriorityType value) {
        this.priority = value;
    }
}
