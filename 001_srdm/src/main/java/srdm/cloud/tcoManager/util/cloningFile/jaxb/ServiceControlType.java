package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB binding for "service-controlType". It uses FIELD access, so the fields, not the accessors,
 * define the XML. propOrder sets the element order when marshalling and must list every bound
 * field by its Java name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "service-controlType", propOrder = {
    "jcp",
    "rarp",
    "telnet",
    "httpd",
    "httpdPort",
    "httpsd",
    "httpsdPort",
    "ftpdPrint",
    "ftpdPrintPort",
    "rawPrint",
    "rawPrintPort",
    "lpd",
    "lpdPort",
    "ipp",
    "ippPort",
    "ippssl",
    "ippsslPort",
    "snmpd",
    "wins",
    "smtpd",
    "ftp",
    "ftpssl",
    "smtp",
    "smtpssl",
    "pop3",
    "pop3Ssl",
    "snmp",
    "njr",
    "ldap",
    "ldapssl",
    "tandemd",
    "tandemdPort",
    "remoteScan",
    "remoteScanPort",
    "bmlinks",
    "smb",
    "sntp",
    "mdns",
    "tandem",
    "httpc",
    "httpcs",
    "wsd",
    "vnc",
    "vncPort",
    "usbServer",
    "dsmtpRecvPort",
    "dsmtpSendPort",
    "osaHttp",
    "osaHttpPort",
    "osaHttps",
    "osaHttpsPort",
    "dataBackup",
    "printrelease",
    "printreleaseport",
    "snmpdPortType",
    "printReleaseClientType",
    "xmpp",
    "sysLog",
    "sysLogSSL"
})
public class ServiceControlType {

