package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "smtp-configType", propOrder = {
    "primaryAddress",
    "secondaryAddress",
    "timeout",
    "replyAddress",
    "timeZone",
    "port",
    "authentication",
    "username",
    "password",
    "popBeforeSmtp",
    "popServer",
    "ssl"
})
public class SmtpConfigType {

    // The XML name is hyphenated; renaming the Java field keeps "primary-address" on the wire but
    // propOrder must be updated to the new field name.
    @XmlElement(name = "primary-address", required = true)
    protected PrimaryAddressType primaryAddress;
    @XmlElement(name = "secondary-address", required = true)
    protected SecondaryAddressType secondaryAddress;
    // required = true affects the generated schema only; JAXB still leaves the field null when the
    // element is missing on unmarshal.
    @XmlElement(required = true)
    protected TimeoutType timeout;
    @XmlElement(name = "reply-address", required = true)
    protected ReplyAddressType replyAddress;
    @XmlElement(name = "time-zone", required = true)
    protected TimeZoneType timeZone;
    @XmlElement(required = true)
    protected PortType port;
    @XmlElement(required = true)
    protected AuthenticationType authentication;
    @XmlElement(required = true)
    protected UsernameType username;
    // Holds whatever the cloning file carries for the password; this class stores it as is.
    @XmlElement(required = true)
    protected PasswordType password;
    // Bound to "pop-before-smtp"; popServer follows it in propOrder, so the two are written next
    // to each other.
    @XmlElement(name = "pop-before-smtp", required = true)
    protected PopBeforeSmtpType popBeforeSmtp;
    @XmlElement(name = "pop-server", required = true)
    protected PopServerType popServer;
    // Last in propOrder, so ssl is the final child written for smtp-config.
    @XmlElement(required = true)
    protected SslType ssl;

    /**
     * Obtiene el valor de la propiedad primaryAddress.
     *
     * @return possible object is
     * {@link PrimaryAddressType }
     *
     */
    public PrimaryAddressType getPrimaryAddress() {
        return primaryAddress;
    }

    /**
     * Define el valor de la propiedad primaryAddress.
     *
     * @param value allowed object is
     * {@link PrimaryAddressType }
     *
     */
    public void setPrimaryAddress(PrimaryAddressType value) {
        this.primaryAddress = value;
    }

    /**
     * Obtiene el valor de la propiedad secondaryAddress.
     *
     * @return possible object is
     * {@link SecondaryAddressType }
     *
     */
    public SecondaryAddressType getSecondaryAddress() {
        return secondaryAddress;
    }

    /**
     * Define el valor de la propiedad secondaryAddress.
     *
     * @param value allowed object is
     * {@link SecondaryAddressType }
     *
     */
    public void setSecondaryAddress(SecondaryAddressType value) {
        this.secondaryAddress = value;
    }

    /**
     * Obtiene el valor de la propiedad timeout.
     *
     * @return possible object is
     * {@link TimeoutType }
     *
     */
    public TimeoutType getTimeout() {
        return timeout;
    }

    /**
     * Define el valor de la propiedad timeout.
     *
     * @param value allowed object is
     * {@link TimeoutType }
     *
     */
    public void setTimeout(TimeoutType value) {
        this.timeout = value;
    }

    /**
     * Obtiene el valor de la propiedad replyAddress.
     *
     * @return possible object is
     * {@link ReplyAddressType }
     *
     */
    public ReplyAddressType getReplyAddress() {
        return replyAddress;
    }

    /**
     * Define el valor de la propiedad replyAddress.
     *
     * @param value allowed object is
     * {@link ReplyAddressType }
     *
     */
    public void setReplyAddress(ReplyAddressType value) {
        this.replyAddress = value;
    }

    /**
     * Obtiene el valor de la propiedad timeZone.
     *
     * @return possible object is
     * {@link TimeZoneType }
     *
     */
    public TimeZoneType getTimeZone() {
        return timeZone;
    }

    /**
     * Define el valor de la propiedad timeZone.
     *
     * @param value allowed object is
     * {@link TimeZoneType }
     *
     */
    public void setTimeZone(TimeZoneType value) {
        this.timeZone = value;
    }

    /**
     * Obtiene el valor de la propiedad port.
     *
     * @return possible object is
     * {@link PortType }
     *
     */
    public PortType getPort() {
        return port;
    }

    /**
     * Define el valor de la propiedad port.
     *
     * @param value allowed object is
     * {@link PortType }
     *
     */
    public void setPort(PortType value) {
        this.port = value;
    }

    /**
     * Obtiene el valor de la propiedad authentication.
     *
     * @return possible object is
     * {@link AuthenticationType }
     *
     */
    public AuthenticationType getAuthentication() {
        return authentication;
    }

    /**
     * Define el valor de la propiedad authentication.
     *
     * @param value allowed object is
     * {@link AuthenticationType }
     *
     */
    public void setAuthentication(AuthenticationType value) {
        this.authentication = value;
    }

    /**
     * Obtiene el valor de la propiedad username.
     *
     * @return possible object is
     * {@link UsernameType }
     *
     */
    public UsernameType getUsername() {
        return username;
    }

    /**
     * Define el valor de la propiedad username.
     *
     * @param value allowed object is
     * {@link UsernameType }
     *
     */
    public void setUsername(UsernameType value) {
        this.username = value;
    }

    /**
     * Obtiene el valor de la propiedad password.
     *
     * @return possible object is
     * {@link PasswordType }
     *
     */
    public PasswordType getPassword() {
        return password;
    }

    /**
     * Define el valor de la propiedad password.
     *
     * @param value allowed object is
     * {@link PasswordType }
     *
     */
    public void setPassword(PasswordType value) {
        this.password = value;
    }

    /**
     * Obtiene el valor de la propiedad popBeforeSmtp.
     *
     * @return possible object is
     * {@link PopBeforeSmtpType }
     *
     */
    public PopBeforeSmtpType getPopBeforeSmtp() {
        return popBeforeSmtp;
    }

    /**
     * Define el valor de la propiedad popBeforeSmtp.
     *
     * @param value allowed object is
     * {@link PopBeforeSmtpType }
     *
     */
    public void setPopBeforeSmtp(PopBeforeSmtpType value) {
        this.popBeforeSmtp = value;
    }

    /**
     * Obtiene el valor de la propiedad popServer.
     *
     * @return possible object is
     * {@link PopServerType }
     *
     */
    public PopServerType getPopServer() {
        return popServer;
    }

    /**
     * Define el valor de la propiedad popServer.
     *
     * @param value allowed object is
     * {@link PopServerType }
     *
     */
    public void setPopServer(PopServerType value) {
        this.popServer = value;
    }

    /**
     * Obtiene el valor de la propiedad ssl.
     *
     * @return possible object is
     * {@link SslType }
     *
     */
    public SslType getSsl() {
        return ssl;
    }

    /**
     * Define el valor de la propiedad ssl.
     *
     * @param value allowed object is
     * {@link SslType }
     *
     */
    public void setSsl(SslType value) {
        this.ssl = value;
    }

}
