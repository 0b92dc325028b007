package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>configTypeリファレンスクラス
 * <p>configTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configType", propOrder = {
    "dataClearTimes",
    "autoClear",
    "autoClearTimes",
    "jobendClearTimes",
    "clearMethod",
    "limitPrinterJob",
    "status",
    "ikeSetting",
    "dnsConfig",
    "smtpConfig",
    "snmpConfig",
    "winsConfig",
    "eprintConfig",
    "bidiredConfig",
    "ldapConfig",
    "rawpConfig",
    "kerberosConfig",
    "ftpdConfig",
    "lpdConfig",
    "httpdConfig",
    "ippConfig",
    "sntpConfig",
    "bmlinksConfig",
    "mdnsConfig",
    "httpsdConfig",
    "ippsslConfig",
    "general",
    "httpAccess",
    "snmpv3Config",
    "wsdConfig"
})
public class ConfigType {

  // Every field in this class is optional, so each one stays null when its element is missing from
  // the cloning file. Callers have to check for null before reading a nested setting. The
  // propOrder list above fixes the element order used when marshalling, so a new field has to be
  // added there as well.
  @XmlElement(name = "data-clear-times")
  protected DataClearTimesType dataClearTimes;

  // Maps the auto-clear element. It is written right after data-clear-times because propOrder puts
  // it there.
  @XmlElement(name = "auto-clear")
  protected AutoClearType autoClear;

  @XmlElement(name = "auto-clear-times")
  protected AutoClearTimesType autoClearTimes;

  @XmlElement(name = "jobend-clear-times")
  protected JobendClearTimesType jobendClearTimes;

  // This field is private while its neighbours are protected. It is still bound because field
  // access binds every non-static, non-transient field, whatever its visibility.
  @XmlElement(name = "clear-method")
  private ClearMethodType clearMethod;

  // The getter for this field is named getlimitPrinterJob, with a lowercase l. Binding is
  // unaffected because access is by field, but callers have to use that exact spelling.
  @XmlElement(name = "limit-printer-job")
  protected LimitPrinterJobType limitPrinterJob;

  // There is no @XmlElement here, so the element name defaults to the field name "status".
  protected StatusType status;

  // Element name ike-setting. It is optional, like every other element in this type.
  @XmlElement(name = "ike-setting")
  protected IkeSettingType ikeSetting;

  @XmlElement(name = "dns-config")
  protected DnsConfigType dnsConfig;

  @XmlElement(name = "smtp-config")
  protected SmtpConfigType smtpConfig;

  @XmlElement(name = "snmp-config")
  protected SnmpConfigType snmpConfig;

  @XmlElement(name = "wins-config")
  protected WinsConfigType winsConfig;

  @XmlElement(name = "eprint-config")
  protected EprintConfigType eprintConfig;

  @XmlElement(name = "bidired-config")
  protected BidiredConfigType bidiredConfig;

  @XmlElement(name = "ldap-config")
  protected LdapConfigType ldapConfig;

  @XmlElement(name = "rawp-config")
  protected RawpConfigType rawpConfig;

  @XmlElement(name = "kerberos-config")
  protected KerberosConfigType kerberosConfig;

  @XmlElement(name = "ftpd-config")
  protected FtpdConfigType ftpdConfig;

  @XmlElement(name = "lpd-config")
  protected LpdConfigType lpdConfig;

  @XmlElement(name = "httpd-config")
  protected HttpdConfigType httpdConfig;

  @XmlElement(name = "ipp-config")
  protected IppConfigType ippConfig;

  @XmlElement(name = "sntp-config")
  protected SntpConfigType sntpConfig;

  @XmlElement(name = "bmlinks-config")
  protected BmlinksConfigType bmlinksConfig;

  @XmlElement(name = "mdns-config")
  protected MdnsConfigType mdnsConfig;

  @XmlElement(name = "httpsd-config")
  protected HttpsdConfigType httpsdConfig;

  @XmlElement(name = "ippssl-config")
  protected IppsslConfigType ippsslConfig;