    // Every child element here is declared required, so each must be set before marshalling for
    // the output to be schema-valid. Unmarshalling a document with a missing element leaves that
    // field null.
    @XmlElement(required = true)
    protected JcpType jcp;
    @XmlElement(required = true)
    protected RarpType rarp;
    @XmlElement(required = true)
    protected TelnetType telnet;
    @XmlElement(required = true)
    protected HttpdType httpd;
    // Each service element is followed by its "-port" element where one exists. propOrder keeps
    // each pair adjacent, so reordering fields alone does not change the output order.
    @XmlElement(name = "httpd-port", required = true)
    protected HttpdPortType httpdPort;
    @XmlElement(required = true)
    protected HttpsdType httpsd;
    @XmlElement(name = "httpsd-port", required = true)
    protected HttpsdPortType httpsdPort;
    @XmlElement(name = "ftpd-print", required = true)
    protected FtpdPrintType ftpdPrint;
    @XmlElement(name = "ftpd-print-port", required = true)
    protected FtpdPrintPortType ftpdPrintPort;
    @XmlElement(name = "raw-print", required = true)
    protected RawPrintType rawPrint;
    @XmlElement(name = "raw-print-port", required = true)
    protected RawPrintPortType rawPrintPort;
    @XmlElement(required = true)
    protected LpdType lpd;
    @XmlElement(name = "lpd-port", required = true)
    protected LpdPortType lpdPort;
    @XmlElement(required = true)
    protected IppType ipp;
    @XmlElement(name = "ipp-port", required = true)
    protected IppPortType ippPort;
    @XmlElement(required = true)
    protected IppsslType ippssl;
    @XmlElement(name = "ippssl-port", required = true)
    protected IppsslPortType ippsslPort;
    @XmlElement(required = true)
    protected SnmpdType snmpd;
    @XmlElement(required = true)
    protected WinsType wins;
    @XmlElement(required = true)
    protected SmtpdType smtpd;
    @XmlElement(required = true)
    protected FtpType ftp;
    @XmlElement(required = true)
    protected FtpsslType ftpssl;
    @XmlElement(required = true)
    protected SmtpType smtp;
    @XmlElement(required = true)
    protected SmtpsslType smtpssl;
    @XmlElement(required = true)
    protected Pop3Type pop3;
    // The element is "pop3ssl", all lowercase, while the field is pop3Ssl. propOrder uses
    // "pop3Ssl".
    @XmlElement(name = "pop3ssl", required = true)
    protected Pop3SslType pop3Ssl;
    @XmlElement(required = true)
    protected SnmpType snmp;
    @XmlElement(required = true)
    protected NjrType njr;
    @XmlElement(required = true)
    protected LdapType ldap;
    @XmlElement(required = true)
    protected LdapsslType ldapssl;
    @XmlElement(required = true)
    protected TandemdType tandemd;
    @XmlElement(name = "tandemd-port", required = true)
    protected TandemdPortType tandemdPort;
    @XmlElement(name = "remote-scan", required = true)
    protected RemoteScanType remoteScan;
    @XmlElement(name = "remote-scan-port", required = true)
    protected RemoteScanPortType remoteScanPort;
    @XmlElement(required = true)
    protected BmlinksType bmlinks;
    @XmlElement(required = true)
    protected SmbType smb;
    @XmlElement(required = true)
    protected SntpType sntp;
    @XmlElement(required = true)
    protected MdnsType mdns;
    @XmlElement(required = true)
    protected TandemType tandem;
    @XmlElement(required = true)
    protected HttpcType httpc;
    @XmlElement(required = true)
    protected HttpcsType httpcs;
    @XmlElement(required = true)
    protected WsdType wsd;
    @XmlElement(required = true)
    protected VncType vnc;
    @XmlElement(name = "vnc-port", required = true)
    protected VncPortType vncPort;
    @XmlElement(name = "usb-server", required = true)
    protected UsbServerType usbServer;
    @XmlElement(name = "dsmtp-recv-port", required = true)
    protected DsmtpRecvPortType dsmtpRecvPort;
    @XmlElement(name = "dsmtp-send-port", required = true)
    protected DsmtpSendPortType dsmtpSendPort;
    @XmlElement(name = "osa-http", required = true)
    protected OsaHttpType osaHttp;
    @XmlElement(name = "osa-http-port", required = true)
    protected OsaHttpPortType osaHttpPort;
    @XmlElement(name = "osa-https", required = true)
    protected OsaHttpsType osaHttps;
    @XmlElement(name = "osa-https-port", required = true)
    protected OsaHttpsPortType osaHttpsPort;
    @XmlElement(name = "data-backup", required = true)
    protected DataBackupType dataBackup;
    // The private fields from here down are bound the same way as the protected ones above,
    // because FIELD access does not depend on visibility.
    @XmlElement(name = "printrelease", required = true)
    private PrintReleaseType printrelease;
    // Element "printrelease-port" binds to the all-lowercase field printreleaseport. propOrder
    // must match this exact spelling.
    @XmlElement(name = "printrelease-port", required = true)
    private PrintReleasePortType printreleaseport;
    // The element is "snmpdc-port", but both the field and propOrder use snmpdPortType. Changing
    // the name attribute would change the element that is read and written.
    @XmlElement(name = "snmpdc-port", required = true)
    private SnmpdPortType snmpdPortType;
    // propOrder refers to this field as printReleaseClientType, not by its element name
    // "printrelease-client".
    @XmlElement(name = "printrelease-client", required = true)
    private PrintReleaseClientType printReleaseClientType;
    // Here the explicit name matches the field name. It is kept as is, so a field rename would not
    // change the element.
    @XmlElement(name = "xmpp", required = true)
    private XMPPType xmpp;
    // The element "syslog" binds to field sysLog. The explicit name keeps the element lowercase
    // whatever the field's casing.
    @XmlElement(name = "syslog", required = true)
    private SyslogClientType sysLog;
    // This is the last entry in propOrder, so "syslog-ssl" is always written as the final child
    // element.
    @XmlElement(name = "syslog-ssl", required = true)
    private SyslogSSLClientType sysLogSSL;

