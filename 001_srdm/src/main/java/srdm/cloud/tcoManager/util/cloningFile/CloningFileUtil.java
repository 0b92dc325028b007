/*
 * Reads and writes a clone settings XML document through JAXB, and gives null-tolerant access to
 * its nested tree. load parses a file path or a stream into a Target root via unmarshalSafely, and
 * save marshals a Target back to a stream in a chosen charset. The get and set methods between
 * them walk Target, properties, attribute values and system setting down to one branch. Getters
 * return null at the first missing link. Most setters return false only when no system setting
 * exists, build missing parent nodes with an ObjectFactory, attach the leaf value, and then store
 * the system setting back with setSystemSetting.
 */
package srdm.cloud.tcoManager.util.cloningFile;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import srdm.cloud.tcoManager.util.cloningFile.jaxb.AccountType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AdminSettingType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AuditLogType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.CSRFType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ConfigType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.DataType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FilterConfigType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HiddenPatternPrintType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Ieee8021XSettingType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Ieee8021XType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IpsecSettingType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IpsecType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.NetworkType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ObjectFactory;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PoliciesType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SecurityPrintType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SecurityType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ServiceControlType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SslType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SystemSettingType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Target;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TrackingInfoType;

/**
 * Clone設定ファイルの読み込み・保存をサポートします。<br>
 */
public class CloningFileUtil {

    /** UTF8エンコード */
    public static final String ENCODING_UTF8 = "utf-8";
    /** SJIS エンコード */
    public static final String ENCODING_SJIS = "sjis";

    /**
     * Context path passed to JAXBContext.newInstance on every load and save. The generated classes
     * and the ObjectFactory imported above must be in this package for the context to find them.
     */
    private static final String JAXB_PACKAGE = "srdm.cloud.tcoManager.util.cloningFile.jaxb";

    /**
     * Opens the file itself and closes it in the finally block, so the caller has no stream to
     * manage. Because it is static synchronized, it shares one class-wide lock with the other load
     * and save methods, so only one parse or marshal runs at a time. The cast to Target throws
     * ClassCastException when the unmarshalled root is not a Target.
     */
    public static synchronized Target load(String filePath)
            throws FileNotFoundException, JAXBException {
        Target target = null;

        InputStream istream = null;
        try {
            // A missing or unreadable path fails here with FileNotFoundException, before any JAXB
            // work starts.
            istream = new FileInputStream(filePath);
            // A new context is built on each call; nothing is cached between loads.
            JAXBContext context = JAXBContext.newInstance(JAXB_PACKAGE);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            target = (Target) unmarshalSafely(unmarshaller, istream);
        } finally {
            // istream is still null when the FileInputStream constructor throws, so this guard
            // prevents a NullPointerException during cleanup.
            if (istream != null) {
                try {
                    // Errors from close are swallowed, so they cannot replace the parse result or
                    // an exception already in flight.
                    istream.close();
                } catch (Exception e) {
                }
            }
        }
        return target;
    }

    /**
     * Unlike the path overload, this never closes istream. The caller opened it and must close it
     * after the call returns.
     */
    public static synchronized Target load(InputStream istream)
            throws FileNotFoundException, JAXBException {
        Target target = null;
        // A context is created even though the stream is already open. Parsing then goes through
        // the same unmarshalSafely path as the file overload.
        JAXBContext context = JAXBContext.newInstance(JAXB_PACKAGE);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        target = (Target) unmarshalSafely(unmarshaller, istream);
        return target;
    }

    // Parses without DTD processing or external entity resolution
    private static Object unmarshalSafely(Unmarshaller unmarshaller, InputStream istream) throws JAXBException {
        try {
            // A fresh factory is made on each call, so the two properties set below apply only to
            // this parse.
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // The reader built from the restricted factory is handed to JAXB, rather than istream
            // itself, so that these factory settings govern the parse.
            XMLStreamReader reader = inputFactory.createXMLStreamReader(istream);
            return unmarshaller.unmarshal(reader);
        } catch (XMLStreamException e) {
            // Wrapping keeps the declared exceptions of both load methods down to JAXBException,
            // with the stream error kept as the cause.
            throw new JAXBException(e);
        }
    }