  // There is no @XmlElement here, so the element name defaults to the field name "general".
  protected GeneralType general;

  @XmlElement(name = "http-access")
  protected HttpAccessType httpAccess;

  @XmlElement(name = "snmpv3-config")
  protected Snmpv3ConfigType snmpv3Config;

  // This is the last element in propOrder, so wsd-config is always written last.
  @XmlElement(name = "wsd-config")
  protected WsdConfigType wsdConfig;

  /**
   * Get the dataClearTimes property.
   * @return Returns the dataClearTimes property.
   */
  public DataClearTimesType getDataClearTimes() {
    // Returns null when the element was absent.
    return this.dataClearTimes;
  }

  /**
   * Set the dataClearTimes property.
   * @param value The dataClearTimes property.
   */
  public void setDataClearTimes(final DataClearTimesType value) {
    this.dataClearTimes = value;
  }

  /**
   * Get the autoClear property.
   * @return Returns the autoClear property.
   */
  public AutoClearType getAutoClear() {
    return this.autoClear;
  }

  /**
   * Set the autoClear property.
   * @param value The autoClear property.
   */
  public void setAutoClear(final AutoClearType value) {
    this.autoClear = value;
  }

  /**
   * Get the autoClearTimes property.
   * @return Returns the autoClearTimes property.
   */
  public AutoClearTimesType getAutoClearTimes() {
    return this.autoClearTimes;
  }

  /**
   * Set the autoClearTimes property.
   * @param value The autoClearTimes property.
   */
  public void setAutoClearTimes(final AutoClearTimesType value) {
    this.autoClearTimes = value;
  }

  /**
   * Get the jobendClearTimes property.
   * @return Returns the jobendClearTimes property.
   */
  public JobendClearTimesType getJobendClearTimes() {
    return this.jobendClearTimes;
  }

  /**
   * Set the jobendClearTimes property.
   * @param value The jobendClearTimes property.
   */
  public void setJobendClearTimes(final JobendClearTimesType value) {
    this.jobendClearTimes = value;
  }

  /**
   * Get the status property.
   * @return Returns the status property.
   */
  public StatusType getStatus() {
    // Returns null when the status element was absent.
    return this.status;
  }

  /**
   * Get the limit-printer-job property.
   * @return Returns the limit-printer-job property.
   */
  public LimitPrinterJobType getlimitPrinterJob() {
    // The lowercase l in this getter's name breaks the usual bean naming pattern. A tool that
    // looks for getLimitPrinterJob will not find this property.
    return this.limitPrinterJob;
  }

  /**
   * Set the limit-printer-job property.
   * @param value The limit-printer-job property.
   */
  public void setLimitPrinterJob(final LimitPrinterJobType value) {
    this.limitPrinterJob = value;
  }

  /**
   * Set the status property.
   * @param value The status property.
   */
  public void setStatus(final StatusType value) {
    this.status = value;
  }

  /**
   * Get the ikeSetting property.
   * @return Returns the ikeSetting property.
   */
  public IkeSettingType getIkeSetting() {
    return this.ikeSetting;
  }

  /**
   * Set the ikeSetting property.
   * @param value The ikeSetting property.
   */
  public void setIkeSetting(final IkeSettingType value) {
    this.ikeSetting = value;
  }

  /**
   * Get the dnsConfig property.
   * @return Returns the dnsConfig property.
   */
  public DnsConfigType getDnsConfig() {
    // Returns null when dns-config was absent. No default object is created.
    return this.dnsConfig;
  }

  /**
   * Set the dnsConfig property.
   * @param value The dnsConfig property.
   */
  public void setDnsConfig(final DnsConfigType value) {
    this.dnsConfig = value;
  }

  /**
   * Get the smtpConfig property.
   * @return Returns the smtpConfig property.
   */
  public SmtpConfigType getSmtpConfig() {
    return this.smtpConfig;
  }

