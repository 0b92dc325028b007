package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for pop-serverType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pop-serverType", propOrder = {
    "serverAddress",
    "port",
    "authentication",
    "username",
    "password",
    "ssl"
})
public class PopServerType {

    // Maps "server-address". The required flag does not stop a missing element from leaving this
    // field null after unmarshalling.
    @XmlElement(name = "server-address", required = true)
    protected ServerAddressType serverAddress;
    // Reuses PortType, the same class that holds per-protocol port children. The element here is
    // plain "port".
    @XmlElement(required = true)
    protected PortType port;
    @XmlElement(required = true)
    protected AuthenticationType authentication;
    @XmlElement(required = true)
    protected UsernameType username;
    // The password is held in its element wrapper exactly as read from the cloning file. Nothing
    // in this class transforms it.
    @XmlElement(required = true)
    protected PasswordType password;
    @XmlElement(required = true)
    protected SslType ssl;

    /**
     * Gets the value of the serverAddress property.
     * 
     * @return
     *     possible object is
     *     {@link ServerAddressType }
     *     
     */
    public ServerAddressType getServerAddress() {
        // May be null if the source document omitted "server-address".
        return serverAddress;
    }

    /**
     * Sets the value of the serverAddress property.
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
     * Gets the value of the authentication property.
     * 
     * @return
     *     possible object is
     *     {@link AuthenticationType }
     *     
     */
    public AuthenticationType getAuthentication() {
        return authentication;
    }

    /**
     * Sets the value of the authentication property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthenticationType }
     *     
     */
    public void setAuthentication(AuthenticationType value) {
        this.authentication = value;
    }

    /**
     * Gets the value of the username property.
     * 
     * @return
     *     possible object is
     *     {@link UsernameType }
     *     
     */
    public UsernameType getUsername() {
        return username;
    }

    /**
     * Sets the value of the username property.
     * 
     * @param value
     *     allowed object is
     *     {@link UsernameType }
     *     
     */
    public void setUsername(UsernameType value) {
        this.username = value;
    }

    /**
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link PasswordType }
     *     
     */
    public PasswordType getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link PasswordType }
     *     
     */
    public void setPassword(PasswordType value) {
        this.password = value;
    }

    /**
     * Gets the value of the ssl property.
     * 
     * @return
     *     possible object is
     *     {@link SslType }
     *     
     */
    public SslType getSsl() {
        return ssl;
    }

    /**
     * Sets the value of the ssl property.
     * 
     * @param value
     *     allowed object is
     *     {@link SslType }
     *     
     */
    public void setSsl(SslType value) {
        this.ssl = value;
    }

}
