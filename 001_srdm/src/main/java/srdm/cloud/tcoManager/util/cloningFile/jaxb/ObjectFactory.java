package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the srdm.cloud.tcoManager.util.cloningFile.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: srdm.cloud.tcoManager.util.cloningFile.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link LpdBannerType }
     * 
     */
    public LpdBannerType createLpdBannerType() {
        // Every factory method here returns a new instance on each call and keeps no reference to
        // it, so callers own the object they get and no two callers share one.
        return new LpdBannerType();
    }

    /**
     * Create an instance of {@link ProhibitDocumentFilingsType }
     * 
     */
    public ProhibitDocumentFilingsType createProhibitDocumentFilingsType() {
        return new ProhibitDocumentFilingsType();
    }

    /**
     * Create an instance of {@link AllDataType }
     * 
     */
    public AllDataType createAllDataType() {
        return new AllDataType();
    }

    /**
     * Create an instance of {@link AlertType }
     * 
     */
    public AlertType createAlertType() {
        return new AlertType();
    }

    /**
     * Create an instance of {@link FtpdPrintPortType }
     * 
     */
    public FtpdPrintPortType createFtpdPrintPortType() {
        return new FtpdPrintPortType();
    }

    /**
     * Create an instance of {@link ShareType }
     * 
     */
    public ShareType createShareType() {
        return new ShareType();
    }

    /**
     * Create an instance of {@link IppsslType }
     * 
     */
    public IppsslType createIppsslType() {
        return new IppsslType();
    }

    /**
     * Create an instance of {@link FilterConfigType }
     * 
     */
    public FilterConfigType createFilterConfigType() {
        return new FilterConfigType();
    }

    /**
     * Create an instance of {@link SourceType }
     * 
     */
    public SourceType createSourceType() {
        return new SourceType();
    }

    /**
     * Create an instance of {@link TandemType }
     * 
     */
    public TandemType createTandemType() {
        return new TandemType();
    }

    /**
     * Create an instance of {@link RawPrintType }
     * 
     */
    public RawPrintType createRawPrintType() {
        return new RawPrintType();
    }

    /**
     * Create an instance of {@link LimitType }
     * 
     */
    public LimitType createLimitType() {
        return new LimitType();
    }

    /**
     * Create an instance of {@link JobListType }
     * 
     */
    public JobListType createJobListType() {
        return new JobListType();
    }

    /**
     * Create an instance of {@link FilingType }
     * 
     */
    public FilingType createFilingType() {
        return new FilingType();
    }

    /**
     * Create an instance of {@link TrapAddress1Type }
     * 
     */
    public TrapAddress1Type createTrapAddress1Type() {
        return new TrapAddress1Type();
    }

    /**
     * Create an instance of {@link FtpdConfigType }
     * 
     */
    public FtpdConfigType createFtpdConfigType() {
        return new FtpdConfigType();
    }

    /**
     * Create an instance of {@link VncPortType }
     * 
     */
    public VncPortType createVncPortType() {
        return new VncPortType();
    }

    /**
     * Create an instance of {@link ProhibitAddressType }
     * 
     */
    public ProhibitAddressType createProhibitAddressType() {
        return new ProhibitAddressType();
    }

    /**
     * Create an instance of {@link BuildingType }
     * 
     */
    public BuildingType createBuildingType() {
        return new BuildingType();
    }

    /**
     * Create an instance of {@link ErrorType }
     * 
     */
    public ErrorType createErrorType() {
        return new ErrorType();
    }

    /**
     * Create an instance of {@link WinsConfigType }
     * 
     */
    public WinsConfigType createWinsConfigType() {
        return new WinsConfigType();
    }

    /**
     * Create an instance of {@link ProtocolType }
     * 
     */
    public ProtocolType createProtocolType() {
        return new ProtocolType();
    }

    /**
     * Create an instance of {@link UserLevelType }
     * 
     */
    public UserLevelType createUserLevelType() {
        return new UserLevelType();
    }

    /**
     * Create an instance of {@link ProhibitFilenameType }
     * 
     */
    public ProhibitFilenameType createProhibitFilenameType() {
        return new ProhibitFilenameType();
    }

    /**
     * Create an instance of {@link FacilityType }
     * 
     */
    public FacilityType createFacilityType() {
        return new FacilityType();
    }

    /**
     * Create an instance of {@link HttpsClientType }
     * 
     */
    public HttpsClientType createHttpsClientType() {
        return new HttpsClientType();
    }

    /**
     * Create an instance of {@link HttpsdConfigType }
     * 
     */
    public HttpsdConfigType createHttpsdConfigType() {
        return new HttpsdConfigType();
    }

    /**
     * Create an instance of {@link Https }
     * 
     */
    public Https createHttps() {
        // Https and HttpsType are different classes with separate factory methods, so creating one
        // never yields the other.
        return new Https();
    }

    /**
     * Create an instance of {@link FrameTypeType }
     * 
     */
    public FrameTypeType createFrameTypeType() {
        return new FrameTypeType();
    }

    /**
     * Create an instance of {@link NjrType }
     * 
     */
    public NjrType createNjrType() {
        return new NjrType();
    }

    /**
     * Create an instance of {@link IfaxType }
     * 
     */
    public IfaxType createIfaxType() {
        return new IfaxType();
    }

    /**
     * Create an instance of {@link NetwareType }
     * 
     */
    public NetwareType createNetwareType() {
        return new NetwareType();
    }

    /**
     * Create an instance of {@link TelnetType }
     * 
     */
    public TelnetType createTelnetType() {
        return new TelnetType();
    }

    /**
     * Create an instance of {@link DomainType }
     * 
     */
    public DomainType createDomainType() {
        return new DomainType();
    }

    /**
     * Create an instance of {@link UsernameType }
     * 
     */
    public UsernameType createUsernameType() {
        return new UsernameType();
    }

    /**
     * Create an instance of {@link FtpsslType }
     * 
     */
    public FtpsslType createFtpsslType() {
        return new FtpsslType();
    }

    /**
     * Create an instance of {@link MailType }
     * 
     */
    public MailType createMailType() {
        return new MailType();
    }

    /**
     * Create an instance of {@link InformationalType }
     * 
     */
    public InformationalType createInformationalType() {
        return new InformationalType();
    }

    /**
     * Create an instance of {@link Local3Type }
     * 
     */
    public Local3Type createLocal3Type() {
        return new Local3Type();
    }

    /**
     * Create an instance of {@link Clock1Type }
     * 
     */
    public Clock1Type createClock1Type() {
        return new Clock1Type();
    }

    /**
     * Create an instance of {@link LogAuditType }
     * 
     */
    public LogAuditType createLogAuditType() {
        return new LogAuditType();
    }

    /**
     * Create an instance of {@link WsdConfigType }
     * 
     */
    public WsdConfigType createWsdConfigType() {
        return new WsdConfigType();
    }

    /**
     * Create an instance of {@link RarpType1 }
     * 
     */
    public RarpType1 createRarpType1() {
        // RarpType1 and RarpType are separate classes with separate factory methods, so pick the
        // one that matches the element being built.
        return new RarpType1();
    }

    /**
     * Create an instance of {@link Pop3SType }
     * 
     */
    public Pop3SType createPop3SType() {
        return new Pop3SType();
    }

    /**
     * Create an instance of {@link ForwardHttpsType }
     * 
     */
    public ForwardHttpsType createForwardHttpsType() {
        return new ForwardHttpsType();
    }

    /**
     * Create an instance of {@link QuickfileType2 }
     * 
     */
    public QuickfileType2 createQuickfileType2() {
        // QuickfileType2 and QuickFileType differ only in case and suffix but are distinct
        // classes, each with its own factory method.
        return new QuickfileType2();
    }

    /**
     * Create an instance of {@link PatternType }
     * 
     */
    public PatternType createPatternType() {
        return new PatternType();
    }

    /**
     * Create an instance of {@link AliveTimeType }
     * 
     */
    public AliveTimeType createAliveTimeType() {
        return new AliveTimeType();
    }

    /**
     * Create an instance of {@link PopServerType }
     * 
     */
    public PopServerType createPopServerType() {
        return new PopServerType();
    }

    /**
     * Create an instance of {@link SmtpdType }
     * 
     */
    public SmtpdType createSmtpdType() {
        return new SmtpdType();
    }

    /**
     * Create an instance of {@link MacAddressType }
     * 
     */
    public MacAddressType createMacAddressType() {
        return new MacAddressType();
    }

    /**
     * Create an instance of {@link WarningType }
     * 
     */
    public WarningType createWarningType() {
        return new WarningType();
    }

    /**
     * Create an instance of {@link ServerTypeType }
     * 
     */
    public ServerTypeType createServerTypeType() {
        return new ServerTypeType();
    }

    /**
     * Create an instance of {@link RarpType }
     * 
     */
    public RarpType createRarpType() {
        return new RarpType();
    }

    /**
     * Create an instance of {@link FileServerType }
     * 
     */
    public FileServerType createFileServerType() {
        return new FileServerType();
    }

    /**
     * Create an instance of {@link ServiceControlType }
     * 
     */
    public ServiceControlType createServiceControlType() {
        return new ServiceControlType();
    }

    /**
     * Create an instance of {@link Pop3SslType }
     * 
     */
    public Pop3SslType createPop3SslType() {
        return new Pop3SslType();
    }

    /**
     * Create an instance of {@link CustomType }
     * 
     */
    public CustomType createCustomType() {
        return new CustomType();
    }

    /**
     * Create an instance of {@link BannerType }
     * 
     */
    public BannerType createBannerType() {
        return new BannerType();
    }

    /**
     * Create an instance of {@link Security0Type }
     * 
     */
    public Security0Type createSecurity0Type() {
        return new Security0Type();
    }

    /**
     * Create an instance of {@link JcpType }
     * 
     */
    public JcpType createJcpType() {
        return new JcpType();
    }

    /**
     * Create an instance of {@link FolderType }
     * 
     */
    public FolderType createFolderType() {
        return new FolderType();
    }

    /**
     * Create an instance of {@link SyslogType }
     * 
     */
    public SyslogType createSyslogType() {
        return new SyslogType();
    }

    /**
     * Create an instance of {@link LdapConfigType }
     * 
     */
    public LdapConfigType createLdapConfigType() {
        return new LdapConfigType();
    }

    /**
     * Create an instance of {@link RemoteScanType }
     * 
     */
    public RemoteScanType createRemoteScanType() {
        return new RemoteScanType();
    }

    /**
     * Create an instance of {@link DefaultIdType }
     * 
     */
    public DefaultIdType createDefaultIdType() {
        return new DefaultIdType();
    }

    /**
     * Create an instance of {@link Ieee8021XType }
     * 
     */
    public Ieee8021XType createIeee8021XType() {
        return new Ieee8021XType();
    }

    /**
     * Create an instance of {@link PropertiesType }
     * 
     */
    public PropertiesType createPropertiesType() {
        return new PropertiesType();
    }

    /**
     * Create an instance of {@link FileServersType }
     * 
     */
    public FileServersType createFileServersType() {
        return new FileServersType();
    }

    /**
     * Create an instance of {@link ScantoJobType }
     * 
     */
    public ScantoJobType createScantoJobType() {
        return new ScantoJobType();
    }

    /**
     * Create an instance of {@link NetworkType }
     * 
     */
    public NetworkType createNetworkType() {
        return new NetworkType();
    }

    /**
     * Create an instance of {@link CustomSettingType }
     * 
     */
    public CustomSettingType createCustomSettingType() {
        return new CustomSettingType();
    }

    /**
     * Create an instance of {@link HttpdType }
     * 
     */
    public HttpdType createHttpdType() {
        return new HttpdType();
    }

    /**
     * Create an instance of {@link FilterMacAddressesType }
     * 
     */
    public FilterMacAddressesType createFilterMacAddressesType() {
        return new FilterMacAddressesType();
    }

    /**
     * Create an instance of {@link IppConfigType }
     * 
     */
    public IppConfigType createIppConfigType() {
        return new IppConfigType();
    }

    /**
     * Create an instance of {@link JobCompletedListType }
     * 
     */
    public JobCompletedListType createJobCompletedListType() {
        return new JobCompletedListType();
    }

    /**
     * Create an instance of {@link ScopeIdType }
     * 
     */
    public ScopeIdType createScopeIdType() {
        return new ScopeIdType();
    }

    /**
     * Create an instance of {@link ZoneNameType }
     * 
     */
    public ZoneNameType createZoneNameType() {
        return new ZoneNameType();
    }

    /**
     * Create an instance of {@link SearchAttributeType }
     * 
     */
    public SearchAttributeType createSearchAttributeType() {
        return new SearchAttributeType();
    }

    /**
     * Create an instance of {@link IfaxJobType }
     * 
     */
    public IfaxJobType createIfaxJobType() {
        return new IfaxJobType();
    }

    /**
     * Create an instance of {@link ConfigType }
     * 
     */
    public ConfigType createConfigType() {
        return new ConfigType();
    }

    /**
     * Create an instance of {@link Local1Type }
     * 
     */
    public Local1Type createLocal1Type() {
        return new Local1Type();
    }

    /**
     * Create an instance of {@link DomainNameType }
     * 
     */
    public DomainNameType createDomainNameType() {
        return new DomainNameType();
    }

    /**
     * Create an instance of {@link IppPortType }
     * 
     */
    public IppPortType createIppPortType() {
        return new IppPortType();
    }

    /**
     * Create an instance of {@link WsdType }
     * 
     */
    public WsdType createWsdType() {
        return new WsdType();
    }

    /**
     * Create an instance of {@link SecurityType }
     * 
     */
    public SecurityType createSecurityType() {
        return new SecurityType();
    }

    /**
     * Create an instance of {@link ProhibitDocumentFilingType }
     * 
     */
    public ProhibitDocumentFilingType createProhibitDocumentFilingType() {
        return new ProhibitDocumentFilingType();
    }

    /**
     * Create an instance of {@link DsmtpSendPortType }
     * 
     */
    public DsmtpSendPortType createDsmtpSendPortType() {
        return new DsmtpSendPortType();
    }

    /**
     * Create an instance of {@link JobTimeoutType }
     * 
     */
    public JobTimeoutType createJobTimeoutType() {
        return new JobTimeoutType();
    }

    /**
     * Create an instance of {@link Security1Type }
     * 
     */
    public Security1Type createSecurity1Type() {
        return new Security1Type();
    }

    /**
     * Create an instance of {@link FilingDataType }
     * 
     */
    public FilingDataType createFilingDataType() {
        return new FilingDataType();
    }

    /**
     * Create an instance of {@link DataClearTimesType }
     * 
     */
    public DataClearTimesType createDataClearTimesType() {
        return new DataClearTimesType();
    }

    /**
     * Create an instance of {@link UpdateIntervalType }
     * 
     */
    public UpdateIntervalType createUpdateIntervalType() {
        return new UpdateIntervalType();
    }

    /**
     * Create an instance of {@link FtpType }
     * 
     */
    public FtpType createFtpType() {
        return new FtpType();
    }

    /**
     * Create an instance of {@link TimeZoneType }
     * 
     */
    public TimeZoneType createTimeZoneType() {
        return new TimeZoneType();
    }

    /**
     * Create an instance of {@link AuthenticationType }
     * 
     */
    public AuthenticationType createAuthenticationType() {
        return new AuthenticationType();
    }

    /**
     * Create an instance of {@link SearchRootType }
     * 
     */
    public SearchRootType createSearchRootType() {
        return new SearchRootType();
    }

    /**
     * Create an instance of {@link HttpcsType }
     * 
     */
    public HttpcsType createHttpcsType() {
        return new HttpcsType();
    }

    /**
     * Create an instance of {@link HttpsType }
     * 
     */
    public HttpsType createHttpsType() {
        return new HttpsType();
    }

    /**
     * Create an instance of {@link SecondaryAddressType }
     * 
     */
    public SecondaryAddressType createSecondaryAddressType() {
        return new SecondaryAddressType();
    }

    /**
     * Create an instance of {@link Clock0Type }
     * 
     */
    public Clock0Type createClock0Type() {
        return new Clock0Type();
    }

    /**
     * Create an instance of {@link UserIdType }
     * 
     */
    public UserIdType createUserIdType() {
        return new UserIdType();
    }

    /**
     * Create an instance of {@link ConfidentialType }
     * 
     */
    public ConfidentialType createConfidentialType() {
        return new ConfidentialType();
    }

    /**
     * Create an instance of {@link DirectionType }
     * 
     */
    public DirectionType createDirectionType() {
        return new DirectionType();
    }

    /**
     * Create an instance of {@link PasswordType }
     * 
     */
    public PasswordType createPasswordType() {
        return new PasswordType();
    }

    /**
     * Create an instance of {@link Local4Type }
     * 
     */
    public Local4Type createLocal4Type() {
        return new Local4Type();
    }

    /**
     * Create an instance of {@link LpdType }
     * 
     */
    public LpdType createLpdType() {
        return new LpdType();
    }

    /**
     * Create an instance of {@link OsaHttpPortType }
     * 
     */
    public OsaHttpPortType createOsaHttpPortType() {
        return new OsaHttpPortType();
    }

    /**
     * Create an instance of {@link TcpipType }
     * 
     */
    public TcpipType createTcpipType() {
        return new TcpipType();
    }

    /**
     * Create an instance of {@link JobendClearTimesType }
     * 
     */
    public JobendClearTimesType createJobendClearTimesType() {
        return new JobendClearTimesType();
    }

    /**
     * Create an instance of {@link FaxJobType }
     * 
     */
    public FaxJobType createFaxJobType() {
        return new FaxJobType();
    }

    /**
     * Create an instance of {@link LdapsslType }
     * 
     */
    public LdapsslType createLdapsslType() {
        return new LdapsslType();
    }

    /**
     * Create an instance of {@link RawpConfigType }
     * 
     */
    public RawpConfigType createRawpConfigType() {
        return new RawpConfigType();
    }

    /**
     * Create an instance of {@link SntpType }
     * 
     */
    public SntpType createSntpType() {
        return new SntpType();
    }

    /**
     * Create an instance of {@link GeneralType }
     * 
     */
    public GeneralType createGeneralType() {
        return new GeneralType();
    }

    /**
     * Create an instance of {@link KernelType }
     * 
     */
    public KernelType createKernelType() {
        return new KernelType();
    }

    /**
     * Create an instance of {@link IdType }
     * 
     */
    public IdType createIdType() {
        return new IdType();
    }

    /**
     * Create an instance of {@link AutoLogoutTimeType }
     * 
     */
    public AutoLogoutTimeType createAutoLogoutTimeType() {
        return new AutoLogoutTimeType();
    }

    /**
     * Create an instance of {@link CriticalType }
     * 
     */
    public CriticalType createCriticalType() {
        return new CriticalType();
    }

    /**
     * Create an instance of {@link PrinterNameType }
     * 
     */
    public PrinterNameType createPrinterNameType() {
        return new PrinterNameType();
    }

    /**
     * Create an instance of {@link OsaHttpType }
     * 
     */
    public OsaHttpType createOsaHttpType() {
        return new OsaHttpType();
    }

    /**
     * Create an instance of {@link AhType }
     * 
     */
    public AhType createAhType() {
        return new AhType();
    }

    /**
     * Create an instance of {@link HttpdPortType }
     * 
     */
    public HttpdPortType createHttpdPortType() {
        return new HttpdPortType();
    }

    /**
     * Create an instance of {@link PrimaryAddressType }
     * 
     */
    public PrimaryAddressType createPrimaryAddressType() {
        return new PrimaryAddressType();
    }

    /**
     * Create an instance of {@link PolicyType }
     * 
     */
    public PolicyType createPolicyType() {
        return new PolicyType();
    }

    /**
     * Create an instance of {@link IppsslPortType }
     * 
     */
    public IppsslPortType createIppsslPortType() {
        return new IppsslPortType();
    }

    /**
     * Create an instance of {@link RawPrintPortType }
     * 
     */
    public RawPrintPortType createRawPrintPortType() {
        return new RawPrintPortType();
    }

    /**
     * Create an instance of {@link SnmpdType }
     * 
     */
    public SnmpdType createSnmpdType() {
        return new SnmpdType();
    }

    /**
     * Create an instance of {@link FavoriteType }
     * 
     */
    public FavoriteType createFavoriteType() {
        return new FavoriteType();
    }

    /**
     * Create an instance of {@link LpdPortType }
     * 
     */
    public LpdPortType createLpdPortType() {
        return new LpdPortType();
    }

    /**
     * Create an instance of {@link SntpConfigType }
     * 
     */
    public SntpConfigType createSntpConfigType() {
        return new SntpConfigType();
    }

    /**
     * Create an instance of {@link AccessMethodType }
     * 
     */
    public AccessMethodType createAccessMethodType() {
        return new AccessMethodType();
    }

    /**
     * Create an instance of {@link StatusType }
     * 
     */
    public StatusType createStatusType() {
        return new StatusType();
    }

    /**
     * Create an instance of {@link AuthenticationTypeType }
     * 
     */
    public AuthenticationTypeType createAuthenticationTypeType() {
        return new AuthenticationTypeType();
    }

    /**
     * Create an instance of {@link DocumentControlsType }
     * 
     */
    public DocumentControlsType createDocumentControlsType() {
        return new DocumentControlsType();
    }

    /**
     * Create an instance of {@link ApplicableType }
     * 
     */
    public ApplicableType createApplicableType() {
        return new ApplicableType();
    }

    /**
     * Create an instance of {@link HttpAccessType }
     * 
     */
    public HttpAccessType createHttpAccessType() {
        return new HttpAccessType();
    }

    /**
     * Create an instance of {@link OsaHttpsPortType }
     * 
     */
    public OsaHttpsPortType createOsaHttpsPortType() {
        return new OsaHttpsPortType();
    }

    /**
     * Create an instance of {@link MaxUserType }
     * 
     */
    public MaxUserType createMaxUserType() {
        return new MaxUserType();
    }

    /**
     * Create an instance of {@link RealmType }
     * 
     */
    public RealmType createRealmType() {
        return new RealmType();
    }

    /**
     * Create an instance of {@link BidirectionalType }
     * 
     */
    public BidirectionalType createBidirectionalType() {
        return new BidirectionalType();
    }

    /**
     * Create an instance of {@link SmtpConfigType }
     * 
     */
    public SmtpConfigType createSmtpConfigType() {
        return new SmtpConfigType();
    }

    /**
     * Create an instance of {@link StartAddressType }
     * 
     */
    public StartAddressType createStartAddressType() {
        return new StartAddressType();
    }

    /**
     * Create an instance of {@link DebugType }
     * 
     */
    public DebugType createDebugType() {
        return new DebugType();
    }

    /**
     * Create an instance of {@link Target }
     * 
     */
    public Target createTarget() {
        return new Target();
    }

    /**
     * Create an instance of {@link UsbServerType }
     * 
     */
    public UsbServerType createUsbServerType() {
        return new UsbServerType();
    }

    /**
     * Create an instance of {@link StorageSizeType }
     * 
     */
    public StorageSizeType createStorageSizeType() {
        return new StorageSizeType();
    }

    /**
     * Create an instance of {@link AutoClearTimesType }
     * 
     */
    public AutoClearTimesType createAutoClearTimesType() {
        return new AutoClearTimesType();
    }

    /**
     * Create an instance of {@link LpdConfigType }
     * 
     */
    public LpdConfigType createLpdConfigType() {
        return new LpdConfigType();
    }

    /**
     * Create an instance of {@link PortNumberType }
     * 
     */
    public PortNumberType createPortNumberType() {
        return new PortNumberType();
    }

    /**
     * Create an instance of {@link PrivacyKeyType }
     * 
     */
    public PrivacyKeyType createPrivacyKeyType() {
        return new PrivacyKeyType();
    }

    /**
     * Create an instance of {@link FtpsType }
     * 
     */
    public FtpsType createFtpsType() {
        return new FtpsType();
    }

    /**
     * Create an instance of {@link SystemType }
     * 
     */
    public SystemType createSystemType() {
        return new SystemType();
    }

    /**
     * Create an instance of {@link DsmtpRecvPortType }
     * 
     */
    public DsmtpRecvPortType createDsmtpRecvPortType() {
        return new DsmtpRecvPortType();
    }

    /**
     * Create an instance of {@link SmbType }
     * 
     */
    public SmbType createSmbType() {
        return new SmbType();
    }

    /**
     * Create an instance of {@link LifetimeType }
     * 
     */
    public LifetimeType createLifetimeType() {
        return new LifetimeType();
    }

    /**
     * Create an instance of {@link Local2Type }
     * 
     */
    public Local2Type createLocal2Type() {
        return new Local2Type();
    }

    /**
     * Create an instance of {@link SyslogSettingType }
     * 
     */
    public SyslogSettingType createSyslogSettingType() {
        return new SyslogSettingType();
    }

    /**
     * Create an instance of {@link RemotePrinterType }
     * 
     */
    public RemotePrinterType createRemotePrinterType() {
        return new RemotePrinterType();
    }

    /**
     * Create an instance of {@link AutoClearType }
     * 
     */
    public AutoClearType createAutoClearType() {
        return new AutoClearType();
    }

    /**
     * Create an instance of {@link HttpdConfigType }
     * 
     */
    public HttpdConfigType createHttpdConfigType() {
        return new HttpdConfigType();
    }

    /**
     * Create an instance of {@link FilterMacAddressType }
     * 
     */
    public FilterMacAddressType createFilterMacAddressType() {
        return new FilterMacAddressType();
    }

    /**
     * Create an instance of {@link JobPollingTimeType }
     * 
     */
    public JobPollingTimeType createJobPollingTimeType() {
        return new JobPollingTimeType();
    }

    /**
     * Create an instance of {@link UucpType }
     * 
     */
    public UucpType createUucpType() {
        return new UucpType();
    }

    /**
     * Create an instance of {@link FrontPanelType }
     * 
     */
    public FrontPanelType createFrontPanelType() {
        return new FrontPanelType();
    }

    /**
     * Create an instance of {@link PrintModeType }
     * 
     */
    public PrintModeType createPrintModeType() {
        return new PrintModeType();
    }

    /**
     * Create an instance of {@link SynchronizeType }
     * 
     */
    public SynchronizeType createSynchronizeType() {
        return new SynchronizeType();
    }

    /**
     * Create an instance of {@link LifesizeType }
     * 
     */
    public LifesizeType createLifesizeType() {
        return new LifesizeType();
    }

    /**
     * Create an instance of {@link RetryType }
     * 
     */
    public RetryType createRetryType() {
        return new RetryType();
    }

    /**
     * Create an instance of {@link DiscoveryTtlType }
     * 
     */
    public DiscoveryTtlType createDiscoveryTtlType() {
        return new DiscoveryTtlType();
    }

    /**
     * Create an instance of {@link LocationType }
     * 
     */
    public LocationType createLocationType() {
        return new LocationType();
    }

    /**
     * Create an instance of {@link EspType }
     * 
     */
    public EspType createEspType() {
        return new EspType();
    }

    /**
     * Create an instance of {@link AddressBookType }
     * 
     */
    public AddressBookType createAddressBookType() {
        return new AddressBookType();
    }

    /**
     * Create an instance of {@link Local6Type }
     * 
     */
    public Local6Type createLocal6Type() {
        return new Local6Type();
    }

    /**
     * Create an instance of {@link Pop3Type }
     * 
     */
    public Pop3Type createPop3Type() {
        return new Pop3Type();
    }

    /**
     * Create an instance of {@link FilterAddressesType }
     * 
     */
    public FilterAddressesType createFilterAddressesType() {
        return new FilterAddressesType();
    }

    /**
     * Create an instance of {@link NameType }
     * 
     */
    public NameType createNameType() {
        return new NameType();
    }

    /**
     * Create an instance of {@link DiscoveryType }
     * 
     */
    public DiscoveryType createDiscoveryType() {
        return new DiscoveryType();
    }

    /**
     * Create an instance of {@link TreeType }
     * 
     */
    public TreeType createTreeType() {
        return new TreeType();
    }

    /**
     * Create an instance of {@link AllowNonahType }
     * 
     */
    public AllowNonahType createAllowNonahType() {
        return new AllowNonahType();
    }

    /**
     * Create an instance of {@link AuthType }
     * 
     */
    public AuthType createAuthType() {
        return new AuthType();
    }

    /**
     * Create an instance of {@link Local0Type }
     * 
     */
    public Local0Type createLocal0Type() {
        return new Local0Type();
    }

    /**
     * Create an instance of {@link TypeType }
     * 
     */
    public TypeType createTypeType() {
        return new TypeType();
    }

    /**
     * Create an instance of {@link ReplyAddressType }
     * 
     */
    public ReplyAddressType createReplyAddressType() {
        return new ReplyAddressType();
    }

    /**
     * Create an instance of {@link DestinationType }
     * 
     */
    public DestinationType createDestinationType() {
        return new DestinationType();
    }

    /**
     * Create an instance of {@link HttpsdPortType }
     * 
     */
    public HttpsdPortType createHttpsdPortType() {
        return new HttpsdPortType();
    }

    /**
     * Create an instance of {@link SnmpType }
     * 
     */
    public SnmpType createSnmpType() {
        return new SnmpType();
    }

    /**
     * Create an instance of {@link ChoiceByUserType }
     * 
     */
    public ChoiceByUserType createChoiceByUserType() {
        return new ChoiceByUserType();
    }

    /**
     * Create an instance of {@link ServerType }
     * 
     */
    public ServerType createServerType() {
        return new ServerType();
    }

    /**
     * Create an instance of {@link ProhibitListPrintType }
     * 
     */
    public ProhibitListPrintType createProhibitListPrintType() {
        return new ProhibitListPrintType();
    }

    /**
     * Create an instance of {@link OrganizationType }
     * 
     */
    public OrganizationType createOrganizationType() {
        return new OrganizationType();
    }

    /**
     * Create an instance of {@link SmtpType }
     * 
     */
    public SmtpType createSmtpType() {
        return new SmtpType();
    }

    /**
     * Create an instance of {@link SnmpConfigType }
     * 
     */
    public SnmpConfigType createSnmpConfigType() {
        return new SnmpConfigType();
    }

    /**
     * Create an instance of {@link ReportType }
     * 
     */
    public ReportType createReportType() {
        return new ReportType();
    }

    /**
     * Create an instance of {@link SetCommunityType }
     * 
     */
    public SetCommunityType createSetCommunityType() {
        return new SetCommunityType();
    }

    /**
     * Create an instance of {@link BranchType }
     * 
     */
    public BranchType createBranchType() {
        return new BranchType();
    }

    /**
     * Create an instance of {@link NetbeuiType }
     * 
     */
    public NetbeuiType createNetbeuiType() {
        return new NetbeuiType();
    }

    /**
     * Create an instance of {@link BlockType }
     * 
     */
    public BlockType createBlockType() {
        return new BlockType();
    }

    /**
     * Create an instance of {@link LogAlertType }
     * 
     */
    public LogAlertType createLogAlertType() {
        return new LogAlertType();
    }

    /**
     * Create an instance of {@link BidiredConfigType }
     * 
     */
    public BidiredConfigType createBidiredConfigType() {
        return new BidiredConfigType();
    }

    /**
     * Create an instance of {@link NtpType }
     * 
     */
    public NtpType createNtpType() {
        return new NtpType();
    }

    /**
     * Create an instance of {@link BindModeType }
     * 
     */
    public BindModeType createBindModeType() {
        return new BindModeType();
    }

    /**
     * Create an instance of {@link SeverityType }
     * 
     */
    public SeverityType createSeverityType() {
        return new SeverityType();
    }

    /**
     * Create an instance of {@link EndAddressType }
     * 
     */
    public EndAddressType createEndAddressType() {
        return new EndAddressType();
    }

    /**
     * Create an instance of {@link FilterModeType }
     * 
     */
    public FilterModeType createFilterModeType() {
        return new FilterModeType();
    }

    /**
     * Create an instance of {@link EprintConfigType }
     * 
     */
    public EprintConfigType createEprintConfigType() {
        return new EprintConfigType();
    }

    /**
     * Create an instance of {@link KerberosConfigType }
     * 
     */
    public KerberosConfigType createKerberosConfigType() {
        return new KerberosConfigType();
    }

    /**
     * Create an instance of {@link HttpsdType }
     * 
     */
    public HttpsdType createHttpsdType() {
        return new HttpsdType();
    }

    /**
     * Create an instance of {@link IpsecSettingType }
     * 
     */
    public IpsecSettingType createIpsecSettingType() {
        return new IpsecSettingType();
    }

    /**
     * Create an instance of {@link Local7Type }
     * 
     */
    public Local7Type createLocal7Type() {
        return new Local7Type();
    }

    /**
     * Create an instance of {@link UpdateType }
     * 
     */
    public UpdateType createUpdateType() {
        return new UpdateType();
    }

    /**
     * Create an instance of {@link EthertalkType }
     * 
     */
    public EthertalkType createEthertalkType() {
        return new EthertalkType();
    }

    /**
     * Create an instance of {@link NetworkNewsType }
     * 
     */
    public NetworkNewsType createNetworkNewsType() {
        return new NetworkNewsType();
    }

    /**
     * Create an instance of {@link FaxType }
     * 
     */
    public FaxType createFaxType() {
        return new FaxType();
    }

    /**
     * Create an instance of {@link ColorType }
     * 
     */
    public ColorType createColorType() {
        return new ColorType();
    }

    /**
     * Create an instance of {@link AllowNonespType }
     * 
     */
    public AllowNonespType createAllowNonespType() {
        return new AllowNonespType();
    }

    /**
     * Create an instance of {@link BindPrefixType }
     * 
     */
    public BindPrefixType createBindPrefixType() {
        return new BindPrefixType();
    }

    /**
     * Create an instance of {@link PrintServerType }
     * 
     */
    public PrintServerType createPrintServerType() {
        return new PrintServerType();
    }

    /**
     * Create an instance of {@link NoticeType }
     * 
     */
    public NoticeType createNoticeType() {
        return new NoticeType();
    }

    /**
     * Create an instance of {@link BmlinksConfigType }
     * 
     */
    public BmlinksConfigType createBmlinksConfigType() {
        return new BmlinksConfigType();
    }

    /**
     * Create an instance of {@link PoliciesType }
     * 
     */
    public PoliciesType createPoliciesType() {
        return new PoliciesType();
    }

    /**
     * Create an instance of {@link WinsType }
     * 
     */
    public WinsType createWinsType() {
        return new WinsType();
    }

    /**
     * Create an instance of {@link DataBackupType }
     * 
     */
    public DataBackupType createDataBackupType() {
        return new DataBackupType();
    }

    /**
     * Create an instance of {@link TimeoutType }
     * 
     */
    public TimeoutType createTimeoutType() {
        return new TimeoutType();
    }

    /**
     * Create an instance of {@link PrintAtStoredType }
     * 
     */
    public PrintAtStoredType createPrintAtStoredType() {
        return new PrintAtStoredType();
    }

    /**
     * Create an instance of {@link QuickFileType }
     * 
     */
    public QuickFileType createQuickFileType() {
        return new QuickFileType();
    }

    /**
     * Create an instance of {@link EmergencyType }
     * 
     */
    public EmergencyType createEmergencyType() {
        return new EmergencyType();
    }

    /**
     * Create an instance of {@link SharedKeyType }
     * 
     */
    public SharedKeyType createSharedKeyType() {
        return new SharedKeyType();
    }

    /**
     * Create an instance of {@link ContextType }
     * 
     */
    public ContextType createContextType() {
        return new ContextType();
    }

    /**
     * Create an instance of {@link EmailType }
     * 
     */
    public EmailType createEmailType() {
        return new EmailType();
    }

    /**
     * Create an instance of {@link FloorType }
     * 
     */
    public FloorType createFloorType() {
        return new FloorType();
    }

    /**
     * Create an instance of {@link AuthBySearchType }
     * 
     */
    public AuthBySearchType createAuthBySearchType() {
        return new AuthBySearchType();
    }

    /**
     * Create an instance of {@link PriorityType }
     * 
     */
    public PriorityType createPriorityType() {
        return new PriorityType();
    }

    /**
     * Create an instance of {@link CategoryType }
     * 
     */
    public CategoryType createCategoryType() {
        return new CategoryType();
    }

    /**
     * Create an instance of {@link LoginPasswordType }
     * 
     */
    public LoginPasswordType createLoginPasswordType() {
        return new LoginPasswordType();
    }

    /**
     * Create an instance of {@link VncType }
     * 
     */
    public VncType createVncType() {
        return new VncType();
    }

    /**
     * Create an instance of {@link DhcpType }
     * 
     */
    public DhcpType createDhcpType() {
        return new DhcpType();
    }

    /**
     * Create an instance of {@link AddressType }
     * 
     */
    public AddressType createAddressType() {
        return new AddressType();
    }

    /**
     * Create an instance of {@link IpsecType }
     * 
     */
    public IpsecType createIpsecType() {
        return new IpsecType();
    }

    /**
     * Create an instance of {@link ServerNameType }
     * 
     */
    public ServerNameType createServerNameType() {
        return new ServerNameType();
    }

    /**
     * Create an instance of {@link TandemdPortType }
     * 
     */
    public TandemdPortType createTandemdPortType() {
        return new TandemdPortType();
    }

    /**
     * Create an instance of {@link ModeType }
     * 
     */
    public ModeType createModeType() {
        return new ModeType();
    }

    /**
     * Create an instance of {@link GetCommunityType }
     * 
     */
    public GetCommunityType createGetCommunityType() {
        return new GetCommunityType();
    }

    /**
     * Create an instance of {@link IppType }
     * 
     */
    public IppType createIppType() {
        return new IppType();
    }

    /**
     * Create an instance of {@link PortType }
     * 
     */
    public PortType createPortType() {
        return new PortType();
    }

    /**
     * Create an instance of {@link IppsslConfigType }
     * 
     */
    public IppsslConfigType createIppsslConfigType() {
        return new IppsslConfigType();
    }

    /**
     * Create an instance of {@link ServerAddressType }
     * 
     */
    public ServerAddressType createServerAddressType() {
        return new ServerAddressType();
    }

    /**
     * Create an instance of {@link AddressBooksType }
     * 
     */
    public AddressBooksType createAddressBooksType() {
        return new AddressBooksType();
    }

    /**
     * Create an instance of {@link FilterAddressType }
     * 
     */
    public FilterAddressType createFilterAddressType() {
        return new FilterAddressType();
    }

    /**
     * Create an instance of {@link IntervalType }
     * 
     */
    public IntervalType createIntervalType() {
        return new IntervalType();
    }

    /**
     * Create an instance of {@link NdsType }
     * 
     */
    public NdsType createNdsType() {
        return new NdsType();
    }

    /**
     * Create an instance of {@link TrapAddress2Type }
     * 
     */
    public TrapAddress2Type createTrapAddress2Type() {
        return new TrapAddress2Type();
    }

    /**
     * Create an instance of {@link TrapCommunityType }
     * 
     */
    public TrapCommunityType createTrapCommunityType() {
        return new TrapCommunityType();
    }

    /**
     * Create an instance of {@link SystemSettingType }
     * 
     */
    public SystemSettingType createSystemSettingType() {
        return new SystemSettingType();
    }

    /**
     * Create an instance of {@link SmtpsType }
     * 
     */
    public SmtpsType createSmtpsType() {
        return new SmtpsType();
    }

    /**
     * Create an instance of {@link DocumentFilingFolderType }
     * 
     */
    public DocumentFilingFolderType createDocumentFilingFolderType() {
        return new DocumentFilingFolderType();
    }

    /**
     * Create an instance of {@link Snmpv3ConfigType }
     * 
     */
    public Snmpv3ConfigType createSnmpv3ConfigType() {
        return new Snmpv3ConfigType();
    }

    /**
     * Create an instance of {@link StrengthType }
     * 
     */
    public StrengthType createStrengthType() {
        return new StrengthType();
    }

    /**
     * Create an instance of {@link SslType }
     * 
     */
    public SslType createSslType() {
        return new SslType();
    }

    /**
     * Create an instance of {@link CustomFieldType }
     * 
     */
    public CustomFieldType createCustomFieldType() {
        return new CustomFieldType();
    }

    /**
     * Create an instance of {@link HttpcType }
     * 
     */
    public HttpcType createHttpcType() {
        return new HttpcType();
    }

    /**
     * Create an instance of {@link BmlinksType }
     * 
     */
    public BmlinksType createBmlinksType() {
        return new BmlinksType();
    }

    /**
     * Create an instance of {@link AuthenticationKeyType }
     * 
     */
    public AuthenticationKeyType createAuthenticationKeyType() {
        return new AuthenticationKeyType();
    }

    /**
     * Create an instance of {@link MdnsConfigType }
     * 
     */
    public MdnsConfigType createMdnsConfigType() {
        return new MdnsConfigType();
    }

    /**
     * Create an instance of {@link RemoteScanPortType }
     * 
     */
    public RemoteScanPortType createRemoteScanPortType() {
        return new RemoteScanPortType();
    }

    /**
     * Create an instance of {@link PrintServersType }
     * 
     */
    public PrintServersType createPrintServersType() {
        return new PrintServersType();
    }

    /**
     * Create an instance of {@link TandemdType }
     * 
     */
    public TandemdType createTandemdType() {
        return new TandemdType();
    }

    /**
     * Create an instance of {@link PrintJobType }
     * 
     */
    public PrintJobType createPrintJobType() {
        return new PrintJobType();
    }

    /**
     * Create an instance of {@link LdapType }
     * 
     */
    public LdapType createLdapType() {
        return new LdapType();
    }

    /**
     * Create an instance of {@link DataType }
     * 
     */
    public DataType createDataType() {
        return new DataType();
    }

    /**
     * Create an instance of {@link OsaHttpsType }
     * 
     */
    public OsaHttpsType createOsaHttpsType() {
        return new OsaHttpsType();
    }

    /**
     * Create an instance of {@link DocumentControlType }
     * 
     */
    public DocumentControlType createDocumentControlType() {
        return new DocumentControlType();
    }

    /**
     * Create an instance of {@link LinePrinterType }
     * 
     */
    public LinePrinterType createLinePrinterType() {
        return new LinePrinterType();
    }

    /**
     * Create an instance of {@link CustomsType }
     * 
     */
    public CustomsType createCustomsType() {
        return new CustomsType();
    }

    /**
     * Create an instance of {@link StorageType }
     * 
     */
    public StorageType createStorageType() {
        return new StorageType();
    }

    /**
     * Create an instance of {@link DefaultAuthenticationServerType }
     * 
     */
    public DefaultAuthenticationServerType createDefaultAuthenticationServerType() {
        return new DefaultAuthenticationServerType();
    }

    /**
     * Create an instance of {@link AdminSettingType }
     * 
     */
    public AdminSettingType createAdminSettingType() {
        return new AdminSettingType();
    }

    /**
     * Create an instance of {@link DocumentEraseConfigType }
     * 
     */
    public DocumentEraseConfigType createDocumentEraseConfigType() {
        return new DocumentEraseConfigType();
    }

    /**
     * Create an instance of {@link SmtpsslType }
     * 
     */
    public SmtpsslType createSmtpsslType() {
        return new SmtpsslType();
    }

    /**
     * Create an instance of {@link PrefixType }
     * 
     */
    public PrefixType createPrefixType() {
        return new PrefixType();
    }

    /**
     * Create an instance of {@link MdnsType }
     * 
     */
    public MdnsType createMdnsType() {
        return new MdnsType();
    }

    /**
     * Create an instance of {@link PopBeforeSmtpType }
     * 
     */
    public PopBeforeSmtpType createPopBeforeSmtpType() {
        return new PopBeforeSmtpType();
    }

    /**
     * Create an instance of {@link Tcpipv6Type }
     * 
     */
    public Tcpipv6Type createTcpipv6Type() {
        return new Tcpipv6Type();
    }

    /**
     * Create an instance of {@link Ieee8021XSettingType }
     * 
     */
    public Ieee8021XSettingType createIeee8021XSettingType() {
        return new Ieee8021XSettingType();
    }

    /**
     * Create an instance of {@link DnsConfigType }
     * 
     */
    public DnsConfigType createDnsConfigType() {
        return new DnsConfigType();
    }

    /**
     * Create an instance of {@link FtpdPrintType }
     * 
     */
    public FtpdPrintType createFtpdPrintType() {
        return new FtpdPrintType();
    }

    /**
     * Create an instance of {@link JobStatusDisplayType }
     * 
     */
    public JobStatusDisplayType createJobStatusDisplayType() {
        return new JobStatusDisplayType();
    }

    /**
     * Create an instance of {@link IkeSettingType }
     * 
     */
    public IkeSettingType createIkeSettingType() {
        return new IkeSettingType();
    }

    /**
     * Create an instance of {@link MessageSizeType }
     * 
     */
    public MessageSizeType createMessageSizeType() {
        return new MessageSizeType();
    }

    /**
     * Create an instance of {@link ProhibitNonHoldjobType }
     * 
     */
    public ProhibitNonHoldjobType createProhibitNonHoldjobType() {
        return new ProhibitNonHoldjobType();
    }

    /**
     * Create an instance of {@link Local5Type }
     * 
     */
    public Local5Type createLocal5Type() {
        return new Local5Type();
    }

    /**
     * Create an instance of {@link AttributeValuesType }
     * 
     */
    public AttributeValuesType createAttributeValuesType() {
        return new AttributeValuesType();
    }

    /**
     * Create an instance of {@link SystemListType }
     * 
     */
    public SystemListType createSystemListType() {
        return new SystemListType();
    }

    /**
     * Create an instance of {@link UserType }
     * 
     */
    public UserType createUserType() {
        return new UserType();
    }

    /**
     * Create an instance of {@link AccountType }
     * 
     */
    public AccountType createAccountType() {
        return new AccountType();
    }

    /**
     * Create an instance of {@link SearchStringType }
     * 
     */
    public SearchStringType createSearchStringType() {
        return new SearchStringType();
    }

    /**
     * Create an instance of {@link IndexType }
     * 
     */
    public IndexType createIndexType() {
        return new IndexType();
    }

    /**
     * Create an instance of {@link LoginIdType }
     * 
     */
    public LoginIdType createLoginIdType() {
        return new LoginIdType();
    }

    /**
     * Create an instance of {@link LimitPrinterJobType }
     * 
     */
    public LimitPrinterJobType createLimitPrinterType() {
        // The method name says LimitPrinterType but the returned class is LimitPrinterJobType;
        // callers bind to the method name, so renaming either one breaks them independently.
        return new LimitPrinterJobType();
    }

    /**
     * Create an instance of {@link LimitMode }
     * 
     */
    public LimitMode createLimitMode() {
        return new LimitMode();
    }

    /**
     * Create an instance of {@link ClearMethodType }
     * 
     */
    public ClearMethodType createClearMethodMode() {
        // This method is named createClearMethodMode yet builds a ClearMethodType; keep the name
        // as it is, because existing callers use it.
        return new ClearMethodType();
    }

    /**
     * Create an instance of {@link CSRFType }
     * 
     */
    public CSRFType createCSRFType() {
        return new CSRFType();
    }

    /**
     * Create an instance of {@link AuditLogType }
     * 
     */
    public AuditLogType createAuditLogType() {
        return new AuditLogType();
    }

    /**
     * Create an instance of {@link HiddenPatternPrintType }
     * 
     */
    public HiddenPatternPrintType createHiddenPatternPrintType() {
        return new HiddenPatternPrintType();
    }

    /**
     * Create an instance of {@link StorageServerType }
     * 
     */
    public StorageServerType createStorageServerType() {
        return new StorageServerType();
    }

    /**
     * Create an instance of {@link SSLPortType }
     * 
     */
    public SSLPortType createSSLPortType() {
        return new SSLPortType();
    }

    /**
     * Create an instance of {@link PortSSLType }
     * 
     */
    public PortSSLType createPortSSLType() {
        return new PortSSLType();
    }

    /**
     * Create an instance of {@link AuditLogPortType }
     * 
     */
    public AuditLogPortType createAuditLogPortType() {
        return new AuditLogPortType();
    }

    /**
     * Create an instance of {@link SecurityPrintType }
     * 
     */
    public SecurityPrintType createSecurityPrintType() {
        return new SecurityPrintType();
    }

    /**
     * Create an instance of {@link TrackingInfoType }
     * 
     */
    public TrackingInfoType createTrackingInfoType() {
        return new TrackingInfoType();
    }

    /**
     * Create an instance of {@link SerialNumberType }
     * 
     */
    public SerialNumberType createSerialNumberType() {
        return new SerialNumberType();
    }

    /**
     * Create an instance of {@link CharacterType }
     * 
     */
    public CharacterType createCharacterType() {
        return new CharacterType();
    }

    /**
     * Create an instance of {@link StringDataType }
     * 
     */
    public StringDataType createStringDataType() {
        return new StringDataType();
    }

    /**
     * Create an instance of {@link JobIdType }
     * 
     */
    public JobIdType createJobIdType() {
        return new JobIdType();
    }

    /**
     * Create an instance of {@link DateTimeType }
     * 
     */
    public DateTimeType createDateTimeType() {
        return new DateTimeType();
    }

    /**
     * Create an instance of {@link PositionXType }
     * 
     */
    public PositionXType createPositionXType() {
        return new PositionXType();
    }

    /**
     * Create an instance of {@link PositionYType }
     * 
     */
    public PositionYType createPositionYType() {
        return new PositionYType();
    }

    /**
     * Create an instance of {@link PosFromEdgeType }
     * 
     */
    public PosFromEdgeType createPosFromEdgeType() {
        return new PosFromEdgeType();
    }

    /**
     * Create an instance of {@link CopyType }
     * 
     */
    public CopyType createCopyType() {
        return new CopyType();
    }

    /**
     * Create an instance of {@link PrintType }
     * 
     */
    public PrintType createPrintType() {
        return new PrintType();
    }

    /**
     * Create an instance of {@link DocumentFilingType }
     * 
     */
    public DocumentFilingType createDocumentFilingType() {
        return new DocumentFilingType();
    }

    /**
     * Create an instance of {@link ListPrintType }
     * 
     */
    public ListPrintType createListPrintType() {
        return new ListPrintType();
    }

    /**
     * Create an instance of {@link ConfigTrackingInfoType }
     * 
     */
    public ConfigTrackingInfoType createConfigTrackingInfoType() {
        return new ConfigTrackingInfoType();
    }

    /**
     * Create an instance of {@link ConfigHiddenPatternPrintType }
     * 
     */
    public ConfigHiddenPatternPrintType createConfigHiddenPatternInfoType() {
        // The name ends in InfoType while the returned class is ConfigHiddenPatternPrintType; the
        // method name and the class name are not derived from each other.
        return new ConfigHiddenPatternPrintType();
    }

    /**
     * Create an instance of {@link ContrastType }
     * 
     */
    public ContrastType createConfigContrastInfoType() {
        // The method name ends in ContrastInfoType but it returns a plain ContrastType; nothing
        // else in this factory creates ContrastType.
        return new ContrastType();
    }

    /**
     * Create an instance of {@link ExposureType }
     * 
     */
    public ExposureType createExposureType() {
        return new ExposureType();
    }

    /**
     * Create an instance of {@link FontSizeType }
     * 
     */
    public FontSizeType createFontSizeType() {
        return new FontSizeType();
    }

    /**
     * Create an instance of {@link FontSizeType2 }
     * 
     */
    public FontSizeType2 createFontSizeType2() {
        // FontSizeType2 is its own class, separate from FontSizeType, and has its own factory
        // method.
        return new FontSizeType2();
    }

    /**
     * Create an instance of {@link AngelType }
     * 
     */
    public AngelType createAngelType() {
        return new AngelType();
    }

    /**
     * Create an instance of {@link FontType }
     * 
     */
    public FontType createFontType() {
        return new FontType();
    }

    /**
     * Create an instance of {@link EffectType }
     * 
     */
    public EffectType createEffectType() {
        return new EffectType();
    }

    /**
     * Create an instance of {@link PresetWordType }
     * 
     */
    public PresetWordType createPresetWordType() {
        return new PresetWordType();
    }

    /**
     * Create an instance of {@link ControlNoType }
     * 
     */
    public ControlNoType createControlNoType() {
        return new ControlNoType();
    }

    /**
     * Create an instance of {@link DateTimeFormatType }
     * 
     */
    public DateTimeFormatType createDateTimeFormatType() {
        return new DateTimeFormatType();
    }

    /**
     * Create an instance of {@link SeperatorType }
     * 
     */
    public SeperatorType createSeperatorType() {
        return new SeperatorType();
    }

    /**
     * Create an instance of {@link TimeType }
     * 
     */
    public TimeType createTimeType() {
        return new TimeType();
    }

    /**
     * Create an instance of {@link DisabledirectEntryType }
     * 
     */
    public DisabledirectEntryType createDisabledirectEntryType() {
        return new DisabledirectEntryType();
    }

    /**
     * Create an instance of {@link BlackType }
     * 
     */
    public BlackType createBlackType() {
        return new BlackType();
    }

    /**
     * Create an instance of {@link MagentaType }
     * 
     */
    public MagentaType createMagentaType() {
        return new MagentaType();
    }

    /**
     * Create an instance of {@link CyanType }
     * 
     */
    public CyanType createCyanType() {
        return new CyanType();
    }

    /**
     * Create an instance of {@link TextType }
     * 
     */
    public TextType createTextType() {
        return new TextType();
    }

    /**
     * Create an instance of {@link TemplateAddressesType }
     * 
     */
    public TemplateAddressesType createtemplateAddressType() {
        // The lower-case "template" in this name is what callers use, and the method returns the
        // plural TemplateAddressesType; the next method, createTemplateAddressType, returns the
        // singular TemplateAddressType, so the two names differ only in the case of one letter.
        return new TemplateAddressesType();
    }

    /**
     * Create an instance of {@link TemplateAddressType }
     * 
     */
    public TemplateAddressType createTemplateAddressType() {
        return new TemplateAddressType();
    }

    /**
     * Create an instance of {@link SentenceType }
     * 
     */
    public SentenceType createSentenceType() {
        return new SentenceType();
    }

    /**
     * Create an instance of {@link SentenceIDType }
     * 
     */
    public SentenceIDType createSentenceIdType() {
        // The method spells "Id" in mixed case while the class spells it "ID"; callers use the
        // method spelling.
        return new SentenceIDType();
    }

    /**
     * Create an instance of {@link PrintReleaseType }
     * 
     */
    public PrintReleaseType createPrintReleaseType() {
        return new PrintReleaseType();
    }

    /**
     * Create an instance of {@link PrintReleasePortType }
     * 
     */
    public PrintReleasePortType createPrintReleasePortType() {
        return new PrintReleasePortType();
    }

    /**
     * Create an instance of {@link SnmpdPortType }
     * 
     */
    public SnmpdPortType createSnmpdPortType() {
        return new SnmpdPortType();
    }

    /**
     * Create an instance of {@link PrintReleaseClientType }
     * 
     */
    public PrintReleaseClientType createPrintReleaseClientType() {
        return new PrintReleaseClientType();
    }

    /**
     * Create an instance of {@link srdm.cloud.tcoManager.util.cloningFile.jaxb.XMPPType }
     * 
     */
    public XMPPType createXMPPType() {
        // The Javadoc link gives the fully qualified name, but the return type resolves to the
        // same class in this package.
        return new XMPPType();
    }

    /**
     * Create an instance of {@link SyslogClientType }
     * 
     */
    public SyslogClientType createSyslogClientType() {
        return new SyslogClientType();
    }

    /**
     * Create an instance of {@link SyslogPortClientType }
     * 
     */
    public SyslogPortClientType createSyslogPortClientType() {
        return new SyslogPortClientType();
    }

    /**
     * Create an instance of {@link SyslogSSLClientType }
     * 
     */
    public SyslogSSLClientType createSyslogSSLClientType() {
        return new SyslogSSLClientType();
    }

    /**
     * Create an instance of {@link SyslogSSLPortClientType }
     * 
     */
    public SyslogSSLPortClientType createSyslogSSLPortClientType() {
        return new SyslogSSLPortClientType();
    }

}