  /**
   * Set the smtpConfig property.
   * @param value The smtpConfig property.
   */
  public void setSmtpConfig(final SmtpConfigType value) {
    this.smtpConfig = value;
  }

  /**
   * Get the snmpConfig property.
   * @return Returns the snmpConfig property.
   */
  public SnmpConfigType getSnmpConfig() {
    return this.snmpConfig;
  }

  /**
   * Set the snmpConfig property.
   * @param value The snmpConfig property.
   */
  public void setSnmpConfig(final SnmpConfigType value) {
    this.snmpConfig = value;
  }

  /**
   * Get the winsConfig property.
   * @return Returns the winsConfig property.
   */
  public WinsConfigType getWinsConfig() {
    return this.winsConfig;
  }

  /**
   * Set the winsConfig property.
   * @param value The winsConfig property.
   */
  public void setWinsConfig(final WinsConfigType value) {
    this.winsConfig = value;
  }

  /**
   * Get the eprintConfig property.
   * @return Returns the eprintConfig property.
   */
  public EprintConfigType getEprintConfig() {
    return this.eprintConfig;
  }

  /**
   * Set the eprintConfig property.
   * @param value The eprintConfig property.
   */
  public void setEprintConfig(final EprintConfigType value) {
    this.eprintConfig = value;
  }

  /**
   * Get the bidiredConfig property.
   * @return Returns the bidiredConfig property.
   */
  public BidiredConfigType getBidiredConfig() {
    return this.bidiredConfig;
  }

  /**
   * Set the bidiredConfig property.
   * @param value The bidiredConfig property.
   */
  public void setBidiredConfig(final BidiredConfigType value) {
    this.bidiredConfig = value;
  }

  /**
   * Get the ldapConfig property.
   * @return Returns the ldapConfig property.
   */
  public LdapConfigType getLdapConfig() {
    return this.ldapConfig;
  }

  /**
   * Set the ldapConfig property.
   * @param value The ldapConfig property.
   */
  public void setLdapConfig(final LdapConfigType value) {
    this.ldapConfig = value;
  }

  /**
   * Get the rawpConfig property.
   * @return Returns the rawpConfig property.
   */
  public RawpConfigType getRawpConfig() {
    return this.rawpConfig;
  }

  /**
   * Set the rawpConfig property.
   * @param value The rawpConfig property.
   */
  public void setRawpConfig(final RawpConfigType value) {
    this.rawpConfig = value;
  }

  /**
   * Get the kerberosConfig property.
   * @return Returns the kerberosConfig property.
   */
  public KerberosConfigType getKerberosConfig() {
    return this.kerberosConfig;
  }

  /**
   * Set the kerberosConfig property.
   * @param value The kerberosConfig property.
   */
  public void setKerberosConfig(final KerberosConfigType value) {
    this.kerberosConfig = value;
  }

  /**
   * Get the ftpdConfig property.
   * @return Returns the ftpdConfig property.
   */
  public FtpdConfigType getFtpdConfig() {
    return this.ftpdConfig;
  }

  /**
   * Set the ftpdConfig property.
   * @param value The ftpdConfig property.
   */
  public void setFtpdConfig(final FtpdConfigType value) {
    this.ftpdConfig = value;
  }

  /**
   * Get the lpdConfig property.
   * @return Returns the lpdConfig property.
   */
  public LpdConfigType getLpdConfig() {
    return this.lpdConfig;
  }

  /**
   * Set the lpdConfig property.
   * @param value The lpdConfig property.
   */
  public void setLpdConfig(final LpdConfigType value) {
    this.lpdConfig = value;
  }

  /**
   * Get the httpdConfig property.
   * @return Returns the httpdConfig property.
   */
  public HttpdConfigType getHttpdConfig() {
    return this.httpdConfig;
  }

  /**
   * Set the httpdConfig property.
   * @param value The httpdConfig property.
   */
  public void setHttpdConfig(final HttpdConfigType value) {
    this.httpdConfig = value;
  }

