package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The order status, username, authentication-key, privacy-key is enforced on marshal through
 * propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "snmpv3-configType", propOrder = {
    "status",
    "username",
    "authenticationKey",
    "privacyKey"
})
public class Snmpv3ConfigType {

    @XmlElement(required = true)
    protected StatusType status;
    // Uses the same UsernameType as SmtpConfigType, so a change to that type affects both
    // configurations.
    @XmlElement(required = true)
    protected UsernameType username;
    // Key values are held as carried in the file; this class does no transformation.
    @XmlElement(name = "authentication-key", required = true)
    protected AuthenticationKeyType authenticationKey;
    @XmlElement(name = "privacy-key", required = true)
    protected PrivacyKeyType privacyKey;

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
     * Obtiene el valor de la propiedad username.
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
     * Define el valor de la propiedad username.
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
     * Obtiene el valor de la propiedad authenticationKey.
     * 
     * @return
     *     possible object is
     *     {@link AuthenticationKeyType }
     *     
     */
    public AuthenticationKeyType getAuthenticationKey() {
        return authenticationKey;
    }

    /**
     * Define el valor de la propiedad authenticationKey.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthenticationKeyType }
     *     
     */
    public void setAuthenticationKey(AuthenticationKeyType value) {
        this.authenticationKey = value;
    }

    /**
     * Obtiene el valor de la propiedad privacyKey.
     * 
     * @return
     *     possible object is
     *     {@link PrivacyKeyType }
     *     
     */
    public PrivacyKeyType getPrivacyKey() {
        return privacyKey;
    }

    /**
     * Define el valor de la propiedad privacyKey.
     * 
     * @param value
     *     allowed object is
     *     {@link PrivacyKeyType }
     *     
     */
    public void setPrivacyKey(PrivacyKeyType value) {
        this.privacyKey = value;
    }

}
