/*
 * Holds one address-book entry from the cloning XML: fifteen child elements, from id through
 * auth-by-search, each bound to a typed field. Through FIELD access, JAXB fills and reads the
 * fields directly and ignores the getters and setters. Those accessors exist for the code that
 * builds or inspects an entry. AddressBooksType keeps a list of these objects, one per
 * address-book element.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order in which child elements are written, id first and auth-by-search last.
 * It lists Java field names, not XML names, so renaming a field means updating it here too. A
 * mapped field left out of this list makes JAXB reject the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "address-bookType", propOrder = { "id", "name", "searchRoot", "serverAddress", "port", "timeout",
        "authenticationType", "username", "password", "applicable", "frontPanel", "serverType", "customField", "ssl",
        "authBySearch" })
public class AddressBookType {

    // Every element here is marked required, but that only shapes a generated schema. Without
    // schema validation, any field can be null after unmarshalling, and a null field is left out
    // when marshalling.
    @XmlElement(required = true)
    protected IdType id;
    @XmlElement(required = true)
    protected NameType name;
    // Hyphenated XML names such as search-root are set explicitly; fields with no name attribute,
    // such as id and port, use the field name itself as the element name.
    @XmlElement(name = "search-root", required = true)
    protected SearchRootType searchRoot;
    @XmlElement(name = "server-address", required = true)
    protected ServerAddressType serverAddress;
    @XmlElement(required = true)
    protected PortType port;
    @XmlElement(required = true)
    protected TimeoutType timeout;
    @XmlElement(name = "authentication-type", required = true)
    protected AuthenticationTypeType authenticationType;
    @XmlElement(required = true)
    protected UsernameType username;
    @XmlElement(required = true)
    protected PasswordType password;
    @XmlElement(required = true)
    protected ApplicableType applicable;
    @XmlElement(name = "front-panel", required = true)
    protected FrontPanelType frontPanel;
    @XmlElement(name = "server-type", required = true)
    protected ServerTypeType serverType;
    @XmlElement(name = "custom-field", required = true)
    protected CustomFieldType customField;
    @XmlElement(required = true)
    protected SslType ssl;
    @XmlElement(name = "auth-by-search", required = true)
    protected AuthBySearchType authBySearch;

    // Accessors return and store the held objects as they are, with no copying or null checks, so
    // a change made through a returned object appears in the next marshalled output.
    public IdType getId() {
        return id;
    }

    public void setId(IdType value) {
        this.id = value;
    }

    public NameType getName() {
        return name;
    }

    public void setName(NameType value) {
        this.name = value;
    }

    public SearchRootType getSearchRoot() {
        return searchRoot;
    }

    public void setSearchRoot(SearchRootType value) {
        this.searchRoot = value;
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

    public TimeoutType getTimeout() {
        return timeout;
    }

    public void setTimeout(TimeoutType value) {
        this.timeout = value;
    }

    public AuthenticationTypeType getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(AuthenticationTypeType value) {
        this.authenticationType = value;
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

    public ApplicableType getApplicable() {
        return applicable;
    }

    public void setApplicable(ApplicableType value) {
        this.applicable = value;
    }

    public FrontPanelType getFrontPanel() {
        return frontPanel;
    }

    public void setFrontPanel(FrontPanelType value) {
        this.frontPanel = value;
    }

    public ServerTypeType getServerType() {
        return serverType;
    }

    public void setServerType(ServerTypeType value) {
        this.serverType = value;
    }

    public CustomFieldType getCustomField() {
        return customField;
    }

    public void setCustomField(CustomFieldType value) {
        this.customField = value;
    }

    public SslType getSsl() {
        return ssl;
    }

    public void setSsl(SslType value) {
        this.ssl = value;
    }

    public AuthBySearchType getAuthBySearch() {
        return authBySearch;
    }

    public void setAuthBySearch(AuthBySearchType value) {
        this.authBySearch = value;
    }

}
