package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for remote-printerType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "remote-printerType", propOrder = {
    "printServers",
    "jobTimeout"
})
public class RemotePrinterType {

    // Maps "print-servers", the wrapper holding repeated "print-server" entries.
    @XmlElement(name = "print-servers", required = true)
    protected PrintServersType printServers;
    // Maps "job-timeout". It comes after "print-servers" in propOrder.
    @XmlElement(name = "job-timeout", required = true)
    protected JobTimeoutType jobTimeout;

    /**
     * Gets the value of the printServers property.
     * 
     * @return
     *     possible object is
     *     {@link PrintServersType }
     *     
     */
    public PrintServersType getPrintServers() {
        // Returns null when the wrapper element is absent. The wrapper's own list getter never
        // returns null.
        return printServers;
    }

    /**
     * Sets the value of the printServers property.
     * 
     * @param value
     *     allowed object is
     *     {@link PrintServersType }
     *     
     */
    public void setPrintServers(PrintServersType value) {
        this.printServers = value;
    }

    /**
     * Gets the value of the jobTimeout property.
     * 
     * @return
     *     possible object is
     *     {@link JobTimeoutType }
     *     
     */
    public JobTimeoutType getJobTimeout() {
        return jobTimeout;
    }

    /**
     * Sets the value of the jobTimeout property.
     * 
     * @param value
     *     allowed object is
     *     {@link JobTimeoutType }
     *     
     */
    public void setJobTimeout(JobTimeoutType value) {
        this.jobTimeout = value;
    }

}
