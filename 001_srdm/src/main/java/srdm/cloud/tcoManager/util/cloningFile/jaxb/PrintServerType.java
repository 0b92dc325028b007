package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for print-serverType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "print-serverType", propOrder = {
    "serverName",
    "loginPassword",
    "jobPollingTime",
    "bindMode",
    "fileServers",
    "nds",
    "id",
    "name"
})
public class PrintServerType {

    // All fields here are optional, with no required flag. A print server entry may carry any
    // subset, and getters may return null.
    @XmlElement(name = "server-name")
    protected ServerNameType serverName;
    // Maps "login-password". The value is kept exactly as parsed, with no encoding or masking in
    // this class.
    @XmlElement(name = "login-password")
    protected LoginPasswordType loginPassword;
    // Maps "job-polling-time". The unit and range are defined by JobPollingTimeType, not here.
    @XmlElement(name = "job-polling-time")
    protected JobPollingTimeType jobPollingTime;
    @XmlElement(name = "bind-mode")
    protected BindModeType bindMode;
    // Maps "file-servers". propOrder places it before "nds", "id" and "name", so marshalled output
    // keeps that order.
    @XmlElement(name = "file-servers")
    protected FileServersType fileServers;
    protected NdsType nds;
    // "id" and "name" come after the server settings in propOrder. This differs from other types
    // in this package, where id leads.
    protected IdType id;
    protected NameType name;

    /**
     * Gets the value of the serverName property.
     * 
     * @return
     *     possible object is
     *     {@link ServerNameType }
     *     
     */
    public ServerNameType getServerName() {
        // Returns null if the "server-name" element was not present.
        return serverName;
    }

    /**
     * Sets the value of the serverName property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServerNameType }
     *     
     */
    public void setServerName(ServerNameType value) {
        this.serverName = value;
    }

    /**
     * Gets the value of the loginPassword property.
     * 
     * @return
     *     possible object is
     *     {@link LoginPasswordType }
     *     
     */
    public LoginPasswordType getLoginPassword() {
        return loginPassword;
    }

    /**
     * Sets the value of the loginPassword property.
     * 
     * @param value
     *     allowed object is
     *     {@link LoginPasswordType }
     *     
     */
    public void setLoginPassword(LoginPasswordType value) {
        this.loginPassword = value;
    }

    /**
     * Gets the value of the jobPollingTime property.
     * 
     * @return
     *     possible object is
     *     {@link JobPollingTimeType }
     *     
     */
    public JobPollingTimeType getJobPollingTime() {
        return jobPollingTime;
    }

    /**
     * Sets the value of the jobPollingTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link JobPollingTimeType }
     *     
     */
    public void setJobPollingTime(JobPollingTimeType value) {
        this.jobPollingTime = value;
    }

    /**
     * Gets the value of the bindMode property.
     * 
     * @return
     *     possible object is
     *     {@link BindModeType }
     *     
     */
    public BindModeType getBindMode() {
        return bindMode;
    }

    /**
     * Sets the value of the bindMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link BindModeType }
     *     
     */
    public void setBindMode(BindModeType value) {
        this.bindMode = value;
    }

    /**
     * Gets the value of the fileServers property.
     * 
     * @return
     *     possible object is
     *     {@link FileServersType }
     *     
     */
    public FileServersType getFileServers() {
        return fileServers;
    }

    /**
     * Sets the value of the fileServers property.
     * 
     * @param value
     *     allowed object is
     *     {@link FileServersType }
     *     
     */
    public void setFileServers(FileServersType value) {
        this.fileServers = value;
    }

    /**
     * Gets the value of the nds property.
     * 
     * @return
     *     possible object is
     *     {@link NdsType }
     *     
     */
    public NdsType getNds() {
        return nds;
    }

    /**
     * Sets the value of the nds property.
     * 
     * @param value
     *     allowed object is
     *     {@link NdsType }
     *     
     */
    public void setNds(NdsType value) {
        this.nds = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link IdType }
     *     
     */
    public IdType getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link IdType }
     *     
     */
    public void setId(IdType value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link NameType }
     *     
     */
    public NameType getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link NameType }
     *     
     */
    public void setName(NameType value) {
        this.name = value;
    }

}