    /**
     * @return the jcp
     */
    public JcpType getJcp() {
        // Returns null if the document lacked the element, even though it is declared required.
        return jcp;
    }

    /**
     * @param value the jcp to set
     */
    public void setJcp(JcpType value) {
        this.jcp = value;
    }

    /**
     * @return the rarp
     */
    public RarpType getRarp() {
        return rarp;
    }

    /**
     * @param value the rarp to set
     */
    public void setRarp(RarpType value) {
        this.rarp = value;
    }

    /**
     * @return the telnet
     */
    public TelnetType getTelnet() {
        return telnet;
    }

    /**
     * @param value the telnet to set
     */
    public void setTelnet(TelnetType value) {
        this.telnet = value;
    }

    /**
     * @return the httpd
     */
    public HttpdType getHttpd() {
        return httpd;
    }

    /**
     * @param value the httpd to set
     */
    public void setHttpd(HttpdType value) {
        this.httpd = value;
    }

    /**
     * @return the httpdPort
     */
    public HttpdPortType getHttpdPort() {
        return httpdPort;
    }

    /**
     * @param value the httpdPort to set
     */
    public void setHttpdPort(HttpdPortType value) {
        this.httpdPort = value;
    }

    /**
     * @return the httpsd
     */
    public HttpsdType getHttpsd() {
        return httpsd;
    }

    /**
     * @param value the httpsd to set
     */
    public void setHttpsd(HttpsdType value) {
        this.httpsd = value;
    }

    /**
     * @return the httpsdPort
     */
    public HttpsdPortType getHttpsdPort() {
        return httpsdPort;
    }

    /**
     * @param value the httpsdPort to set
     */
    public void setHttpsdPort(HttpsdPortType value) {
        this.httpsdPort = value;
    }

    /**
     * @return the ftpdPrint
     */
    public FtpdPrintType getFtpdPrint() {
        return ftpdPrint;
    }

    /**
     * @param value the ftpdPrint to set
     */
    public void setFtpdPrint(FtpdPrintType value) {
        this.ftpdPrint = value;
    }

    /**
     * @return the ftpdPrintPort
     */
    public FtpdPrintPortType getFtpdPrintPort() {
        return ftpdPrintPort;
    }

    /**
     * @param value the ftpdPrintPort to set
     */
    public void setFtpdPrintPort(FtpdPrintPortType value) {
        this.ftpdPrintPort = value;
    }

    /**
     * @return the rawPrint
     */
    public RawPrintType getRawPrint() {
        return rawPrint;
    }

    /**
     * @param value the rawPrint to set
     */
    public void setRawPrint(RawPrintType value) {
        this.rawPrint = value;
    }

    /**
     * @return the rawPrintPort
     */
    public RawPrintPortType getRawPrintPort() {
        return rawPrintPort;
    }

    /**
     * @param value the rawPrintPort to set
     */
    public void setRawPrintPort(RawPrintPortType value) {
        this.rawPrintPort = value;
    }

    /**
     * @return the lpd
     */
    public LpdType getLpd() {
        return lpd;
    }

    /**
     * @param value the lpd to set
     */
    public void setLpd(LpdType value) {
        this.lpd = value;
    }

    /**
     * @return the lpdPort
     */
    public LpdPortType getLpdPort() {
        return lpdPort;
    }

    /**
     * @param value the lpdPort to set
     */
    public void setLpdPort(LpdPortType value) {
        this.lpdPort = value;
    }

    /**
     * @return the ipp
     */
    public IppType getIpp() {
        return ipp;
    }

    /**
     * @param value the ipp to set
     */
    public void setIpp(IppType value) {
        this.ipp = value;
    }

    /**
     * @return the ippPort
     */
    public IppPortType getIppPort() {
        return ippPort;
    }

    /**
     * @param value the ippPort to set
     */
    public void setIppPort(IppPortType value) {
        this.ippPort = value;
    }

