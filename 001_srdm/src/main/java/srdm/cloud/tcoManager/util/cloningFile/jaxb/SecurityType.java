package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the securityType element; with FIELD access it reads and writes the fields
 * directly, so the getters and setters below play no part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityType", propOrder = {
    "ssl",
    "config",
    "prohibitDocumentFilings",
    "prohibitListPrint",
    "prohibitNonHoldjob",
    "jobCompletedList",
    "documentControls",
    "documentEraseConfig",
    "jobStatusDisplay",
    "ipsec",
    "ipsecSetting",
    "ieee8021X",
    "ieee8021XSetting",
    "serviceControl",
    "filterConfig",
    "syslogSetting",
    "csrf",
    "securityPrint",
    "auditlogSetting",
    "hiddenPatternPrint"
})
public class SecurityType {

    // No name is given, so the element name comes from the field name ("ssl"). Renaming this field
    // would change the XML element it binds to.
    protected SslType ssl;
    // None of the fields in this class is marked required, so any child element may be absent; its
    // field then stays null after unmarshalling.
    protected ConfigType config;
    // The explicit name maps the hyphenated XML element to a camel-case field. propOrder lists
    // field names, not element names, so it must match the Java identifier.
    @XmlElement(name = "prohibit-document-filings")
    protected ProhibitDocumentFilingsType prohibitDocumentFilings;
    @XmlElement(name = "prohibit-list-print")
    protected ProhibitListPrintType prohibitListPrint;
    @XmlElement(name = "prohibit-non-holdjob")
    protected ProhibitNonHoldjobType prohibitNonHoldjob;
    @XmlElement(name = "job-completed-list")
    protected JobCompletedListType jobCompletedList;
    @XmlElement(name = "document-controls")
    protected DocumentControlsType documentControls;
    @XmlElement(name = "document-erase-config")
    protected DocumentEraseConfigType documentEraseConfig;
    @XmlElement(name = "job-status-display")
    protected JobStatusDisplayType jobStatusDisplay;
    // Like ssl and config, this field takes its element name from the field name, so the element
    // is "ipsec".
    protected IpsecType ipsec;
    @XmlElement(name = "ipsec-setting")
    protected IpsecSettingType ipsecSetting;
    // The element name uses a lowercase "x" while the field uses "X". The field name is what
    // propOrder refers to, so the two must not be swapped.
    @XmlElement(name = "ieee8021x")
    protected Ieee8021XType ieee8021X;
    @XmlElement(name = "ieee8021x-setting")
    protected Ieee8021XSettingType ieee8021XSetting;
    @XmlElement(name = "service-control")
    protected ServiceControlType serviceControl;
    @XmlElement(name = "filter-config")
    protected FilterConfigType filterConfig;
    @XmlElement(name = "syslog-setting")
    protected SyslogSettingType syslogSetting;
    // The element name is taken from the field, so it is "csrf". The accessors below are named
    // getCsrfType/setCsrfType, but FIELD access ignores them for binding.
    protected CSRFType csrf;
    // This field and the two after it are private, unlike the protected fields above. FIELD access
    // binds them all the same, so the visibility change has no effect on the XML.
    @XmlElement(name = "security-print")
    private SecurityPrintType securityPrint;
    @XmlElement(name = "auditlog-setting")
    private AuditLogType auditlogSetting;
    // The element is "hidden-pattern" while the field is hiddenPatternPrint. propOrder must keep
    // using the field name hiddenPatternPrint.
    @XmlElement(name = "hidden-pattern")
    private HiddenPatternPrintType hiddenPatternPrint;

    /**
     * @return the ssl
     */
    public SslType getSsl() {
        // Returns null when the element was absent from the unmarshalled document.
        return ssl;
    }

    /**
     * @param value the ssl to set
     */
    public void setSsl(SslType value) {
        this.ssl = value;
    }

    /**
     * @return the config
     */
    public ConfigType getConfig() {
        return config;
    }

    /**
     * @param value the config to set
     */
    public void setConfig(ConfigType value) {
        this.config = value;
    }

    /**
     * @return the prohibitDocumentFilings
     */
    public ProhibitDocumentFilingsType getProhibitDocumentFilings() {
        return prohibitDocumentFilings;
    }

    /**
     * @param value the prohibitDocumentFilings to set
     */
    public void setProhibitDocumentFilings(ProhibitDocumentFilingsType value) {
        this.prohibitDocumentFilings = value;
    }

    /**
     * @return the prohibitListPrint
     */
    public ProhibitListPrintType getProhibitListPrint() {
        return prohibitListPrint;
    }

    /**
     * @param value the prohibitListPrint to set
     */
    public void setProhibitListPrint(ProhibitListPrintType value) {
        this.prohibitListPrint = value;
    }

    /**
     * @return the prohibitNonHoldjob
     */
    public ProhibitNonHoldjobType getProhibitNonHoldjob() {
        return prohibitNonHoldjob;
    }