    /**
     * Writes target to ostream and leaves the stream open for the caller. charset is used as the
     * marshaller's output encoding name, for example ENCODING_UTF8 or ENCODING_SJIS.
     */
    public static synchronized void save(OutputStream ostream, Target target, String charset)
            throws JAXBException, FileNotFoundException {

        JAXBContext context = JAXBContext.newInstance(JAXB_PACKAGE);
        Marshaller marshaller = context.createMarshaller();
        // Output is one unindented run of elements with no added line breaks.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, charset);
        // With fragment off, the marshaller writes a full document, starting with an XML
        // declaration that names charset.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, false);
        marshaller.marshal(target, ostream);
    }

    /**
     * Walks the four links from target to the system setting and returns null at the first missing
     * one, so callers never hit a NullPointerException on an absent branch. Every accessor below
     * starts from this result.
     */
    public static SystemSettingType getSystemSetting(Target target) {
        if (isNull(target)
                || isNull(target.getProperties())
                || isNull(target.getProperties().getAttributeValues())
                || isNull(target.getProperties().getAttributeValues().getSystemSetting())) {
            return null;
        }
        return target.getProperties().getAttributeValues().getSystemSetting();
    }

    /**
     * Only replaces the system setting. It never creates properties or attribute values, so a
     * Target without them makes this return false. Passing null clears the current system setting.
     */
    public static boolean setSystemSetting(Target target, SystemSettingType systemSetting) {
        if (isNull(target) || isNull(target.getProperties())
                || isNull(target.getProperties().getAttributeValues())) {
            return false;
        }

        target.getProperties().getAttributeValues().setSystemSetting(systemSetting);
        return true;
    }

    /**
     * Reads the service control held under the network branch's security node. Null means the
     * system setting, network, security or service control is absent.
     */
    public static ServiceControlType getServiceControl(Target target) {
        SystemSettingType systemSetting = getSystemSetting(target);

        if (isNull(systemSetting)
                || isNull(systemSetting.getNetwork())
                || isNull(systemSetting.getNetwork().getSecurity())
                || isNull(systemSetting.getNetwork().getSecurity().getServiceControl())) {
            return null;
        }
        return systemSetting.getNetwork().getSecurity().getServiceControl();
    }