    /**
     * @return the ippssl
     */
    public IppsslType getIppssl() {
        return ippssl;
    }

    /**
     * @param value the ippssl to set
     */
    public void setIppssl(IppsslType value) {
        this.ippssl = value;
    }

    /**
     * @return the ippsslPort
     */
    public IppsslPortType getIppsslPort() {
        return ippsslPort;
    }

    /**
     * @param value the ippsslPort to set
     */
    public void setIppsslPort(IppsslPortType value) {
        this.ippsslPort = value;
    }

    /**
     * @return the snmpd
     */
    public SnmpdType getSnmpd() {
        return snmpd;
    }

    /**
     * @param value the snmpd to set
     */
    public void setSnmpd(SnmpdType value) {
        this.snmpd = value;
    }

    /**
     * @return the wins
     */
    public WinsType getWins() {
        return wins;
    }

    /**
     * @param value the wins to set
     */
    public void setWins(WinsType value) {
        this.wins = value;
    }

    /**
     * @return the smtpd
     */
    public SmtpdType getSmtpd() {
        return smtpd;
    }

    /**
     * @param value the smtpd to set
     */
    public void setSmtpd(SmtpdType value) {
        this.smtpd = value;
    }

    /**
     * @return the ftp
     */
    public FtpType getFtp() {
        return ftp;
    }

    /**
     * @param value the ftp to set
     */
    public void setFtp(FtpType value) {
        this.ftp = value;
    }

    /**
     * @return the ftpssl
     */
    public FtpsslType getFtpssl() {
        return ftpssl;
    }

    /**
     * @param value the ftpssl to set
     */
    public void setFtpssl(FtpsslType value) {
        this.ftpssl = value;
    }

    /**
     * @return the smtp
     */
    public SmtpType getSmtp() {
        return smtp;
    }

    /**
     * @param value the smtp to set
     */
    public void setSmtp(SmtpType value) {
        this.smtp = value;
    }

    /**
     * @return the smtpssl
     */
    public SmtpsslType getSmtpssl() {
        return smtpssl;
    }

    /**
     * @param value the smtpssl to set
     */
    public void setSmtpssl(SmtpsslType value) {
        this.smtpssl = value;
    }

    /**
     * @return the pop3
     */
    public Pop3Type getPop3() {
        return pop3;
    }

    /**
     * @param value the pop3 to set
     */
    public void setPop3(Pop3Type value) {
        this.pop3 = value;
    }

    /**
     * @return the pop3Ssl
     */
    public Pop3SslType getPop3Ssl() {
        return pop3Ssl;
    }

    /**
     * @param value the pop3Ssl to set
     */
    public void setPop3Ssl(Pop3SslType value) {
        this.pop3Ssl = value;
    }

    /**
     * @return the snmp
     */
    public SnmpType getSnmp() {
        return snmp;
    }

    /**
     * @param value the snmp to set
     */
    public void setSnmp(SnmpType value) {
        this.snmp = value;
    }

    /**
     * @return the njr
     */
    public NjrType getNjr() {
        return njr;
    }

    /**
     * @param value the njr to set
     */
    public void setNjr(NjrType value) {
        this.njr = value;
    }

    /**
     * @return the ldap
     */
    public LdapType getLdap() {
        return ldap;
    }

    /**
     * @param value the ldap to set
     */
    public void setLdap(LdapType value) {
        this.ldap = value;
    }

    /**
     * @return the ldapssl
     */
    public LdapsslType getLdapssl() {
        return ldapssl;
    }

    /**
     * @param value the ldapssl to set
     */
    public void setLdapssl(LdapsslType value) {
        this.ldapssl = value;
    }

    /**
     * @return the tandemd
     */
    public TandemdType getTandemd() {
        return tandemd;
    }

    /**
     * @param value the tandemd to set
     */
    public void setTandemd(TandemdType value) {
        this.tandemd = value;
    }