    /**
     * @param value the prohibitNonHoldjob to set
     */
    public void setProhibitNonHoldjob(ProhibitNonHoldjobType value) {
        this.prohibitNonHoldjob = value;
    }

    /**
     * @return the jobCompletedList
     */
    public JobCompletedListType getJobCompletedList() {
        return jobCompletedList;
    }

    /**
     * @param value the jobCompletedList to set
     */
    public void setJobCompletedList(JobCompletedListType value) {
        this.jobCompletedList = value;
    }

    /**
     * @return the documentControls
     */
    public DocumentControlsType getDocumentControls() {
        return documentControls;
    }

    /**
     * @param value the documentControls to set
     */
    public void setDocumentControls(DocumentControlsType value) {
        this.documentControls = value;
    }

    /**
     * @return the documentEraseConfig
     */
    public DocumentEraseConfigType getDocumentEraseConfig() {
        return documentEraseConfig;
    }

    /**
     * @param value the documentEraseConfig to set
     */
    public void setDocumentEraseConfig(DocumentEraseConfigType value) {
        this.documentEraseConfig = value;
    }

    /**
     * @return the jobStatusDisplay
     */
    public JobStatusDisplayType getJobStatusDisplay() {
        return jobStatusDisplay;
    }

    /**
     * @param value the jobStatusDisplay to set
     */
    public void setJobStatusDisplay(JobStatusDisplayType value) {
        this.jobStatusDisplay = value;
    }

    /**
     * @return the ipsec
     */
    public IpsecType getIpsec() {
        return ipsec;
    }

    /**
     * @param value the ipsec to set
     */
    public void setIpsec(IpsecType value) {
        this.ipsec = value;
    }

    /**
     * @return the ipsecSetting
     */
    public IpsecSettingType getIpsecSetting() {
        return ipsecSetting;
    }

    /**
     * @param value the ipsecSetting to set
     */
    public void setIpsecSetting(IpsecSettingType value) {
        this.ipsecSetting = value;
    }

    /**
     * @return the ieee8021X
     */
    public Ieee8021XType getIeee8021X() {
        return ieee8021X;
    }

    /**
     * @param value the ieee8021X to set
     */
    public void setIeee8021X(Ieee8021XType value) {
        this.ieee8021X = value;
    }

    /**
     * @return the ieee8021XSetting
     */
    public Ieee8021XSettingType getIeee8021XSetting() {
        return ieee8021XSetting;
    }

    /**
     * @param value the ieee8021XSetting to set
     */
    public void setIeee8021XSetting(Ieee8021XSettingType value) {
        this.ieee8021XSetting = value;
    }

    /**
     * @return the serviceControl
     */
    public ServiceControlType getServiceControl() {
        return serviceControl;
    }

    /**
     * @param value the serviceControl to set
     */
    public void setServiceControl(ServiceControlType value) {
        this.serviceControl = value;
    }

    /**
     * @return the filterConfig
     */
    public FilterConfigType getFilterConfig() {
        return filterConfig;
    }

    /**
     * @param value the filterConfig to set
     */
    public void setFilterConfig(FilterConfigType value) {
        this.filterConfig = value;
    }

    /**
     * @return the syslogSetting
     */
    public SyslogSettingType getSyslogSetting() {
        return syslogSetting;
    }

    /**
     * @param value the syslogSetting to set
     */
    public void setSyslogSetting(SyslogSettingType value) {
        this.syslogSetting = value;
    }

    /**
     * @return the csrfType
     */
    public CSRFType getCsrfType() {
        // The getter name does not match the field name. Under FIELD access this only affects Java
        // callers, never the XML element name.
        return csrf;
    }

    /**
     * @param csrfType the csrf to set
     */
    public void setCsrfType(CSRFType csrfType) {
        this.csrf = csrfType;
    }

    /**
     * @return the securityPrint
     */
    public SecurityPrintType getsecurityPrint() {
        // The lowercase "s" after get/set breaks the usual bean naming. Under FIELD access this
        // has no effect on binding, but any code that looks up the property by bean name will not
        // find it.
        return securityPrint;
    }

    /**
     * @param securityPrint the securityPrint to set
     */
    public void setsecurityPrint(SecurityPrintType securityPrint) {
        this.securityPrint = securityPrint;
    }

    /**
     * @return the auditlogSetting
     */
    public AuditLogType getAuditlogSetting() {
        return auditlogSetting;
    }

    /**
     * @param auditlogSetting the auditlogSetting to set
     */
    public void setAuditlogSetting(AuditLogType auditlogSetting) {
        this.auditlogSetting = auditlogSetting;
    }

    /**
     * @return the hiddenPatternPrint
     */
    public HiddenPatternPrintType getHiddenPatternPrint() {
        return hiddenPatternPrint;
    }

    /**
     * @param hiddenPatternPrint the hiddenPatternPrint to set
     */
    public void setHiddenPatternPrint(HiddenPatternPrintType hiddenPatternPrint) {
        this.hiddenPatternPrint = hiddenPatternPrint;
    }
}