    /**
     * Returns false only when target has no system setting. Network and its security node are
     * created on demand, so a sparse tree is filled in before serviceControle is attached. A null
     * serviceControle clears the slot, while any parents just created stay in place.
     */
    public static boolean setServiceControl(Target target, ServiceControlType serviceControle) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getNetwork())) {
            NetworkType network = factry.createNetworkType();
            systemSetting.setNetwork(network);
        }
        // Checked only after network is ensured, so getNetwork() cannot be null here.
        if (isNull(systemSetting.getNetwork().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getNetwork().setSecurity(security);
        }

        systemSetting.getNetwork().getSecurity().setServiceControl(serviceControle);
        // Stores the system setting back on target. Because getSystemSetting found it there, the
        // path checks in setSystemSetting pass and the call returns true.
        setSystemSetting(target, systemSetting);

        return true;
    }

    /**
     * Follows the same path as getServiceControl but ends at the filter config of the network
     * branch's security node.
     */
    public static FilterConfigType geFilterConfig(Target target) {
        SystemSettingType systemSetting = getSystemSetting(target);

        if (isNull(systemSetting)
                || isNull(systemSetting.getNetwork())
                || isNull(systemSetting.getNetwork().getSecurity())
                || isNull(systemSetting.getNetwork().getSecurity().getFilterConfig()))
            return null;
        return systemSetting.getNetwork().getSecurity().getFilterConfig();
    }

    /**
     * Mirrors setServiceControl: it fills in network and security when absent, then replaces only
     * the filter config, so a service control already on that security node is kept.
     */
    public static boolean setFilterConfig(Target target, FilterConfigType filterConfig) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getNetwork())) {
            NetworkType network = factry.createNetworkType();
            systemSetting.setNetwork(network);
        }
        if (isNull(systemSetting.getNetwork().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getNetwork().setSecurity(security);
        }

        systemSetting.getNetwork().getSecurity().setFilterConfig(filterConfig);
        setSystemSetting(target, systemSetting);
        return true;
    }

    /**
     * Reads SSL from the admin setting's security node, which is a separate SecurityType object
     * from the one under network.
     */
    public static SslType getSsl(Target target) {
        SystemSettingType systemSetting = getSystemSetting(target);

        if (isNull(systemSetting)
                || isNull(systemSetting.getAdminSetting())
                || isNull(systemSetting.getAdminSetting().getSecurity())
                || isNull(systemSetting.getAdminSetting().getSecurity().getSsl()))
            return null;
        return systemSetting.getAdminSetting().getSecurity().getSsl();
    }

    /**
     * Replaces the whole account setting of the system setting with account. No parent nodes are
     * needed, because the account hangs directly off the system setting.
     */
    public static boolean setAdminPassword(Target target, AccountType account) {
        SystemSettingType systemSetting = getSystemSetting(target);

        if (isNull(systemSetting)) {
            return false;
        }

        systemSetting.setAccountSetting(account);
        setSystemSetting(target, systemSetting);
        return true;
    }

    /**
     * Creates the admin setting and its security when missing, then sets both config and csrfType
     * on that one security node. Either argument may be null, which clears its slot.
     */
    public static boolean setSecurityControl(Target target,CSRFType csrfType, ConfigType config) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getAdminSetting())) {
            AdminSettingType adminSetting = factry.createAdminSettingType();
            systemSetting.setAdminSetting(adminSetting);
        }
        // Checked only after the admin setting is ensured, so getAdminSetting() cannot be null
        // here.
        if (isNull(systemSetting.getAdminSetting().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getAdminSetting().setSecurity(security);
        }
        systemSetting.getAdminSetting().getSecurity().setConfig(config);
        systemSetting.getAdminSetting().getSecurity().setCsrfType(csrfType);
        setSystemSetting(target, systemSetting);
        return true;
    }

    /**
     * Audit log settings go under the network branch, not the admin branch, so this fills in
     * network and security the same way setServiceControl does.
     */
    public static boolean setAuditLogControl(Target target,AuditLogType auditLog) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getNetwork())) {
            NetworkType network = factry.createNetworkType();
            systemSetting.setNetwork(network);
        }
        if (isNull(systemSetting.getNetwork().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getNetwork().setSecurity(security);
        }
        systemSetting.getNetwork().getSecurity().setAuditlogSetting(auditLog);
        setSystemSetting(target, systemSetting);
        return true;
    }

    /**
     * Needs three levels under the system setting, each created if missing: the admin setting, its
     * security, then the security print node. The tracking info is set on that print node.
     */
    public static boolean setTrackingInfoControl(Target target, TrackingInfoType trackingInfo) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getAdminSetting())) {
            AdminSettingType adminSetting = factry.createAdminSettingType();
            systemSetting.setAdminSetting(adminSetting);
        }
        if (isNull(systemSetting.getAdminSetting().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getAdminSetting().setSecurity(security);
        }
        // Reuses an existing security print, so a hidden pattern stored by
        // setHiddenPatternPrintControl stays beside the new tracking info.
        if (isNull(systemSetting.getAdminSetting().getSecurity().getsecurityPrint())) {
            SecurityPrintType securityPrint = factry.createSecurityPrintType();
            systemSetting.getAdminSetting().getSecurity().setsecurityPrint(securityPrint);
        }


        systemSetting.getAdminSetting().getSecurity().getsecurityPrint().setTrackingInfo(trackingInfo);
        setSystemSetting(target, systemSetting);
        return true;
    }

    /**
     * Shares the admin security print node with setTrackingInfoControl; only the hidden pattern
     * slot on it is replaced.
     */
    public static boolean setHiddenPatternPrintControl(Target target,HiddenPatternPrintType hiddenpatternPrint) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getAdminSetting())) {
            AdminSettingType adminSetting = factry.createAdminSettingType();
            systemSetting.setAdminSetting(adminSetting);
        }
        if (isNull(systemSetting.getAdminSetting().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getAdminSetting().setSecurity(security);
        }
        if (isNull(systemSetting.getAdminSetting().getSecurity().getsecurityPrint())) {
            SecurityPrintType securityPrint = factry.createSecurityPrintType();
            systemSetting.getAdminSetting().getSecurity().setsecurityPrint(securityPrint);
        }

        systemSetting.getAdminSetting().getSecurity().getsecurityPrint().setHiddenPattern(hiddenpatternPrint);

        setSystemSetting(target, systemSetting);
        return true;
    }

    /**
     * Counterpart of getSsl: the admin setting and its security are created if absent, and the SSL
     * slot is overwritten.
     */
    public static boolean setSsl(Target target, SslType ssl) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getAdminSetting())) {
            AdminSettingType adminSetting = factry.createAdminSettingType();
            systemSetting.setAdminSetting(adminSetting);
        }
        if (isNull(systemSetting.getAdminSetting().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getAdminSetting().setSecurity(security);
        }
        systemSetting.getAdminSetting().getSecurity().setSsl(ssl);
        setSystemSetting(target, systemSetting);
        return true;
    }

    /**
     * Returns null when any of the system setting, admin setting, admin security or IPsec value is
     * missing.
     */
    public static IpsecType getIpsec(Target target) {

        SystemSettingType systemSetting = getSystemSetting(target);

        if (isNull(systemSetting)
                || isNull(systemSetting.getAdminSetting())
                || isNull(systemSetting.getAdminSetting().getSecurity())
                || isNull(systemSetting.getAdminSetting().getSecurity().getIpsec()))
            return null;
        return systemSetting.getAdminSetting().getSecurity().getIpsec();
    }

    /**
     * Creates the admin setting and its security as needed, then replaces only the IPsec slot,
     * leaving SSL, IPsec setting and 802.1X values on the same node untouched.
     */
    public static boolean setIpsec(Target target, IpsecType ipsec) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getAdminSetting())) {
            AdminSettingType adminSetting = factry.createAdminSettingType();
            systemSetting.setAdminSetting(adminSetting);
        }
        if (isNull(systemSetting.getAdminSetting().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getAdminSetting().setSecurity(security);
        }
        systemSetting.getAdminSetting().getSecurity().setIpsec(ipsec);

        setSystemSetting(target, systemSetting);
        return true;
    }

    public static IpsecSettingType getIpsecSetting(Target target) {
        SystemSettingType systemSetting = getSystemSetting(target);
        if (isNull(systemSetting)
                || isNull(systemSetting.getAdminSetting())
                || isNull(systemSetting.getAdminSetting().getSecurity())
                || isNull(systemSetting.getAdminSetting().getSecurity().getIpsecSetting()))
            return null;
        return systemSetting.getAdminSetting().getSecurity().getIpsecSetting();
    }

    /**
     * Builds the admin setting and security as setIpsec does, then attaches ipsecSetting to the
     * security node. It returns true without calling setSystemSetting, so the change is made only
     * on the system setting object that getSystemSetting returned.
     */
    public static boolean setIpsecSetting(Target target, IpsecSettingType ipsecSetting) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getAdminSetting())) {
            AdminSettingType adminSetting = factry.createAdminSettingType();
            systemSetting.setAdminSetting(adminSetting);
        }
        if (isNull(systemSetting.getAdminSetting().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getAdminSetting().setSecurity(security);
        }
        systemSetting.getAdminSetting().getSecurity().setIpsecSetting(ipsecSetting);
        return true;
    }

    /**
     * Walks five links: system setting, admin setting, admin security, IPsec setting, then
     * policies. Null at any link gives null.
     */
    public static PoliciesType getPolicies(Target target) {
        SystemSettingType systemSetting = getSystemSetting(target);
        if (isNull(systemSetting)
                || isNull(systemSetting.getAdminSetting())
                || isNull(systemSetting.getAdminSetting().getSecurity())
                || isNull(systemSetting.getAdminSetting().getSecurity().getIpsecSetting())
                || isNull(systemSetting.getAdminSetting().getSecurity().getIpsecSetting().getPolicies()))
            return null;
        return systemSetting.getAdminSetting().getSecurity().getIpsecSetting().getPolicies();
    }

    /**
     * Never creates the IPsec setting: when none exists, it returns false. An admin setting and
     * security created by the two checks above still stay attached. For example, a tree with a
     * system setting but no admin setting gains an empty admin setting and security, and the call
     * still returns false.
     */
    public static boolean setPolicies(Target target, PoliciesType policies) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getAdminSetting())) {
            AdminSettingType adminSetting = factry.createAdminSettingType();
            systemSetting.setAdminSetting(adminSetting);
        }
        if (isNull(systemSetting.getAdminSetting().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getAdminSetting().setSecurity(security);
        }
        if (!isNull(systemSetting.getAdminSetting().getSecurity().getIpsecSetting())) {
            systemSetting.getAdminSetting().getSecurity().getIpsecSetting().setPolicies(policies);
            setSystemSetting(target, systemSetting);
            return true;
        }
        return false;
    }

    /**
     * Reads the 802.1X value from the admin security node, returning null when any link on the way
     * is missing.
     */
    public static Ieee8021XType getIeee8021X(Target target) {
        SystemSettingType systemSetting = getSystemSetting(target);
        if (isNull(systemSetting)
                || isNull(systemSetting.getAdminSetting())
                || isNull(systemSetting.getAdminSetting().getSecurity())
                || isNull(systemSetting.getAdminSetting().getSecurity().getIeee8021X()))
            return null;
        return systemSetting.getAdminSetting().getSecurity().getIeee8021X();
    }

    /**
     * Same shape as setIpsec, ending at the 802.1X slot of the admin security node.
     */
    public static boolean setIeee8021X(Target target, Ieee8021XType ieee8021x) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getAdminSetting())) {
            AdminSettingType adminSetting = factry.createAdminSettingType();
            systemSetting.setAdminSetting(adminSetting);
        }
        if (isNull(systemSetting.getAdminSetting().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getAdminSetting().setSecurity(security);
        }
        systemSetting.getAdminSetting().getSecurity().setIeee8021X(ieee8021x);

        setSystemSetting(target, systemSetting);
        return true;
    }


    /**
     * Besides reading, this stores the system setting back on target before returning. That write
     * happens only when the whole path exists, and it puts back the same object it just read.
     */
    public static Ieee8021XSettingType getIeee8021XSetting(Target target) {
        SystemSettingType systemSetting = getSystemSetting(target);
        if (isNull(systemSetting)
                || isNull(systemSetting.getAdminSetting())
                || isNull(systemSetting.getAdminSetting().getSecurity())
                || isNull(systemSetting.getAdminSetting().getSecurity().getIeee8021XSetting()))
            return null;
        setSystemSetting(target, systemSetting);
        return systemSetting.getAdminSetting().getSecurity().getIeee8021XSetting();
    }

    /**
     * Creates the admin setting and security as needed and sets the 802.1X setting. Like
     * setIpsecSetting, it returns true without calling setSystemSetting.
     */
    public static boolean setIeee8021XSetting(Target target,Ieee8021XSettingType ieee8021xSetting) {
        SystemSettingType systemSetting = getSystemSetting(target);
        ObjectFactory factry = new ObjectFactory();

        if (isNull(systemSetting))
            return false;

        if (isNull(systemSetting.getAdminSetting())) {
            AdminSettingType adminSetting = factry.createAdminSettingType();
            systemSetting.setAdminSetting(adminSetting);
        }
        if (isNull(systemSetting.getAdminSetting().getSecurity())) {
            SecurityType security = factry.createSecurityType();
            systemSetting.getAdminSetting().setSecurity(security);
        }
        systemSetting.getAdminSetting().getSecurity().setIeee8021XSetting(ieee8021xSetting);
        return true;
    }

    /**
     * Null-safe read of a DataType's text in upper case. String.toUpperCase with no arguments
     * follows the JVM default locale, so "abc" gives "ABC" under an English locale.
     */
    public static String getValueToUpperCase(DataType data) {
        if (data == null || data.getValue() == null) {
            return null;
        }
        return data.getValue().toUpperCase();
    }

    public static String getValue(DataType data) {
        if (data == null || data.getValue() == null) {
            return null;
        }
        return data.getValue();
    }

    /**
     * Returns null both when the value is absent and when it is not a plain decimal int. "42"
     * gives 42, while " 42", "4.2" and "2147483648" all give null, the last because it exceeds
     * Integer.MAX_VALUE.
     */
    public static Integer getIntValue(DataType data) {
        if (data == null || data.getValue() == null)
            return null;

        return toInt(data.getValue());
    }

    /**
     * Same rules as getIntValue but with the long range, so "2147483648" gives 2147483648L here.
     */
    public static Long getLongValue(DataType data) {
        if (data == null || data.getValue() == null)
            return null;

        return toLong(data.getValue());
    }

    /**
     * Chosen when the argument's static type is String, including a literal null, which is stored
     * as a null value.
     */
    public static DataType createDataType(ObjectFactory factory, String value) {
        DataType datatype = factory.createDataType();
        datatype.setValue(value);
        return datatype;
    }

    /**
     * Chosen for any static type other than String. String.valueOf turns an Integer 5 into "5" and
     * a null reference into the four-letter text "null".
     */
    public static DataType createDataType(ObjectFactory factory, Object value) {
        DataType datatype = factory.createDataType();
        datatype.setValue(String.valueOf(value));
        return datatype;
    }

    /**
     * Catching Exception turns a NumberFormatException, including the one thrown for a null
     * string, into null. Callers therefore test the result for null instead of handling parse
     * errors.
     */
    private static Integer toInt(String value) {
        Integer result = null;
        try {
            result = Integer.valueOf(value);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    private static Long toLong(String value) {
        Long result = null;
        try {
            result = Long.valueOf(value);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * The shared null test used by every accessor here; it is equivalent to object == null.
     */
    public static boolean isNull(Object object) {
        if (object == null) {
            return true;
        }
        return false;
    }
}