    /**
     * @return the tandemdPort
     */
    public TandemdPortType getTandemdPort() {
        return tandemdPort;
    }

    /**
     * @param value the tandemdPort to set
     */
    public void setTandemdPort(TandemdPortType value) {
        this.tandemdPort = value;
    }

    /**
     * @return the remoteScan
     */
    public RemoteScanType getRemoteScan() {
        return remoteScan;
    }

    /**
     * @param value the remoteScan to set
     */
    public void setRemoteScan(RemoteScanType value) {
        this.remoteScan = value;
    }

    /**
     * @return the remoteScanPort
     */
    public RemoteScanPortType getRemoteScanPort() {
        return remoteScanPort;
    }

    /**
     * @param value the remoteScanPort to set
     */
    public void setRemoteScanPort(RemoteScanPortType value) {
        this.remoteScanPort = value;
    }

    /**
     * @return the bmlinks
     */
    public BmlinksType getBmlinks() {
        return bmlinks;
    }

    /**
     * @param value the bmlinks to set
     */
    public void setBmlinks(BmlinksType value) {
        this.bmlinks = value;
    }

    /**
     * @return the smb
     */
    public SmbType getSmb() {
        return smb;
    }

    /**
     * @param value the smb to set
     */
    public void setSmb(SmbType value) {
        this.smb = value;
    }

    /**
     * @return the sntp
     */
    public SntpType getSntp() {
        return sntp;
    }

    /**
     * @param value the sntp to set
     */
    public void setSntp(SntpType value) {
        this.sntp = value;
    }

    /**
     * @return the mdns
     */
    public MdnsType getMdns() {
        return mdns;
    }

    /**
     * @param value the mdns to set
     */
    public void setMdns(MdnsType value) {
        this.mdns = value;
    }

    /**
     * @return the tandem
     */
    public TandemType getTandem() {
        return tandem;
    }

    /**
     * @param value the tandem to set
     */
    public void setTandem(TandemType value) {
        this.tandem = value;
    }

    /**
     * @return the httpc
     */
    public HttpcType getHttpc() {
        return httpc;
    }

    /**
     * @param value the httpc to set
     */
    public void setHttpc(HttpcType value) {
        this.httpc = value;
    }

    /**
     * @return the httpcs
     */
    public HttpcsType getHttpcs() {
        return httpcs;
    }

    /**
     * @param value the httpcs to set
     */
    public void setHttpcs(HttpcsType value) {
        this.httpcs = value;
    }

    /**
     * @return the wsd
     */
    public WsdType getWsd() {
        return wsd;
    }

    /**
     * @param value the wsd to set
     */
    public void setWsd(WsdType value) {
        this.wsd = value;
    }

    /**
     * @return the vnc
     */
    public VncType getVnc() {
        return vnc;
    }

    /**
     * @param value the vnc to set
     */
    public void setVnc(VncType value) {
        this.vnc = value;
    }

    /**
     * @return the vncPort
     */
    public VncPortType getVncPort() {
        return vncPort;
    }

    /**
     * @param value the vncPort to set
     */
    public void setVncPort(VncPortType value) {
        this.vncPort = value;
    }

    /**
     * @return the usbServer
     */
    public UsbServerType getUsbServer() {
        return usbServer;
    }

    /**
     * @param value the usbServer to set
     */
    public void setUsbServer(UsbServerType value) {
        this.usbServer = value;
    }

    /**
     * @return the dsmtpRecvPort
     */
    public DsmtpRecvPortType getDsmtpRecvPort() {
        return dsmtpRecvPort;
    }

    /**
     * @param value the dsmtpRecvPort to set
     */
    public void setDsmtpRecvPort(DsmtpRecvPortType value) {
        this.dsmtpRecvPort = value;
    }

    /**
     * @return the dsmtpSendPort
     */
    public DsmtpSendPortType getDsmtpSendPort() {
        return dsmtpSendPort;
    }