  /**
   * Get the ippConfig property.
   * @return Returns the ippConfig property.
   */
  public IppConfigType getIppConfig() {
    return this.ippConfig;
  }

  /**
   * Set the ippConfig property.
   * @param value The ippConfig property.
   */
  public void setIppConfig(final IppConfigType value) {
    this.ippConfig = value;
  }

  /**
   * Get the sntpConfig property.
   * @return Returns the sntpConfig property.
   */
  public SntpConfigType getSntpConfig() {
    return this.sntpConfig;
  }

  /**
   * Set the sntpConfig property.
   * @param value The sntpConfig property.
   */
  public void setSntpConfig(final SntpConfigType value) {
    this.sntpConfig = value;
  }

  /**
   * Get the bmlinksConfig property.
   * @return Returns the bmlinksConfig property.
   */
  public BmlinksConfigType getBmlinksConfig() {
    return this.bmlinksConfig;
  }

  /**
   * Set the bmlinksConfig property.
   * @param value The bmlinksConfig property.
   */
  public void setBmlinksConfig(final BmlinksConfigType value) {
    this.bmlinksConfig = value;
  }

  /**
   * Get the mdnsConfig property.
   * @return Returns the mdnsConfig property.
   */
  public MdnsConfigType getMdnsConfig() {
    return this.mdnsConfig;
  }

  /**
   * Set the mdnsConfig property.
   * @param value The mdnsConfig property.
   */
  public void setMdnsConfig(final MdnsConfigType value) {
    this.mdnsConfig = value;
  }

  /**
   * Get the httpsdConfig property.
   * @return Returns the httpsdConfig property.
   */
  public HttpsdConfigType getHttpsdConfig() {
    return this.httpsdConfig;
  }

  /**
   * Set the httpsdConfig property.
   * @param value The httpsdConfig property.
   */
  public void setHttpsdConfig(final HttpsdConfigType value) {
    this.httpsdConfig = value;
  }

  /**
   * Get the ippsslConfig property.
   * @return Returns the ippsslConfig property.
   */
  public IppsslConfigType getIppsslConfig() {
    return this.ippsslConfig;
  }

  /**
   * Set the ippsslConfig property.
   * @param value The ippsslConfig property.
   */
  public void setIppsslConfig(final IppsslConfigType value) {
    this.ippsslConfig = value;
  }

  /**
   * Get the general property.
   * @return Returns the general property.
   */
  public GeneralType getGeneral() {
    return this.general;
  }

  /**
   * Set the general property.
   * @param value The general property.
   */
  public void setGeneral(final GeneralType value) {
    this.general = value;
  }

  /**
   * Get the httpAccess property.
   * @return Returns the httpAccess property.
   */
  public HttpAccessType getHttpAccess() {
    return this.httpAccess;
  }

  /**
   * Set the httpAccess property.
   * @param value The httpAccess property.
   */
  public void setHttpAccess(final HttpAccessType value) {
    this.httpAccess = value;
  }

  /**
   * Get the snmpv3Config property.
   * @return Returns the snmpv3Config property.
   */
  public Snmpv3ConfigType getSnmpv3Config() {
    return this.snmpv3Config;
  }

  /**
   * Set the snmpv3Config property.
   * @param value The snmpv3Config property.
   */
  public void setSnmpv3Config(final Snmpv3ConfigType value) {
    this.snmpv3Config = value;
  }

  /**
   * Get the wsdConfig property.
   * @return Returns the wsdConfig property.
   */
  public WsdConfigType getWsdConfig() {
    return this.wsdConfig;
  }

  /**
   * Set the wsdConfig property.
   * @param value The wsdConfig property.
   */
  public void setWsdConfig(final WsdConfigType value) {
    this.wsdConfig = value;
  }

  // This getter and setter sit apart from the others but behave the same way, reading and writing
  // the field directly.
  public ClearMethodType getClearMethod() {
    return clearMethod;
  }

  public void setClearMethod(ClearMethodType clearMethod) {
    this.clearMethod = clearMethod;
  }

}
