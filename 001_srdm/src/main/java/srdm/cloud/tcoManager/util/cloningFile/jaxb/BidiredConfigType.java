/*
 * Binds bidired-configType XML to eight required children: status, server-address, port,
 * authentication, interval, username, password and ssl. JAXB reads and writes the fields directly,
 * in propOrder order. The accessors let application code read or replace each child.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder lists field names, so any new field must be added here as well, or JAXB refuses to
 * build a context for this class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bidired-configType", propOrder = { "status", "serverAddress", "port", "authentication", "interval",
        "username", "password", "ssl" })
public class BidiredConfigType {

    // The required flag only shapes a generated schema. Unmarshalling without validation leaves
    // any absent child null, and null children are not written when marshalling.
    @XmlElement(required = true)
    protected StatusType status;
    @XmlElement(name = "server-address", required = true)
    protected ServerAddressType serverAddress;
    @XmlElement(required = true)
    protected PortType port;
    // This field uses AuthenticationType, a different type from the AuthenticationTypeType that
    // AddressBookType uses for its authentication-type element.
    @XmlElement(required = true)
    protected AuthenticationType authentication;
    @XmlElement(required = true)
    protected IntervalType interval;
    @XmlElement(required = true)
    protected UsernameType username;
    @XmlElement(required = true)
    protected PasswordType password;
    @XmlElement(required = true)
    protected SslType ssl;

    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType value) {
        this.status = value;
    }

    public ServerAddressType getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(ServerAddressType value) {
        this.serverAddress = value;
    }

    public PortType getPort() {
        return port;
    }

    public void setPort(PortType value) {
        this.port = value;
    }

    public AuthenticationType getAuthentication() {
        return authentication;
    }

    public void setAuthentication(AuthenticationType value) {
        this.authentication = value;
    }

    public IntervalType getInterval() {
        return interval;
    }

    public void setInterval(IntervalType value) {
        this.interval = value;
    }

    public UsernameType getUsername() {
        return username;
    }

    public void setUsername(UsernameType value) {
        this.username = value;
    }

    public PasswordType getPassword() {
        return password;
    }

    public void setPassword(PasswordType value) {
        this.password = value;
    }

    public SslType getSsl() {
        return ssl;
    }

    public void setSsl(SslType value) {
        this.ssl = value;
    }

}