    /**
     * @param value the dsmtpSendPort to set
     */
    public void setDsmtpSendPort(DsmtpSendPortType value) {
        this.dsmtpSendPort = value;
    }

    /**
     * @return the osaHttp
     */
    public OsaHttpType getOsaHttp() {
        return osaHttp;
    }

    /**
     * @param value the osaHttp to set
     */
    public void setOsaHttp(OsaHttpType value) {
        this.osaHttp = value;
    }

    /**
     * @return the osaHttpPort
     */
    public OsaHttpPortType getOsaHttpPort() {
        return osaHttpPort;
    }

    /**
     * @param value the osaHttpPort to set
     */
    public void setOsaHttpPort(OsaHttpPortType value) {
        this.osaHttpPort = value;
    }

    /**
     * @return the osaHttps
     */
    public OsaHttpsType getOsaHttps() {
        return osaHttps;
    }

    /**
     * @param value the osaHttps to set
     */
    public void setOsaHttps(OsaHttpsType value) {
        this.osaHttps = value;
    }

    /**
     * @return the osaHttpsPort
     */
    public OsaHttpsPortType getOsaHttpsPort() {
        return osaHttpsPort;
    }

    /**
     * @param value the osaHttpsPort to set
     */
    public void setOsaHttpsPort(OsaHttpsPortType value) {
        this.osaHttpsPort = value;
    }

    /**
     * @return the dataBackup
     */
    public DataBackupType getDataBackup() {
        return dataBackup;
    }

    /**
     * @param value the dataBackup to set
     */
    public void setDataBackup(DataBackupType value) {
        this.dataBackup = value;
    }

    /**
     * @return the printrelease
     */
    public PrintReleaseType getPrintrelease() {
        return printrelease;
    }

    /**
     * @param printrelease the printrelease to set
     */
    public void setPrintrelease(PrintReleaseType printrelease) {
        this.printrelease = printrelease;
    }

    /**
     * @return the printreleaseport
     */
    public PrintReleasePortType getPrintreleaseport() {
        return printreleaseport;
    }

    /**
     * @param printreleaseport the printreleaseport to set
     */
    public void setPrintreleaseport(PrintReleasePortType printreleaseport) {
        this.printreleaseport = printreleaseport;
    }

    /**
     * @return the snmpdPortType
     */
    public SnmpdPortType getSnmpdPortType() {
        // The accessor names follow the field snmpdPortType, not the "snmpdc-port" element.
        return snmpdPortType;
    }

    /**
     * @param snmpdPortType the snmpdPortType to set
     */
    public void setSnmpdPortType(SnmpdPortType snmpdPortType) {
        this.snmpdPortType = snmpdPortType;
    }

    /**
     * @return the printReleaseClientType
     */
    public PrintReleaseClientType getPrintReleaseClientType() {
        return printReleaseClientType;
    }

    /**
     * @param printReleaseClientType the printReleaseClientType to set
     */
    public void setPrintReleaseClientType(PrintReleaseClientType printReleaseClientType) {
        this.printReleaseClientType = printReleaseClientType;
    }

    /**
     * @return the xmpp
     */
    public XMPPType getXmpp() {
        return xmpp;
    }

    /**
     * @param xmpp the xmpp to set
     */
    public void setXmpp(XMPPType xmpp) {
        this.xmpp = xmpp;
    }

    /**
     * @return the sysLog
     */
    public SyslogClientType getSysLog() {
        return sysLog;
    }

    /**
     * @param sysLog the sysLog to set
     */
    public void setSysLog(SyslogClientType sysLog) {
        this.sysLog = sysLog;
    }

    /**
     * @return the sysLogSSL
     */
    public SyslogSSLClientType getSysLogSSL() {
        return sysLogSSL;
    }

    /**
     * @param sysLogSSL the sysLogSSL to set
     */
    public void setSysLogSSL(SyslogSSLClientType sysLogSSL) {
        this.sysLogSSL = sysLogSSL;
    }
}
