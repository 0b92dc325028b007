package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for portType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "portType", propOrder = {
    "https",
    "ipp",
    "ftps",
    "smtps",
    "pop3S",
    "ldap",
    "httpsClient",
    "data"
})
public class PortType {

    // None of these fields is marked required, so any subset of the port children may be absent,
    // and each getter may return null. The element name defaults to the field name unless an
    // annotation overrides it.
    protected HttpsType https;
    protected IppType ipp;
    protected FtpsType ftps;
    protected SmtpsType smtps;
    // The element is "pop3s". The field name pop3S differs in case, so this annotation is what
    // makes the binding find it.
    @XmlElement(name = "pop3s")
    protected Pop3SType pop3S;
    protected LdapType ldap;
    // Maps the hyphenated "https-client". propOrder still lists the Java name httpsClient.
    @XmlElement(name = "https-client")
    protected HttpsClientType httpsClient;
    // "data" comes last in propOrder, after every protocol port, and that order is kept on
    // marshalling.
    protected DataType data;

    /**
     * Gets the value of the https property.
     * 
     * @return
     *     possible object is
     *     {@link HttpsType }
     *     
     */
    public HttpsType getHttps() {
        return https;
    }

    /**
     * Sets the value of the https property.
     * 
     * @param value
     *     allowed object is
     *     {@link HttpsType }
     *     
     */
    public void setHttps(HttpsType value) {
        this.https = value;
    }

    /**
     * Gets the value of the ipp property.
     * 
     * @return
     *     possible object is
     *     {@link IppType }
     *     
     */
    public IppType getIpp() {
        return ipp;
    }

    /**
     * Sets the value of the ipp property.
     * 
     * @param value
     *     allowed object is
     *     {@link IppType }
     *     
     */
    public void setIpp(IppType value) {
        this.ipp = value;
    }

    /**
     * Gets the value of the ftps property.
     * 
     * @return
     *     possible object is
     *     {@link FtpsType }
     *     
     */
    public FtpsType getFtps() {
        return ftps;
    }

    /**
     * Sets the value of the ftps property.
     * 
     * @param value
     *     allowed object is
     *     {@link FtpsType }
     *     
     */
    public void setFtps(FtpsType value) {
        this.ftps = value;
    }

    /**
     * Gets the value of the smtps property.
     * 
     * @return
     *     possible object is
     *     {@link SmtpsType }
     *     
     */
    public SmtpsType getSmtps() {
        return smtps;
    }

    /**
     * Sets the value of the smtps property.
     * 
     * @param value
     *     allowed object is
     *     {@link SmtpsType }
     *     
     */
    public void setSmtps(SmtpsType value) {
        this.smtps = value;
    }

    /**
     * Gets the value of the pop3S property.
     * 
     * @return
     *     possible object is
     *     {@link Pop3SType }
     *     
     */
    public Pop3SType getPop3S() {
        // Returns null when no "pop3s" element was present.
        return pop3S;
    }

    /**
     * Sets the value of the pop3S property.
     * 
     * @param value
     *     allowed object is
     *     {@link Pop3SType }
     *     
     */
    public void setPop3S(Pop3SType value) {
        this.pop3S = value;
    }

    /**
     * Gets the value of the ldap property.
     * 
     * @return
     *     possible object is
     *     {@link LdapType }
     *     
     */
    public LdapType getLdap() {
        return ldap;
    }

    /**
     * Sets the value of the ldap property.
     * 
     * @param value
     *     allowed object is
     *     {@link LdapType }
     *     
     */
    public void setLdap(LdapType value) {
        this.ldap = value;
    }

    /**
     * Gets the value of the httpsClient property.
     * 
     * @return
     *     possible object is
     *     {@link HttpsClientType }
     *     
     */
    public HttpsClientType getHttpsClient() {
        return httpsClient;
    }

    /**
     * Sets the value of the httpsClient property.
     * 
     * @param value
     *     allowed object is
     *     {@link HttpsClientType }
     *     
     */
    public void setHttpsClient(HttpsClientType value) {
        this.httpsClient = value;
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
