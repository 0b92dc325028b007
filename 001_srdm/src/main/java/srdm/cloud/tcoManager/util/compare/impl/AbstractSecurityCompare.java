package srdm.cloud.tcoManager.util.compare.impl;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import srdm.cloud.tcoManager.domain.service.mfpOperation.SecurityLogServiceImpl;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.StringUtil;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.cloud.tcoManager.util.compare.SecurityCompare;
import srdm.cloud.tcoManager.util.compare.dto.SecurityCheck;
import srdm.cloud.tcoManager.util.compare.dto.SecurityCheckHistory;
import srdm.cloud.tcoManager.util.compare.dto.SecurityCheckHistoryDetail;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;

/**
 * Abstract class that implements the Security Comparison process.
 */
public abstract class AbstractSecurityCompare implements SecurityCompare {

    /* ########XPath Expression######## */

    /** XPath Expression - Obtains Text from Value Node */
    protected static final String XPATH_EXPRESSION_DATA_VALUE_TEXT = "/data/value/text()";

    /* ########Server/Client Kind######## */

    /** Constant that represents the Server. */
    protected static final String SERVER_CLIENT_KIND_SERVER= "1";

    /** Constant that represents the Client. */
    protected static final String SERVER_CLIENT_KIND_CLIENT= "2";

    /* ########Security Parameter Settings Conversion Table######## */

    /** Conversion Table Constant - Security ID */
    protected static final String SECURITY_HIGH= "1";

    /** Conversion Table Constant - Security ID */
    protected static final String SECURITY_MIDDLE= "2";

    /** Conversion Table Constant - Security ID */
    protected static final String SECURITY_LOW= "3";

    /** Conversion Table Constant - Enable/Disable */
    protected static final String ENABLE_DISABLE_ENABLE= "1";

    /** Conversion Table Constant - Enable/Disable */
    protected static final String ENABLE= "Enable";

    /** Conversion Table Constant - Enable/Disable */
    protected static final String ENABLE_DISABLE_DISABLE= "2";

    /** Conversion Table Constant - Enable/Disable */
    protected static final String DISABLE= "Disable";

    /** Conversion Table Constant - LevelSetting */
    protected static final String LEVEL_SETTING_ENABLE= "1";

    /** Conversion Table Constant - LevelSetting */
    protected static final String LEVEL_SETTING_DISABLE= "2";

    /** Conversion Table Constant - Filter Mode */
    protected static final String FILTER_MODE_ALLOW= "true";

    /** Conversion Table Constant - Filter Mode */
    protected static final String FILTER_MODE_DENY= "false";

    /** Conversion Table Constant - IP Address Filter Table Address */
    protected static final String FILTER_ADDRESS_ID_01= "1";

    /** Conversion Table Constant - IP Address Filter Table Address */
    protected static final String FILTER_ADDRESS_ID_02= "2";

    /** Conversion Table Constant - IP Address Filter Table Address */
    protected static final String FILTER_ADDRESS_ID_03= "3";

    /** Conversion Table Constant - IP Address Filter Table Address */
    protected static final String FILTER_ADDRESS_ID_04= "4";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_01= "1";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_02= "2";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_03= "3";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_04= "4";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_05= "5";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_06= "6";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_07= "7";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_08= "8";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_09= "9";

    /** Conversion Table Constant - MAC Address Filter Table Address */
    protected static final String FILTER_MAC_ADDRESS_ID_10= "10";

    /** Conversion Table Constant - Encryption Strength */
    protected static final String ENCRYPT_STRENGTH_HIGH= "1";

    /** Conversion Table Constant - Encryption Strength */
    protected static final String ENCRYPT_STRENGTH_MIDDLE= "2";

    /** Conversion Table Constant - Encryption Strength */
    protected static final String ENCRYPT_STRENGTH_LOW= "3";

    /** Conversion Table Constant - Communication Type */
    protected static final String COMMUNICATION_TYPE_OUT= "1";

    /** Conversion Table Constant - Communication Type */
    protected static final String COMMUNICATION_TYPE_IN= "2";

    /** Conversion Table Constant - Communication Type */
    protected static final String COMMUNICATION_TYPE_BOTH= "3";

    /** Conversion Table Constant - Protocol */
    protected static final String PROTOCOL_TCP= "1";

    /** Conversion Table Constant - Protocol */
    protected static final String PROTOCOL_UDP= "2";

    /** Conversion Table Constant - Protocol */
    protected static final String PROTOCOL_ICMP= "3";

    /** Conversion Table Constant - Protocol */
    protected static final String PROTOCOL_ALL= "4";

    /** Conversion Table Constant - IPsec Rule Filter Mode */
    protected static final String IPSEC_RULE_FILTER_MODE_IPSEC= "1";

    /** Conversion Table Constant - IPsec Rule Filter Mode */
    protected static final String IPSEC_RULE_FILTER_MODE_BLOCK= "2";

    /** Conversion Table Constant - IPsec Rule Filter Mode */
    protected static final String IPSEC_RULE_FILTER_MODE_ALLOW= "3";

    /** Conversion Table Constant - IPsec rule Enable/Disable */
    protected static final String IPSEC_RULE_ENABLE_DISABLE_ENABLE= "true";

    /** Conversion Table Constant - IPsec rule Enable/Disable */
    protected static final String IPSEC_RULE_ENABLE_DISABLE_DISABLE= "false";

    /** Conversion table constant - EAP authentication method */
    protected static final String EAP_AUTH_METHOD_EAP_TLS= "1";

    /** Conversion table constant - EAP authentication method */
    protected static final String EAP_AUTH_METHOD_PEAP= "2";

    /** Constants for when the value is not guaranteed to exist */
    protected static final String GET_NOT_BLANK= "-";

    /** Map that defines conversions for the Security Option ID of Security Parameter Change History */
    protected static final Map<String,String> SECURITY_ID_CONVERTS;
    static {
        SECURITY_ID_CONVERTS= new HashMap<String, String>();
        SECURITY_ID_CONVERTS.put(SECURITY_HIGH,"high");
        SECURITY_ID_CONVERTS.put(SECURITY_MIDDLE,"middle");
        SECURITY_ID_CONVERTS.put(SECURITY_LOW,"low");
    }

    /** Map that defines Enable/Disable conversions of security parameter setting change history */
    protected static final Map<String,String> ENABLE_DISABLE_CONVERTS;
    static {
        ENABLE_DISABLE_CONVERTS= new HashMap<String,String>();
        ENABLE_DISABLE_CONVERTS.put(ENABLE_DISABLE_ENABLE,ENABLE);
        ENABLE_DISABLE_CONVERTS.put(ENABLE_DISABLE_DISABLE,DISABLE);
    }

    /** Map that defines conversions for filter modes in security parameter setting change history */
    protected static final Map<String,String> FILTER_MODE_CONVERTS;
    static {
        FILTER_MODE_CONVERTS= new HashMap<String, String>();
        FILTER_MODE_CONVERTS.put(FILTER_MODE_ALLOW,"allow");
        FILTER_MODE_CONVERTS.put(FILTER_MODE_DENY,"deny");
    }

    /** Map that defines encryption strength in the security parameter settings change history */
    protected static final Map<String,String> ENCRYPT_STRENGTH_CONVERTS;
    static {
        ENCRYPT_STRENGTH_CONVERTS= new HashMap<String, String>();
        ENCRYPT_STRENGTH_CONVERTS.put(ENCRYPT_STRENGTH_HIGH,"high");
        ENCRYPT_STRENGTH_CONVERTS.put(ENCRYPT_STRENGTH_MIDDLE,"middle");
        ENCRYPT_STRENGTH_CONVERTS.put(ENCRYPT_STRENGTH_LOW,"low");
    }

    /** Map that defines conversions for communication types on the IPsec Configuration Rules Settings screen */
    protected static final Map<String,String> COMMUNICATION_TYPE_CONVERTS;
    static {
        COMMUNICATION_TYPE_CONVERTS= new HashMap<String, String>();
        COMMUNICATION_TYPE_CONVERTS.put(COMMUNICATION_TYPE_OUT,"out");
        COMMUNICATION_TYPE_CONVERTS.put(COMMUNICATION_TYPE_IN,"in");
        COMMUNICATION_TYPE_CONVERTS.put(COMMUNICATION_TYPE_BOTH,"both");
    }

    /** Map that defines conversions for protocols on the IPsec Rules Settings screen */
    protected static final Map<String,String> PROTOCOL_CONVERTS;
    static {
        PROTOCOL_CONVERTS= new HashMap<String, String>();
        PROTOCOL_CONVERTS.put(PROTOCOL_TCP,"tcp");
        PROTOCOL_CONVERTS.put(PROTOCOL_UDP,"udp");
        PROTOCOL_CONVERTS.put(PROTOCOL_ICMP,"icmp");
        PROTOCOL_CONVERTS.put(PROTOCOL_ALL,"all");
    }

    /** Map defining conversions for filter modes on the IPsec Rules Settings screen */
    protected static final Map<String,String> IPSEC_RULE_FILTER_MODE_CONVERTS;
    static {
        IPSEC_RULE_FILTER_MODE_CONVERTS= new HashMap<String, String>();
        IPSEC_RULE_FILTER_MODE_CONVERTS.put(IPSEC_RULE_FILTER_MODE_IPSEC,"ipsec");
        IPSEC_RULE_FILTER_MODE_CONVERTS.put(IPSEC_RULE_FILTER_MODE_BLOCK,"block");
        IPSEC_RULE_FILTER_MODE_CONVERTS.put(IPSEC_RULE_FILTER_MODE_ALLOW,"allow");
    }

    /** Map that defines conversions for Enable/Disable on the IPsec Configuration Rules Settings screen */
    protected static final Map<String,String> IPSEC_RULE_ENABLE_DISABLE_CONVERTS;
    static {
        IPSEC_RULE_ENABLE_DISABLE_CONVERTS= new HashMap<String, String>();
        IPSEC_RULE_ENABLE_DISABLE_CONVERTS.put(IPSEC_RULE_ENABLE_DISABLE_ENABLE,ENABLE);
        IPSEC_RULE_ENABLE_DISABLE_CONVERTS.put(IPSEC_RULE_ENABLE_DISABLE_DISABLE,DISABLE);
    }

    /** Map that defines conversions for EAP authentication methods */
    protected static final Map<String,String> EAP_AUTH_METHOD_CONVERTS;
    static {
        EAP_AUTH_METHOD_CONVERTS= new HashMap<String, String>();
        EAP_AUTH_METHOD_CONVERTS.put(EAP_AUTH_METHOD_EAP_TLS,"tls");
        EAP_AUTH_METHOD_CONVERTS.put(EAP_AUTH_METHOD_PEAP,"peap");
    }

    /** Map that defines Security Port Settings (Server Settings) Protocol Name conversion */
    protected static final Map<String,String> SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES;
    static {
        // A LinkedHashMap keeps insertion order, so iterating over the map walks the protocols in
        // the order listed here.
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES = new LinkedHashMap<String, String>();

        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("HTTP","httpd");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("HTTPS","httpsd");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("FTP Print","ftpd-print");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("Raw Print","raw-print");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("LPD","lpd");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("IPP","ipp");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("IPP-SSL","ippssl");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("Tandem Output Receive","tandemd");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("PC Scan","remote-scan");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("Remote Operation Panel","vnc");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("SNMPD","snmpd");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("Telnet","telnet");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("NBT/WINS","wins");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("JCP","jcp");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("RARP","rarp");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("SMTP","smtpd");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("BMLinkS","bmlinks");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("WSD","wsd");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("USB-Device Expansion","usb-server");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("Sharp OSA HTTP","osa-http");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("Sharp OSA HTTPS","osa-https");
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("Print Release","printrelease");
        // The entry names an alternate print-release service. Its label is reported as "Print
        // Release" in checkSecurityPortSettingLevelSetting.
        SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES.put("Print Release2","printrelease-server");
    }

    /** Map that defines Security Port Settings (Client Settings) Protocol Name conversion */
    protected static final Map<String,String> SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES;
    static {
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES = new LinkedHashMap<String, String>();

        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("HTTP","httpc");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("HTTPS","httpcs");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("FTP","ftp");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("FTPS","ftpssl");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("SMTP","smtp");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("SMTP-SSL","smtpssl");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("POP3","pop3");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("POP3-SSL","pop3ssl");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("SNMP-TRAP","snmp");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("Notify Job End","njr");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("LDAP","ldap");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("LDAP-SSL","ldapssl");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("SMB/WINS","smb");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("SNTP","sntp");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("mDNS","mdns");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("Tandem Output Send","tandem");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("Data Backup(Send)","data-backup");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("Print Release","printrelease-client");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("XMPP","xmpp");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("syslog","syslog");
        SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES.put("syslog-SSL","syslog-ssl");
    }

    /** Map that defines Protocol Names for Security Port Settings (includes Server Port Number) */
    protected static final Map<String,String> SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES;
    static {
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES= new LinkedHashMap<String, String>();

        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("HTTP","httpd");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("HTTPS","httpsd");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("FTP Print","ftpd-print");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("Raw Print","raw-print");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("LPD","lpd");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("IPP","ipp");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("IPP-SSL","ippssl");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("Tandem Output Receive","tandemd");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("PC Scan","remote-scan");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("Remote Operation Panel","vnc");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("Sharp OSA HTTP","osa-http");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("Sharp OSA HTTPS","osa-https");
        SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES.put("Print Release","printrelease");
    }

    /** Map that defines Protocol Names for Security Port Settings (includes Client Port Numbers) */
    protected static final Map<String,String> SECURITY_PORT_SETTING_CLIENT_PORT_PROTOCOL_NAMES;
    static {
        SECURITY_PORT_SETTING_CLIENT_PORT_PROTOCOL_NAMES= new LinkedHashMap<String, String>();

        SECURITY_PORT_SETTING_CLIENT_PORT_PROTOCOL_NAMES.put("SNMP_TRAP","snmpdc-port");
        // These client port names are not read by getPortNumberClient, which selects its path by
        // protocol name directly.
        SECURITY_PORT_SETTING_CLIENT_PORT_PROTOCOL_NAMES.put("syslog","ssl");
        SECURITY_PORT_SETTING_CLIENT_PORT_PROTOCOL_NAMES.put("syslog-SSL","ssl-port");
    }

    protected static final Map<String,String> SSL_PORT_SETTINGS_SERVER_PROTOCOL_NAMES;
    static {
        SSL_PORT_SETTINGS_SERVER_PROTOCOL_NAMES= new LinkedHashMap<String, String>();

        SSL_PORT_SETTINGS_SERVER_PROTOCOL_NAMES.put("HTTPS","https");
        SSL_PORT_SETTINGS_SERVER_PROTOCOL_NAMES.put("IPP-SSL","ipp");
    }

    /**
     * Map that defines SSL Port Setting (client-side) Protocol Names
     */
    protected static final Map<String,String> SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES;
    static {
        SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES= new LinkedHashMap<String, String>();

        SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES.put("HTTPS","https-client");
        SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES.put("FTPS","ftps");
        SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES.put("SMTP-SSL","smtps");
        SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES.put("POP3-SSL","pop3s");
        SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES.put("LDAP-SSL","ldap");
        SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES.put("syslog-SSL","syslog-ssl");
    }

    /** Security Service Log Service */
    @Autowired
    SecurityLogServiceImpl securityLogService;

    /** log4j logger */
    private static final Logger LOGGER=Logger.getLogger(AbstractSecurityCompare.class);

    /** Document containing original XML */
    private Document mDocument;

    /** Request ID */
    private String mRequestId;

    /** Device Group ID of the target devices */
    private String mGroupId;

    /** Device ID of the target devices */
    private String mDeviceId;

    /** Security Option */
    private Object mOption;

    /** SecurityCheck */
    private SecurityCheck mSecurityCheck;

    /** Security Port Settings (Server Protocol Name List to be converted from XML) */
    private Map<String,String> mSecurityPortSettingServerProtocolNames;

    /** Security Port Settings (Client Protocol Name List to be converted from XML)  */
    private Map<String,String> mSecurityPortSettingClientProtocolNames;

    /** Security Port Settings (Server Port Protocol Name List to be converted from XML)  */
    private Map<String,String> mSecurityPortSettingServerPortProtocolNames;

    /** SSL Port Settings (Server Protocol Name List to be converted from XML)  */
    private Map<String,String> mSslPortSettingsServerProtocolNames;

    /** SSL Port Settings (Client Protocol Name List to be converted from XML)  */
    private Map<String,String> mSslPortSettingsClientProtocolNames;

    /**
     * Base Constructor
     */
    public AbstractSecurityCompare() {
        // Initialize member variables set by the setting methods.
        mDocument= null;
        mRequestId= null;
        mGroupId= null;
        mDeviceId= null;
        mOption= null;

        // Resulting Security Compare Process
        mSecurityCheck= null;

        // Security Port Settings (to be converted from XML)
        mSecurityPortSettingServerProtocolNames= null;
        mSecurityPortSettingClientProtocolNames= null;
        mSecurityPortSettingServerPortProtocolNames= null;

        // SSL Port Settings (to be converted from XML)
        mSslPortSettingsServerProtocolNames= null;
        mSslPortSettingsClientProtocolNames= null;
    }

    /**
     * Process to set DeviceInfo XML
     * 
     * @param document Devicefo XML
     */
    @Override
    public void setDocument(final Document document) {
        mDocument=document;
    }

    /**
     * Process to obtain DeviceInfo XML
     * 
     * @return Devicefo XML
     */
    @Override
    public Document getDocument() {
        return mDocument;
    }

    /**
     * Process to set Request ID
     * 
     * @param String Request ID
     */
    @Override
    public void setRequestId(final String requestId) {
        mRequestId= requestId;
    }

    /**
     * Process to obtain Request ID
     * 
     * @return Request ID
     */
    @Override
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Process to set Device Group ID
     *
     * @param String Device Group ID
     */
    @Override
    public void setGroupId(final String groupId) {
        mGroupId=groupId;
    }

    /**
     * Process to obtain Device Group ID
     * 
     * @return Device Group ID
     */
    @Override
    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Process to set Device ID
     * 
     * @param String Device ID
     */
    @Override
    public void setDeviceId(final String deviceId) {
        mDeviceId= deviceId;
    }

    /**
     * Process to obtain Device ID
     * 
     * @return Device ID
     */
    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Process to set Security Option
     * 
     * @param Object Security Option
     */
    @Override
    public void setOption(final Object option) {
        mOption= option;
    }

    /**
     * Process to obtain Security Option
     * 
     * @return Object Security Option
     */
    @Override
    public Object getOption() {
        return mOption;
    }

    /**
     * Process to obtain Security Check Processing Result SecurityCheck
     * 
     * @return SecurityCheck Security Check Processing Result
     */
    @Override
    public SecurityCheck getSecurityCheck() {
        return mSecurityCheck;
    }

    /**
     * Process to set Security Check Processing Result SecurityCheck
     * 
     * @param SecurityCheck Security Check Processing Result
     */
    @Override
    public void setSecurityCheck(final SecurityCheck securityCheck) {
        mSecurityCheck= securityCheck;
    }

    /**
     * Method for obtaining device information (tcoDevice Collection) managed by the application
     * 
     * @return tcoDevice Collection
     * @throws Exception
     */
    protected Document getDeviceInfo() throws Exception {

        LOGGER.debug("[START]getDeviceInfo");

        Document deviceInfo= null;

        try {
            String result= null;
            List<String> listResult=null;
            try{
                StrUtil.trace(1);
                // This takes the first matching device document. A limit of 0 places no cap on the
                // number of results.
                listResult= DBQuery.fetch("tcoDevice").where(DBPropertyEntity.withName("deviceId").isEqualTo(mDeviceId)).skip(0).limit(0).getAsList();
                // An unknown device returns null rather than throwing, so callers must check for
                // null.
                if(listResult.size()==0){
                    StrUtil.trace(2);
                    return null;
                }
                result= listResult.get(0);

            }catch(MongoException e){
                StrUtil.trace(3);
                String msg= "getDeviceInfo(): "+ e;
                throw new SrdmDataAccessException(msg);
            }

            StrUtil.trace(4);
            String xml= XmlUtil.JSONtoXml(result);

            // Create a Document out of the result String
            ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Disallow DOCTYPE declarations
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
            deviceInfo= dbFactory.newDocumentBuilder().parse(in);
            StrUtil.trace(5);
        } finally {
            LOGGER.debug("[END]getDeviceInfo");
        }

        return deviceInfo;
    }

    /**
     * Method that returns the MFP security snapshot stored in securitySnapshot
     * of device.y.devicesmsPropertyList.tcoDeviceInfo in the tcoDevice collection.
     *  
     * @return MFP Security Check Snapshot
     * @throws Exception
     */
    protected Document getDeviceSecuritySnapshotFromDB() throws Exception {

        LOGGER.debug("[START]getDeviceSecuritySnaptshot");

        Document snapshot= null;

        try {
            String result= null;
            List<String> listResult=null;
            try{
                StrUtil.trace(1);
                listResult= DBQuery.fetch("tcoDevice").where(DBPropertyEntity.withName("deviceId").isEqualTo(mDeviceId)).skip(0).limit(0).getAsList();
                if(listResult.size()==0){
                    StrUtil.trace(2);
                    return null;
                }
                result= listResult.get(0);

            }catch(MongoException e){
                StrUtil.trace(3);
                String msg= "getDeviceSecuritySnapshotFromDB(): "+ e;
                throw new SrdmDataAccessException(msg);
            }
            StrUtil.trace(4);
            JSONObject obj= JSONObject.fromObject(result);
            // This throws if any level of the nested path is missing from the stored JSON.
            obj= obj.getJSONObject("device").getJSONObject("y").getJSONObject("devicesmsPropertyList").getJSONObject("tcoDeviceInfo");
            result= obj.getString("securitySnapshot").toString();

            // Control characters are stripped before parsing because they are not allowed in XML
            // 1.0 and would make the parse fail.
            String xml= XmlUtil.deleteControlChars(result);
            // Create a Document out of the result String
            ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Disallow DOCTYPE declarations
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
            snapshot= dbFactory.newDocumentBuilder().parse(in);
            StrUtil.trace(5);
        } finally {
            LOGGER.debug("[END]getDeviceSecuritySnaptshot");
        }

        return snapshot;
    }

    /**
     * Sets Security Port Settings (Server Protocol Name List to be converted from XML)
     * 
     * @param Map<String,String> Security Port Settings (Server Protocol Name List to be
     * converted from XML) 
     */
    protected void setSecurityPortSettingServerProtocolNames(final Map<String,String> securityPortSettingServerProtocolNames) {
        mSecurityPortSettingServerProtocolNames=securityPortSettingServerProtocolNames;
    }

    /**
     * Sets Security Port Settings (Client Protocol Name List to be converted from XML)
     * 
     * @param Map<String,String> Security Port Settings (Client Protocol Name List to be converted from XML)
     */
    protected void setSecurityPortSettingClientProtocolNames(final Map<String,String> securityPortSettingClientProtocolNames) {
        mSecurityPortSettingClientProtocolNames= securityPortSettingClientProtocolNames;
    }

    /**
     * Sets Security Port Settings (Server Port Protocol Name List to be converted from XML)
     * 
     * @param Map<String,String> Security Port Settings (Server Port Protocol Name List to be converted from XML)
     */
    protected void setSecurityPortSettingServerPortProtocolNames(final Map<String,String> securityPortSettingServerPortProtocolNames) {
        mSecurityPortSettingServerPortProtocolNames=securityPortSettingServerPortProtocolNames;
    }

    /**
     * Sets SSL Port Settings (Server Protocol Name List to be converted from XML)
     * 
     * @param Map<String,String> SSL Port Settings (Server Protocol Name List to be converted from XML)
     */
    protected void setSslPortSettingsServerProtocolNames(final Map<String,String> sslPortSettingsServerProtocolNames) {
        mSslPortSettingsServerProtocolNames= sslPortSettingsServerProtocolNames;
    }

    /**
     * Sets SSL Port Settings (Client Protocol Name List to be converted from XML)
     * 
     * @param Map<String,String> SSL Port Settings (Client Protocol Name List to be converted from XML)
     */
    protected void setSslPortSettingsClientProtocolNames(final Map<String,String> sslPortSettingsClientProtocolNames) {
        mSslPortSettingsClientProtocolNames= sslPortSettingsClientProtocolNames;
    }

    /**
     * Processing that checks the Port Settings Level Settings in the Security Settings information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkSecurityPortSettingLevelSetting(
        final Document tcoDocument,
        final String serverClientKind,
        String protocolName,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails
    ) throws Exception{

        LOGGER.debug("[START]checkSecurityPortSettingLevelSetting");

        Node node= null;

        try {
            String ssValue= "";

            node= getSecurityPortSettingLevelSetting(tcoDocument, serverClientKind, protocolName);
            // A missing node leaves the value as "", whereas a present node that is not "open"
            // becomes Disable. So an absent setting and a closed port are reported as different.
            if(node!=null) {
                ssValue= node.getNodeValue();
                ssValue =  getNodeValuesPort(ssValue);
            }

            String mfpValue= "";

            node= getSecurityPortSettingLevelSetting(serverClientKind,protocolName);
            if (node!=null) {
                mfpValue= node.getNodeValue();
                mfpValue=  getNodeValuesPort(mfpValue);
            }

            // The secondary print-release entry is checked under its own key, then reported under
            // the shared "Print Release" label.
            if(protocolName.equalsIgnoreCase("Print Release2")){
             protocolName = "Print Release";
            }

            // Both values have already been mapped to Enable/Disable by getNodeValuesPort, so the
            // map passed here has no effect on the result.
            diff("Port Control",
                 "1".equals(serverClientKind)?"Server Port":"Client Port",
                 protocolName + "(Setting)",
                 ssValue,
                 mfpValue,
                 ENABLE_DISABLE_CONVERTS,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityPortSettingLevelSetting");
        }

    }

    /** 
     * Checks the Port Settings information tag Port Number in the Security Settings information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param serverClientKind Server/Client category ("1"=Server/"2"=Client)
     * @param protocolName
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkSecurityPortSettingsPortNumber(
        final Document tcoDocument,
        final String serverClientKind,
        final String protocolName,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityPortSettingsPortNumber");

        Node node= null;

        try {

            String ssValue= null;

            node= getPortNumber(tcoDocument,protocolName);
            if(node!=null){
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getPortNumber(protocolName);
            if(node!=null){
                mfpValue= node.getNodeValue();
            }

            // The category is fixed to "Server Port" whatever serverClientKind is.
            diff("Port Control", 
                 "Server Port", 
                 protocolName + "(Port Number)", 
                 ssValue, 
                 mfpValue, 
                 null, 
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityPortSettingsPortNumber");
        }

    }

    /** 
     * Checks the Port Settings information tag Port Number in the Security Settings information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param serverClientKind Server/Client category ("1"=Server/"2"=Client)
     * @param protocolName
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkSecurityPortSettingsClientPortNumber(
        final Document tcoDocument,
        final String serverClientKind,
        final String protocolName,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityPortSettingsPortNumber");

        Node node= null;

        try {

            String ssValue= null;

            node= getPortNumberClient(tcoDocument,protocolName);
            if(node!=null){
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getPortNumberClient(getDocument(),protocolName);
            if(node!=null){
                mfpValue= node.getNodeValue();
            }

            diff("Port Control", 
                 "Client Port", 
                 protocolName + "(Port Number)", 
                 ssValue, 
                 mfpValue, 
                 null, 
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityPortSettingsPortNumber");
        }

    }

    /**
     * Processing that checks the Filter level in the Security Settings information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkFilterSettingsLevelSetting(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails
    ) throws Exception {

        LOGGER.debug("[START]checkFilterSettingsLevelSetting");

        Node node= null;

        try {

            String ssValue= "";

            node= getFilterSettingLevelSetting(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
                ssValue =  getNodeValuesBooleanType(ssValue);
            }

            String mfpValue= "";

            node= getFilterSettingLevelSetting();
            if (node!=null) {
                mfpValue= node.getNodeValue();
                mfpValue =  getNodeValuesBooleanType(mfpValue);
            }

            diff("Filter Settings",
                 "Filter Settings",
                 "Filter",
                 ssValue,
                 mfpValue,
                 ENABLE_DISABLE_CONVERTS,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkFilterSettingsLevelSetting");
        }
    }

    /**
     * Processing that checks the FilterMode in the Security Settings information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkFilterMode(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails
    ) throws Exception {

        LOGGER.debug("[START]checkFilterMode");

        Node node= null;

        try {

            String ssValue= null;

            node= getFilterMode(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getFilterMode();
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Filter Settings",
                 "IP Address Filter Settings",
                 "Filter Mode",
                 ssValue,
                 mfpValue,
                 FILTER_MODE_CONVERTS,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkFilterMode");
        }

    }

    /**
     * Processing that checks the IP Address Filter Configuration information in the Security Settings information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkIpAddressFilter(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails
    ) throws Exception {

        LOGGER.debug("[START]checkIpAddressFilter");

        try {

            XPath xPath= XPathFactory.newInstance().newXPath();

            Node ssNode;
            Node mfpNode;

            Document mfpDocument= getDocument();

            String xPathExpression;

            // Definition for Loop Count Adjustments
            int INDEX_FIRST= 0;
            // There are four IP filter slots, with ids 1 through 4 (id = index + 1). For example,
            // index 3 selects filter-address id 4.
            int INDEX_LAST= 3;

            for(int index= INDEX_FIRST; index<=INDEX_LAST ; index++) {

                // Set (ID=Index+1)
                int id= index + 1;

                xPathExpression= "/target/properties/attribute-values/system-setting/network/security/filter-config/filter-addresses/filter-address"
                    +"[id/data/value/text()=" + id + "]";

                ssNode= (Node)xPath.evaluate(xPathExpression,tcoDocument,XPathConstants.NODE);
                mfpNode= (Node)xPath.evaluate(xPathExpression,mfpDocument,XPathConstants.NODE);

                String ssStart= null;
                String ssEnd= null;

                // Process only when either the SS node or the MFP node exists
                if(ssNode!=null || mfpNode!=null) {

                    ssStart= getNodeValue(xPath, ssNode, "start-address");
                    ssEnd= getNodeValue(xPath, ssNode, "end-address");
                    // A missing node or value is normalised to "" so that a filter slot absent on
                    // one side compares equal to an empty slot on the other.
                    if (ssStart==null) ssStart="";
                    if (ssEnd==null) ssEnd="";

                    String mfpStart= null;
                    String mfpEnd= null;

                    mfpStart= getNodeValue(xPath,mfpNode,"start-address");
                    mfpEnd= getNodeValue(xPath,mfpNode,"end-address");
                    if (mfpStart==null) mfpStart="";
                    if (mfpEnd==null) mfpEnd="";

                    // Start and end addresses are checked as a pair. A change in either one
                    // records both entries, so the pair stays together in the history.
                    if(!mfpStart.equals(ssStart) || !mfpEnd.equals(ssEnd)) {

                        securityCheckHistoryDetails.add(
                            createSecurityCheckHistoryDetail(
                                "Filter Settings",
                                "IP Address Filter Settings",
                                "Filter Address" + (id) + " Start IP Address",
                                (mfpStart.length()==0)?"":mfpStart,
                                (ssStart.length()==0)?"":ssStart
                            )
                        );

                        securityCheckHistoryDetails.add(
                            createSecurityCheckHistoryDetail(
                                "Filter Settings",
                                "IP Address Filter Settings",
                                "Filter Address" + (id) + " End IP Address",
                                (mfpEnd.length()==0)?"":mfpEnd,
                                (ssEnd.length()==0)?"":ssEnd
                            )
                        );

                    }

                }

            }

        } finally {
            LOGGER.debug("[END]checkIpAddressFilter");
        }
    }

    /**
     * Processing that checks the Mac Address Filter Configuration information in the Security Settings information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkMacAddressFilter(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) throws Exception {

        LOGGER.debug("[START]checkMacAddressFilter");

        try {

            XPath xPath= XPathFactory.newInstance().newXPath();

            Node ssNode;
            Node mfpNode;

            Document mfpDocument= getDocument();

            String xPathExpression= null;

            // Definition for Loop Count Adjustment
            int INDEX_FIRST= 0;
            // There are ten MAC filter slots, with ids 1 through 10.
            int INDEX_LAST= 9;

            for(int index= INDEX_FIRST; index<=INDEX_LAST ; index++) {

                // Set (ID=Index+1)
                int id= index + 1;

                xPathExpression= "/target/properties/attribute-values/system-setting/network/security/filter-config/filter-mac-addresses/filter-mac-address"
                    + "[id/data/value/text()=" + id + "]";

                ssNode= (Node)xPath.evaluate(xPathExpression,tcoDocument,XPathConstants.NODE);
                mfpNode= (Node)xPath.evaluate(xPathExpression,mfpDocument,XPathConstants.NODE);

                // Process only when either the SS node or the MFP node exists
                if(ssNode!=null || mfpNode!=null) {
                    String ssMacAddr= null;

                    ssMacAddr = getNodeValue(xPath,ssNode,"mac-address");
                    if (ssMacAddr==null) ssMacAddr="";

                    String mfpMacAddr= null;

                    mfpMacAddr= getNodeValue(xPath, mfpNode, "mac-address");
                    if (mfpMacAddr==null) mfpMacAddr="";

                    // Comparison ignores case, but the recorded values keep their original case.
                    if(!mfpMacAddr.toUpperCase().equals(ssMacAddr.toUpperCase())) {

                        securityCheckHistoryDetails.add(
                            createSecurityCheckHistoryDetail(
                                "Filter Settings",
                                "MAC Address Filter Settings",
                                "Filter Address" + (id) + " MAC Address",
                                mfpMacAddr,
                                ssMacAddr
                            )
                        );

                    }

                }

            }

        } finally {
            LOGGER.debug("[END]checkMacAddressFilter");
        }

    }

    /**
     * Processing that checks the SSL Port Settings information tag in the Security Settings information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkSecuritySslSettingsInfoSslPortSetting(
        final Document tcoDocument,
        final String serverClientKind,
        final String protocolName,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) throws Exception {

        LOGGER.debug("[START]checkSecuritySslSettingsInfoSslPortSetting");

        Node node= null;

        try {

            String ssValue= "";

            node= getSslPortSetting(tcoDocument,serverClientKind,protocolName);
            if(node!=null) {

                ssValue= node.getNodeValue();

                // The syslog-SSL entry uses the open/closed form, while the other SSL entries use
                // the true/false form.
                if (protocolName.equalsIgnoreCase("syslog-SSL")) {
                    ssValue =  getNodeValuesPort(ssValue);
                }else {
                    ssValue =  getNodeValuesBooleanType(ssValue);
                }
            }

            String mfpValue= "";
            node= getSslPortSetting(serverClientKind,protocolName);
            if (node!=null) {

                mfpValue=node.getNodeValue();

                if (protocolName.equalsIgnoreCase("syslog-SSL")) {
                    mfpValue =  getNodeValuesPort(mfpValue);
                }else {
                    mfpValue =  getNodeValuesBooleanType(mfpValue);
                }
            }

            diff("SSL Setting",
                 "1".equals(serverClientKind)?"Server Port":"Client Port",
                 protocolName,
                 ssValue,
                 mfpValue,
                 ENABLE_DISABLE_CONVERTS,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecuritySslSettingsInfoSslPortSetting");
        }
    }

    protected void checkSecuritySslSettingsInfoForwardHttps(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) throws Exception {

        // The debug tags reuse the Strength method's name.
        LOGGER.debug("[START]checkSecuritySslSettingsInfoStrength");

        Node node= null;
        String protocolName = "Redirect HTTP to HTTPS in Device Web Page Access";

        try {

            String ssValue= "";

            node= getSslForwardHttps(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
                ssValue =  getNodeValuesBooleanType(ssValue);
            }

            String mfpValue= "";

            node= getSslForwardHttps();
            if (node!=null) {
                mfpValue= node.getNodeValue();
                mfpValue =  getNodeValuesBooleanType(mfpValue);
            }

            // This expression compares two constants, so it always yields "Server Port".
            diff("SSL Setting",
                 SERVER_CLIENT_KIND_SERVER.equals("1")?"Server Port":"Client Port",
                 protocolName,
                 ssValue,
                 mfpValue,
                 ENABLE_DISABLE_CONVERTS,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecuritySslSettingsInfoStrength");
        }
    }

    /**
     * Processing that checks the Encryption Strength information tag in the SSL Settings information tag
     * in the Security Settings information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkSecuritySslSettingsInfoStrength(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) throws Exception {

        LOGGER.debug("[START]checkSecuritySslSettingsInfoStrength");

        Node node= null;

        try {

            String ssValue= null;

            node= getSslEncryptStrength(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getSslEncryptStrength();
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("SSL Setting",
                 "Level of encryption",
                 "Level",
                 ssValue,
                 mfpValue,
                 ENCRYPT_STRENGTH_CONVERTS,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecuritySslSettingsInfoStrength");
        }
    }

    protected void checkSecurityIpsecSettingsInfoLevelSetting(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) throws Exception {

        LOGGER.debug("[START]checkSecurityIpsecSettingsInfoLevelSetting");

        Node node= null;

        try {

            String ssValue= "";

            node= getIpsecSettingLevelSetting(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
                ssValue =  getNodeValuesBooleanType(ssValue);
            }

            String mfpValue= "";

            node= getIpsecSettingLevelSetting();
            if (node!=null) {
                mfpValue= node.getNodeValue();
                mfpValue =  getNodeValuesBooleanType(mfpValue);
            }

            diff("IPsec Settings",
                 "IPsec Setting",
                 "Ipsec",
                 ssValue,
                 mfpValue,
                 ENABLE_DISABLE_CONVERTS,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityIpsecSettingsInfoLevelSetting");
        }
    }

    protected void checkSecurityIpsecSettingsInfoPreSharedKey(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) throws Exception {

        LOGGER.debug("[START]checkSecurityIpsecSettingsInfoPreSharedKey");

        Node node= null;

        String tcoPreSharedKey= null;
        String mfpPreSharedKey= null;

        try {

            node= getIkev1SettingPreSharedKey(tcoDocument);
            if (node!=null) {
                tcoPreSharedKey= node.getNodeValue();
            }

            node= getIkev1SettingPreSharedKey();
            if (node!=null) {
                mfpPreSharedKey= node.getNodeValue();
            }

            // Both keys absent means there is nothing to report. The branches below give the same
            // result as diff() but record the raw key values.
            if (tcoPreSharedKey==null && mfpPreSharedKey==null) {
                return;
            }

            if (tcoPreSharedKey==null && mfpPreSharedKey!=null) {
                securityCheckHistoryDetails.add(createSecurityCheckHistoryDetail("IPsec Settings","IKEv1 Setting","Pre-Shared Key",mfpPreSharedKey,""));
            } else if (tcoPreSharedKey!=null && mfpPreSharedKey==null) {
                securityCheckHistoryDetails.add(createSecurityCheckHistoryDetail("IPsec Settings","IKEv1 Setting","Pre-Shared Key","",tcoPreSharedKey));
            } else if (tcoPreSharedKey!=null && mfpPreSharedKey!=null && !tcoPreSharedKey.equals(mfpPreSharedKey)) {
                securityCheckHistoryDetails.add(createSecurityCheckHistoryDetail("IPsec Settings","IKEv1 Setting","Pre-Shared Key",mfpPreSharedKey,tcoPreSharedKey));
            }

        } finally {
            LOGGER.debug("[END]checkSecurityIpsecSettingsInfoPreSharedKey");
        }

    }

    protected void checkSecurityIpsecSettingsInfoSaLifeTime(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIpsecSettingsInfoSaLifeTime");

        Node node= null;

        try {

            String ssValue= null;

            node= getIkev1SettingSaLifeTime(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getIkev1SettingSaLifeTime();
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("IPsec Settings",
                 "IKEv1 Setting",
                 "SA lifetime(time)",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityIpsecSettingsInfoSaLifeTime");
        }
    }

    protected void checkSecurityIpsecSettingsInfoSaLifeTimeSize(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIpsecSettingsInfoSaLifeTimeSize");

        Node node=null;

        try {

            String ssValue= null;

            node= getIkev1SettingsSaLifeTimeSize(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getIkev1SettingsSaLifeTimeSize();
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("IPsec Settings",
                 "IKEv1 Setting",
                 "SA lifetime(size)",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityIpsecSettingsInfoSaLifeTimeSize");
        }

    }

    protected void checkSecurityIpsecSettingsInfoIkeLifeTime(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIpsecSettingsInfoIkeLifeTime");

        Node node= null;

        try {

            String ssValue= null;

            node= getIkev1SettingIkeLifeTime(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getIkev1SettingIkeLifeTime();
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("IPsec Settings",
                "IKEv1 Setting",
                "SA lifetime",
                ssValue,
                mfpValue,
                null,
                securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityIpsecSettingsInfoIkeLifeTime");
        }

    }

    protected void checkSecurityIpsecSettingsInfoipsecRuleSettings(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIpsecSettingsInfoipsecRuleSettings");

        try {

            XPath xPath= XPathFactory.newInstance().newXPath();
            String  xPathExpression= null;
            Node ssNode= null;
            Node mfpNode= null;

            // Specifying Check Item Values under the specified node
            final String[][] target= new String[][] {
                { "name", "Rule name" },
                { "source/type", "Mfp side ipAddress type" },
                { "source/address", "Mfp side ipAddress" },
                { "source/prefix", "Mfp side prefix length" },
                { "source/port-number", "Mfp side port number" },
                { "destination/type", "Client side ipAddress type" },
                { "destination/address", "Client side ipAddress" },
                { "destination/prefix", "Client side prefix length" },
                { "destination/port-number", "Client side port number" },
                { "direction", "Communication type" },
                { "protocol", "Protocol" },
                { "filter-mode", "Filter mode" },
                { "esp", "Esp effective flag" },
                { "allow-nonesp", "Esp unused accept flag" },
                { "ah", "Ah effective flag" },
                { "allow-nonah", "Ah unused accept flag" }
            };

            Document mfpDocument= getDocument();

            // Priority range of the IPsec rules
            int PRIORITY_HIGHEST= 1;
            // Rules with priorities 1 to 12 are compared. A priority present on neither side is
            // skipped, and the category label is zero-padded, so priority 3 gives "IPsec
            // rule(03)".
            int PRIORITY_LOWEST= 12;

            for (int priority= PRIORITY_HIGHEST; priority<=PRIORITY_LOWEST; priority++) {

                xPathExpression= "/target/properties/attribute-values/system-setting/admin-setting/security/ipsec-setting/policies/policy"
                    + "[priority/data/value/text()=" + priority + "]";

                ssNode= (Node)xPath.evaluate(xPathExpression, tcoDocument, XPathConstants.NODE);
                mfpNode= (Node)xPath.evaluate(xPathExpression, mfpDocument, XPathConstants.NODE);

                // Process only when either the SS node or the MFP node exists
                if(ssNode!=null || mfpNode!=null) {

                    // Category name per rule priority
                    final String categoryName= "IPsec rule(" + String.format("%02d",priority) + ")";

                    // Each rule field is passed through diff(), so a rule present on only one side
                    // records every field that has a value on the other side.
                    for ( String[] buf : target ) {
                        diff("IPsec Settings", 
                            categoryName,
                            buf[1],
                            getNodeValue(xPath, ssNode, buf[0]),
                            getNodeValue(xPath, mfpNode, buf[0]),
                            null,
                            securityCheckHistoryDetails);
                    }

                }
            }
        } finally {
            LOGGER.debug("[END]checkSecurityIpsecSettingsInfoipsecRuleSettings");
        }

    }

    protected void checkSecurityIEEE802SettingsInfoIEEE802Auth(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIEEE802SettingsInfoIEEE802Auth");

        Node node= null;

        try {

            String ssValue= "";

            node= getIEEE802AuthetificationIEEE802Auth(tcoDocument);
            if (node!=null) {
                ssValue= node.getNodeValue();
                ssValue =  getNodeValuesBooleanType(ssValue);
            }

            String mfpValue= "";

            node= getIEEE802AuthetificationIEEE802Auth();
            if (node!=null) {
                mfpValue= node.getNodeValue();
                mfpValue =  getNodeValuesBooleanType(mfpValue);
            }

            diff("IEEE802.1X Settings",
                 "IEEE802.1X Authentication",
                 "IEEE802.1X Authentication",
                 ssValue,
                 mfpValue,
                 ENABLE_DISABLE_CONVERTS,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityIEEE802SettingsInfoIEEE802Auth");
        }

    }

    protected void checkSecurityIEEE802SettingsInfoEapAuthMethod(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIEEE802SettingsInfoEapAuthMethod");

        Node node= null;

        try {

            String ssValue= null;

            node= getIEEE802AuthetificationEapAuthMethod(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getIEEE802AuthetificationEapAuthMethod();
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("IEEE802.1X Settings",
                 "IEEE802.1X Authentication",
                 "EAP Authentication Method",
                 ssValue,
                 mfpValue,
                 EAP_AUTH_METHOD_CONVERTS,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityIEEE802SettingsInfoEapAuthMethod");
        }

    }

    protected void checkSecurityIEEE802SettingsInfoServerAuth(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIEEE802SettingsInfoServerAuth");

        Node node= null;

        try {

            String ssValue= null;

            node= getIEEE802AuthetificationServerAuthFlag(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getIEEE802AuthetificationServerAuthFlag();
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("IEEE802.1X Settings",
                 "IEEE802.1X Authentication",
                 "Server Authentication",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityIEEE802SettingsInfoServerAuth");
        }

    }

    protected void checkSecurityIEEE802SettingsEapUserName(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIEEE802SettingsEapUserName");

        Node node= null;

        String tcoEapUserName= null;
        String mfpEapUserName= null;

        try {

            node= getIEEE802SettingEapUserName(tcoDocument);
            if(node!=null) {
                tcoEapUserName= node.getNodeValue();
            }

            node= getIEEE802SettingEapUserName();
            if(node!=null) {
                mfpEapUserName= node.getNodeValue();
            }

            if(tcoEapUserName==null && mfpEapUserName==null) {
                return;
            }

            if(tcoEapUserName==null && mfpEapUserName!=null) {
                securityCheckHistoryDetails.add(createSecurityCheckHistoryDetail("IEEE802.1X Settings","IEEE802.1X Settings","EAP User Name",mfpEapUserName,""));
            } else if(tcoEapUserName!=null && mfpEapUserName==null) {
                securityCheckHistoryDetails.add(createSecurityCheckHistoryDetail("IEEE802.1X Settings","IEEE802.1X Settings","EAP User Name","",tcoEapUserName));
            } else if(tcoEapUserName!=null && mfpEapUserName!=null && !tcoEapUserName.equals(mfpEapUserName)) {
                securityCheckHistoryDetails.add(createSecurityCheckHistoryDetail("IEEE802.1X Settings","IEEE802.1X Settings","EAP User Name",mfpEapUserName,tcoEapUserName));
            }

        } finally {
            LOGGER.debug("[END]checkSecurityIEEE802SettingsEapUserName");
        }

    }

    protected void checkSecurityIEEE802SettingsEapPassword(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIEEE802SettingsEapPassword");

        Node node= null;

        String tcoEapPassword= null;
        String mfpEapPassword= null;

        try {

            node= getIEEE802SettingEapPassword(tcoDocument);
            if(node!=null) {
                tcoEapPassword= node.getNodeValue();
            }

            node= getIEEE802SettingEapPassword();
            if(node!=null) {

                try {
                    // The device password is encrypted before comparing, on the assumption that
                    // the stored value is kept in the same encrypted form. If encryption fails,
                    // the device value is treated as absent.
                    mfpEapPassword= CryptoUtil.encrypt(node.getNodeValue());
                }catch(Exception e) {
                    mfpEapPassword= null;
                }

            }

            if(tcoEapPassword==null && mfpEapPassword==null) {
                return;
            }

            if(tcoEapPassword==null && mfpEapPassword!=null) {
                // Only MD5 digests of the encrypted values are written to the history, never the
                // password itself.
                securityCheckHistoryDetails.add(createSecurityCheckHistoryDetail("IEEE802.1X Settings","IEEE802.1X Settings","EAP Password",StringUtil.md5(mfpEapPassword),""));
            } else if(tcoEapPassword!=null && mfpEapPassword==null) {
                securityCheckHistoryDetails.add(createSecurityCheckHistoryDetail("IEEE802.1X Settings","IEEE802.1X Settings","EAP Password","",StringUtil.md5(tcoEapPassword)));
            } else if(tcoEapPassword!=null && mfpEapPassword!=null && !tcoEapPassword.equals(mfpEapPassword)) {
                securityCheckHistoryDetails.add(createSecurityCheckHistoryDetail("IEEE802.1X Settings","IEEE802.1X Settings","EAP Password",StringUtil.md5(mfpEapPassword),StringUtil.md5(tcoEapPassword)));
            }

        } finally {
            LOGGER.debug("[END]checkSecurityIEEE802SettingsEapPassword");
        }

    }

    protected void checkSecurityIEEE802SettingsEapTimeout(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIEEE802SettingsEapTimeout");

        Node node= null;

        try {

            String ssValue= null;

            node= getIEEE802SettingEapTimeout(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getIEEE802SettingEapTimeout();
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("IEEE802.1X Settings",
                 "IEEE802.1X Settings", 
                 "EAP Timeout",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityIEEE802SettingsEapTimeout");
        }

    }

    protected void checkSecurityIEEE802SettingsEapRetry(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityIEEE802SettingsEapRetry");

        Node node= null;

        try {

            String ssValue= null;

            node= getIEEE802SettingEapRetry(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getIEEE802SettingEapRetry();
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("IEEE802.1X Settings",
                 "IEEE802.1X Settings",
                 "EAP Retries",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityIEEE802SettingsEapRetry");
        }

    }

    /** 
     * Processing that checks the Security Control information tag in the Security Configuration information tag
     * 
     * @param tcoDocument Security Settings Information (tcoDevice Collection)
     * @param securityCheckHistoryDetails List of diffenences to output the compare results of the change history
     * @throws Exception
     */
    protected void checkSecurityControlSettings(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityControlSettings");

        Node node= null;

        try {

            String ssValue= null;

            node= getLimitMode(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getLimitMode(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Security Control",
                 "Settings",
                 "Restrict Print Jobs",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getLimitType(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getLimitType(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Security Control",
                 "Settings",
                 "Restrict Operation",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getCSRF(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getCSRF(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Security Control",
                 "Settings",
                 "Reject Requests",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityControlSettings");
        }

    }

    protected void checkSecurityAuditLogSettings(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) throws Exception {

        LOGGER.debug("[START]checkSecurityAuditLogSettings");

        Node node= null;

        try {

            String ssValue= null;

            node= getAuditLogStatus(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getAuditLogStatus(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Audit Log",
                 "Send Settings",
                 "status",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getAuditLogStorage(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getAuditLogStorage(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Audit Log",
                 "Storage/Send Settings",
                 "Storage",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getAuditLogServerAddress(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getAuditLogServerAddress(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Audit Log",
                 "Send Settings",
                 "Server Address",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getAuditLogSSL(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getAuditLogSSL(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Audit Log",
                 "Send Settings",
                 "SSL",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getAuditLogPort(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getAuditLogPort(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Audit Log",
                 "Send Settings",
                 "Port",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getAuditLogSSLPort(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getAuditLogSSLPort(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Audit Log",
                 "Send Settings",
                 "SSL Port",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

        } finally {
            LOGGER.debug("[END]checkSecurityAuditLogSettings");
        }

    }

    protected void checkSecurityTrackingInfoPrintSettings(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkSecurityTrackingInfoPrintSettings");

        Node node= null;

        try {

            String ssValue= null;

            node= getTrackingInfoStatus(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getTrackingInfoStatus(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "status",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoSerialNumber(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoSerialNumber(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings", 
                 "Unit Serial Number",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoCharacter(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoCharacter(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Text",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoData(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoData(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Text Value",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoJobid(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoJobid(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Jobid",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoUserName(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoUserName(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "UserName",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoDateTime(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoDateTime(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "DateTime",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoColor(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoColor(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Print Color",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoPositionX(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoPositionX(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Horizontal Position",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getPositionAdjustment(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getPositionAdjustment(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Position Adjustment",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getFontSize(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getFontSize(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Font Size",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoPositionY(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoPositionY(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Vertical Position",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoCopy(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoCopy(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Copy",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoPrint(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoPrint(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Print",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoPrints(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoPrints(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Prints",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoIFax(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoIFax(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Internet Fax",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoFax(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoFax(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "Fax",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getTrackingInfoListPrint(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getTrackingInfoListPrint(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Tracking Information Print",
                 "Initial Status Settings",
                 "List Prints",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);
        } finally {
            LOGGER.debug("[END]checkSecurityTrackingInfoPrintSettings");
        }
    }

    protected void checkHiddenPatternPrintSettings(
        final Document tcoDocument,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails)
    throws Exception {

        LOGGER.debug("[START]checkHiddenPatternPrintSettings");

        Node node= null;

        try {

            String ssValue= null;

            node= getHiddenPatternCopy(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            String mfpValue= null;

            node= getHiddenPatternCopy(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Default Settings",
                 "Copy",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternDoc(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternDoc(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Default Settings",
                 "Document Filing",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternColor(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternColor(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Default Settings",
                 "Print Colour",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternExposure(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternExposure(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Default Settings",
                 "Exposure",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternFontSize(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternFontSize(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Default Settings",
                 "Font Size",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternAngle(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternAngle(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Default Settings",
                 "Angle",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternFontStyle(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternFontStyle(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Default Settings",
                 "Font Style",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternPattern(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternPattern(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Default Settings",
                 "Camouflage Pattern",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternPrintMethod(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternPrintMethod(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Default Settings",
                 "Print Method",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternPresetWord(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternPresetWord(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Pre-Set Word",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternUnitSerialNumber(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternUnitSerialNumber(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Unit Serial Number",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternAccountJobId(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternAccountJobId(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Account Job ID",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternLoginName(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternLoginName(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Login Name",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternControl(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternControl(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Control No",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternDateTime(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternDateTime(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Date/Time",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternFormat(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternFormat(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Format",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternSeperator(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternSeperator(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Seperator",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternTime(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternTime(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Time",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternDisableDirect(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternDisableDirect(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Print Content settings",
                 "Disable Direct Entry",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternBlack(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternBlack(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Contrast",
                 "Black",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternMagneta(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternMagneta(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Contrast",
                 "Magenta",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            ssValue= null;

            node= getHiddenPatternCyan(tcoDocument);
            if(node!=null) {
                ssValue= node.getNodeValue();
            }

            mfpValue= null;

            node= getHiddenPatternCyan(getDocument());
            if (node!=null) {
                mfpValue= node.getNodeValue();
            }

            diff("Hidden Pattern print Settings",
                 "Contrast",
                 "Cyan",
                 ssValue,
                 mfpValue,
                 null,
                 securityCheckHistoryDetails);

            // Custom text templates are compared one by one in document order
            ssValue= null;

            List<String> customTextList= getHiddenPatternTemplate(tcoDocument);

            mfpValue= null;

            List<String> customTextListMfp= getHiddenPatternTemplate(getDocument());

            // Only the stored list drives the loop, so extra templates present only on the MFP
            // side are never reported. getHiddenPatternTemplate never returns null, so this check
            // always passes.
            if (customTextList!=null) {
                for (int i=0; i<customTextList.size(); i++) {
                    ssValue= customTextList.get(i);
                    // The MFP list may be shorter than the stored list. An index past its end
                    // compares against null, which records the stored template as removed.
                    mfpValue= (i<customTextListMfp.size())?customTextListMfp.get(i):null;
                    diff("Hidden Pattern print Settings",
                         "Custom Text Resgistration",
                         "Template", 
                         ssValue,
                         mfpValue,
                         null,
                         securityCheckHistoryDetails);
                }
            }

        } finally {
            LOGGER.debug("[END]checkHiddenPatternPrintSettings");
        }
    }

    /**
     * Process to create SecurityCheckHistoryDetail
     * 
     * @param kind 
     * @param category
     * @param item
     * @param mfpValue MFP Value of the difference
     * @param tcoValue DMS Value of the difference
     * @return securityCheckHistoryDetail
     */
    protected SecurityCheckHistoryDetail createSecurityCheckHistoryDetail(
        final String kind,
        final String category,
        final String item,
        final String mfpValue,
        final String tcoValue){

        SecurityCheckHistoryDetail securityCheckHistoryDetail= new SecurityCheckHistoryDetail();

        securityCheckHistoryDetail.setKind(kind);
        securityCheckHistoryDetail.setCategory(category);
        securityCheckHistoryDetail.setItem(item);

        // The stored (tco) side is written as the old value and the device (MFP) side as the new
        // value. Callers therefore pass the MFP value first.
        securityCheckHistoryDetail.setOldValue(tcoValue);
        securityCheckHistoryDetail.setNewValue(mfpValue);

        return securityCheckHistoryDetail;
    }

    /**
     * Method for acquiring the value in the Security Port Settings tag for the specified group device of tcoDevice collection
     * 
     * @param serverClientKind Server/Client category ("1"=Server/"2"=Client)
     * @param protocolName Port Settings Protocol Name
     * @return Node
     * @throws Exception 
     */
    protected Node getSecurityPortSettingLevelSetting(
        final String serverClientKind,
        final String protocolName)
    throws Exception {
        return getSecurityPortSettingLevelSetting(getDocument(),serverClientKind,protocolName);

    }

    /**
     * Method for acquiring the value in the Security Port Settings tag for the specified group device of tcoDevice collection
     * 
     * @param serverClientKind Server/Client category ("1"=Server/"2"=Client)
     * @param protocolName Port Settings Protocol Name
     * @return Node
     * @throws Exception 
     */
    protected Node getSecurityPortSettingLevelSetting(
        final Document document,
        final String serverClientKind,
        final String protocolName)
    throws Exception {

        String path= null;
        Node node= null;

        // Only "1" and "2" produce a path. Any other kind returns null without running a query.
        if("1".equals(serverClientKind)) {
            // If protocolName is not in the injected map, the lookup yields null and the path
            // contains the text "null", so no node matches and null is returned. If the map was
            // never set, a NullPointerException is thrown.
            path= makePathText(PATH_NETWORK,"service-control/"+mSecurityPortSettingServerProtocolNames.get(protocolName));
        }
        if("2".equals(serverClientKind)) {
            path= makePathText(PATH_NETWORK,"service-control/"+mSecurityPortSettingClientProtocolNames.get(protocolName));
        }

        if (path!=null) {

            XPath xPath= XPathFactory.newInstance().newXPath();

            node= (Node)xPath.evaluate(path, document,XPathConstants.NODE);

            return node;

        }

        return null;

    }

    /**
     * Method for acquiring the Port Number from the Security Port Settings tag for the specified group device of tcoDevice collection
     * 
     * @param protocolName Port Settings Protocol Name
     * @return Node
     * @throws Exception 
     */
    protected Node getPortNumber(final String protocolName) throws Exception {

        return getPortNumber(getDocument(),protocolName);

    }

    /**
     * Method for acquiring the Port Number from the Security Port Settings tag for the specified group device of tcoDevice collection
     * 
     * @param protocolName Port Settings Protocol Name
     * @return Node
     * @throws Exception 
     */
    protected Node getPortNumber(final Document document, final String protocolName) throws Exception {

        XPath xPath= XPathFactory.newInstance().newXPath();
        // The server port node is named after the mapped protocol with "-port" appended. For
        // example, "HTTP" maps to "httpd" and gives "service-control/httpd-port".
        return (Node)xPath.evaluate(makePathText(PATH_NETWORK, "service-control/"+ mSecurityPortSettingServerPortProtocolNames.get(protocolName)+"-port"),document,XPathConstants.NODE);

    }

    /**
     * Method for acquiring the Port Number from the Security Port Settings tag for the specified group device of tcoDevice collection
     * 
     * @param protocolName Port Settings Protocol Name
     * @return Node
     * @throws Exception 
     */
    protected Node getPortNumberClient(
        final Document document,
        final String protocolName)
    throws Exception {

        XPath xPath= XPathFactory.newInstance().newXPath();

        String path= "";
        // Protocol names are matched ignoring case. Any name other than SNMP_TRAP or syslog falls
        // through to the SSL port path.
        if (protocolName.equalsIgnoreCase("SNMP_TRAP")) {
            path = "service-control/snmpdc-port";
        }else if (protocolName.equalsIgnoreCase("syslog")) {
            path = "auditlog-setting/port";
        }else {
            path = "auditlog-setting/ssl-port";
        }

        return (Node)xPath.evaluate(makePathText(PATH_NETWORK, path),document,XPathConstants.NODE);

    }

    /**
     * Method for obtaining the filtering setting level setting of the specified group device of tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getFilterSettingLevelSetting() throws Exception {
        return getFilterSettingLevelSetting(getDocument());
    }

    /**
     * Method for obtaining the filtering setting level setting of the specified group device of tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getFilterSettingLevelSetting(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_NETWORK, "filter-config/status"));
    }

    /**
     * Method for obtaining the filter mode of the specified group device of tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getFilterMode() throws Exception {
        return getFilterMode(getDocument());
    }

    /**
     * Method for obtaining the filter mode of the specified group device tcoDevice collection
     *  @param document
     * @return Node
     * @throws Exception
     */
    protected Node getFilterMode(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_NETWORK, "filter-config/filter-mode"));
    }

    /**
     * Method for acquiring Security Port Settings SSL settings of the specified group device from tcoDevice collection
     * 
     * @param serverClientKind Server/Client category ("1"=Server/"2"=Client)
     * @param protocolName Port Settings Protocol Name
     * @return  Node
     * @throws Exception
     */
    protected Node getSslPortSetting(
        final String serverClientKind,
        final String protocolName)
    throws Exception {

        return getSslPortSetting(getDocument(),serverClientKind,protocolName);

    }

    /**
     * Method for acquiring Security Port Settings SSL settings of the specified group device from tcoDevice collection
     * 
     * @param serverClientKind Server/Client category ("1"=Server/"2"=Client)
     * @param protocolName Port Settings Protocol Name
     * @return  Node
     * @throws Exception
     */
    protected Node getSslPortSetting(
        final Document document,
        final String serverClientKind,
        final String protocolName)
    throws Exception {

        String path= null;
        Node node= null;

        // syslog-SSL lives under the network service-control section rather than under
        // admin-setting ssl/port, so the server/client kind is ignored for it.
        if(protocolName.equalsIgnoreCase("syslog-SSL")) {
            path= makePathText(PATH_NETWORK,"service-control/syslog-ssl");
        }else {

            if("1".equals(serverClientKind)) {
                path= makePathText(PATH_ADMIN_SETTING,"ssl/port/"+mSslPortSettingsServerProtocolNames.get(protocolName));
            }
            if("2".equals(serverClientKind)) {
                path= makePathText(PATH_ADMIN_SETTING,"ssl/port/"+mSslPortSettingsClientProtocolNames.get(protocolName));
            }

        }

        if (path!=null) {

            XPath xPath= XPathFactory.newInstance().newXPath();

            node= (Node)xPath.evaluate(path, document,XPathConstants.NODE);

            return node;

        }

        return null;

    }

    protected Node getSslForwardHttps() throws Exception {
        return getSslForwardHttps(getDocument());
    }

    protected Node getSslForwardHttps(final Document document) throws Exception {
        return getNode(document,makePathText(PATH_ADMIN_SETTING,"ssl/forward-https"));
    }

    /**
     * Method for acquiring the SSL encryption strength of  the specified group device from tcoDevice collection
     * 
     * @return  Node
     * @throws Exception
     */
    protected Node getSslEncryptStrength() throws Exception {
        return getSslEncryptStrength(getDocument());
    }

    /**
     * Method for acquiring the SSL encryption strength of  the specified group device from tcoDevice collection
     * 
     * @return  Node
     * @throws Exception
     */
    protected Node getSslEncryptStrength(final Document document) throws Exception {
        return getNode(document,makePathText(PATH_ADMIN_SETTING,  "ssl/strength"));
    }

    /**
     * Method for obtaining the IPsec Settings Level Settings of the specified group device of tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIpsecSettingLevelSetting() throws Exception {
        return getIpsecSettingLevelSetting(getDocument());
    }

    /**
     * Method for obtaining the IPsec Settings Level Settings of the specified group device of tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIpsecSettingLevelSetting(final Document document) throws Exception {
        return getNode(document,makePathText(PATH_ADMIN_SETTING,"ipsec/status"));
    }

    /**
     * Method for obtaining the Pre-Shared Key of the Ikev1 settings of the specified group device of tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIkev1SettingPreSharedKey() throws Exception {
        return getIkev1SettingPreSharedKey(getDocument());
    }

    /**
     * Method for obtaining the Pre-Shared Key of the Ikev1 settings of the specified group device of tcoDevice collection
     * 
     *@param document
     * @return Node
     * @throws Exception
     */
    protected Node getIkev1SettingPreSharedKey(final Document document) throws Exception {
        return getNode(document,makePathText(PATH_ADMIN_SETTING,  "ipsec-setting/config/ike-setting/shared-key"));
    }

    /**
     * Method for obtaining the SA Life Time of the Ikev1 settings of the specified group device of tcoDevice collection
     *
     * @return Node
     * @throws Exception
     */
    protected Node getIkev1SettingSaLifeTime() throws Exception {
        return getIkev1SettingSaLifeTime(getDocument());
    }

    /**
     * Method for obtaining the SA Life Time of the Ikev1 settings of the specified group device of tcoDevice collection
     *
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIkev1SettingSaLifeTime(final Document document) throws Exception {
        return getNode(document,makePathText(PATH_ADMIN_SETTING,  "ipsec-setting/config/ike-setting/lifetime"));
    }

    /**
     * Method for obtaining the SA Life Time Size of the Ikev1 settings of the specified group device of tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIkev1SettingsSaLifeTimeSize() throws Exception {
        return getIkev1SettingsSaLifeTimeSize(getDocument());
    }

    /**
     * Method for obtaining the SA Life Time Size of the Ikev1 settings of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIkev1SettingsSaLifeTimeSize(final Document document) throws Exception {
        return getNode(document,makePathText(PATH_ADMIN_SETTING, "ipsec-setting/config/ike-setting/lifesize"));
    }

    /**
     * Method for obtaining the IKE Time of the Ikev1 settings of the specified group device of tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIkev1SettingIkeLifeTime() throws Exception {
        return getIkev1SettingIkeLifeTime(getDocument());
    }

    /**
     * Method for obtaining the IKE Time of the Ikev1 settings of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIkev1SettingIkeLifeTime(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "ipsec-setting/config/ike-setting/timeout"));
    }

    /**
     * Method for acquiring the IEEE802.1X Authentication on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802AuthetificationIEEE802Auth() throws Exception {
        return getIEEE802AuthetificationIEEE802Auth(getDocument());
    }

    /**
     * Method for acquiring the IEEE802.1X Authentication on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802AuthetificationIEEE802Auth(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "ieee8021x"));
    }

    /**
     * Method for acquiring the EAP Authentication Method on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802AuthetificationEapAuthMethod() throws Exception {
        return getIEEE802AuthetificationEapAuthMethod(getDocument());
    }

    /**
     * Method for acquiring the EAP Authentication Method on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802AuthetificationEapAuthMethod(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "ieee8021x-setting/type"));
    }

    /**
     * Method for acquiring the Server Authentication on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802AuthetificationServerAuthFlag() throws Exception {
        return getIEEE802AuthetificationServerAuthFlag(getDocument());
    }

    /**
     * Method for acquiring the Server Authentication on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802AuthetificationServerAuthFlag(final  Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "ieee8021x-setting/authentication"));
    }

    /**
     * Method for acquiring the EAP User Name on the IEEE802.1X Setting screen of the specified group device from tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802SettingEapUserName() throws Exception {
        return getIEEE802SettingEapUserName(getDocument());
    }

    /**
     * Method for acquiring the EAP User Name on the IEEE802.1X Setting screen of the specified group device from tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802SettingEapUserName(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "ieee8021x-setting/username"));
    }

    /**
     * Method for acquiring the EAP Password on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802SettingEapPassword() throws Exception {
        return getIEEE802SettingEapPassword(getDocument());
    }

    /**
     * Method for acquiring the EAP Password on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802SettingEapPassword(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "ieee8021x-setting/password"));
    }
    /**
     * Method for obtaining the EAP Timeout on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802SettingEapTimeout() throws Exception {
        return getIEEE802SettingEapTimeout(getDocument());
    }

    /**
     * Method for obtaining the EAP Timeout on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802SettingEapTimeout(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "ieee8021x-setting/timeout"));
    }

    /**
     * Method for acquiring the EAP Retry on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802SettingEapRetry() throws Exception {
        return getIEEE802SettingEapRetry(getDocument());
    }

    /**
     * Method for acquiring the EAP Retry on the IEEE802.1X Authentication setting screen of the specified group device from tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getIEEE802SettingEapRetry(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "ieee8021x-setting/retry"));
    }

    /**
     * Method for obtaining the LIMIT Mode of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getLimitMode(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "config/limit-printer-job/limit-mode"));
    }

    /**
     * Method for obtaining the LIMIT Type of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getLimitType(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "config/limit-printer-job/limit-type"));
    }

    /**
     * Method for obtaining the CSRF of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getCSRF(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "csrf"));
    }

    /**
     * Method for obtaining the Storage of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getAuditLogStorage(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_NETWORK, "auditlog-setting/storage-sever"));
    }

    /**
     * Method for obtaining the Server Address of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node  getAuditLogServerAddress(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_NETWORK, "auditlog-setting/server-address"));
    }

    /**
     * Method for obtaining the SSL of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getAuditLogSSL(final Document document) throws Exception {
        return getNode(document,makePathText(PATH_NETWORK, "auditlog-setting/ssl"));
    }

    /**
     * Method for obtaining the Port of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getAuditLogPort(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_NETWORK, "auditlog-setting/port"));
    }

    /**
     * Method for obtaining the SSL Port of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getAuditLogSSLPort(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_NETWORK, "auditlog-setting/ssl-port"));
    }

    /**
     * Method for obtaining Logging status of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getAuditLogStatus(final Document document) throws Exception {
        return getNode(document,makePathText(PATH_NETWORK, "auditlog-setting/status"));
    }

    /**
     * Method for obtaining the Print Serial Number tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoSerialNumber(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/serial-number"));
    }

    /**
     * Method for obtaining the Print Character string tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoCharacter(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/character"));
    }

    /**
     * Method for obtaining the Print Text tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoData(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/string-data"));
    }

    /**
     * Method for obtaining the Print Job ID tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoJobid(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/jobid"));
    }

    /**
     * Method for obtaining the Print User name tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoUserName(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/username"));
    }

    /**
     * Method for obtaining the Print Date as Text tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoDateTime(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/datetime"));
    }

    /**
     * Method for obtaining the Print Color tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoColor(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/color"));
    }

    /**
     * Method for obtaining the Print Position skew (horizontal) tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoPositionX(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/position-x"));
    }

    /**
     * Method for obtaining the Print Position skew (vertical) tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoPositionY(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/position-y"));
    }

    /**
     * Method for obtaining the Position Adjustment Printing From Edge tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getPositionAdjustment(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/pos-from-edge"));
    }

    /**
     * Method for obtaining the Font Size tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getFontSize(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/font-size"));
    }

    /**
     * Method for obtaining the Copying tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoCopy(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/copy"));
    }

    /**
     * Method for obtaining the Printing tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoPrint(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/print"));
    }

    /**
     * Method for obtaining the Document Filing tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoPrints(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/document-filing"));
    }

    /**
     * Method for obtaining the i-FAX tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoIFax(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/ifax"));
    }

    /**
     * Method for obtaining the  Faxing tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoFax(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/fax"));
    }

    /**
     * Method for obtaining the  List Printing tracking information of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoListPrint(final Document document) throws Exception {
        return getNode(document,makePathText(PATH_ADMIN_SETTING,  "security-print/tracking-information/config/list-print"));
    }

    /**
     * Method for obtaining the tracking information status of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getTrackingInfoStatus(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/tracking-information/config/status"));
    }

    /**
     * Method for obtaining the  Conditional Option Settings Copy Setting of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternCopy(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/copy"));
    }

    /**
     * Method for obtaining the  Conditional Option Settings Document Filing Setting of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternDoc(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/document-filing"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Print Color of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternColor(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/color"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Exposure of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternExposure(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/exposure"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Font Size of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternFontSize(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/point"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Angle of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternAngle(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/angle"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Font Style of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternFontStyle(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/font-type"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Camouflage Pattern of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternPattern(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/effect"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Print Method of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternPrintMethod(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/print-type"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Preset Word of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternPresetWord(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/preset-word"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Serial Number of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternUnitSerialNumber(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/serial-number"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Account Job ID of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternAccountJobId(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/jobid"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Login Name of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternLoginName(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/username"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Control Number of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternControl(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/control-no"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Date or Time of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternDateTime(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/datetime"));
    } 

    /**
     * Method for obtaining the Conditional Option Settings Format of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternFormat(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/date-format"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Seperator of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternSeperator(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/date-separator"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Time of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternTime(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/time-format"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Disable Direct Entry of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternDisableDirect(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/prohibit-direct-input"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Contrast Black of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternBlack(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING,"security-print/hidden-pattern/config/contrast/black"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Contrast Magenta of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternMagneta(final Document document) throws Exception {
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/contrast/magenta"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Contrast Cyan of the specified group device of
     * 
     * @param document
     * @return Node
     * @throws Exception
     */
    protected Node getHiddenPatternCyan(final Document document) throws Exception {      
        return getNode(document, makePathText(PATH_ADMIN_SETTING, "security-print/hidden-pattern/config/contrast/cyan"));
    }

    /**
     * Method for obtaining the Conditional Option Settings Custom Text Registration of the specified group device of tcoDevice collection
     * 
     * @param document
     * @return  List<String>
     * @throws Exception
     */
    protected List<String> getHiddenPatternTemplate(final Document document) throws Exception {

        // This collects every "string" element anywhere in the document, not only those under the
        // hidden-pattern path, so unrelated "string" elements are also picked up.
        NodeList nodeList= document.getElementsByTagName("string");

        List<String> customList= new ArrayList<>();
        for (int i= 0; i<nodeList.getLength(); i++) {
            NodeList childList= nodeList.item(i).getChildNodes();
            for(int j= 0;j<childList.getLength(); j++) {
                Node childNode= childList.item(j);
                // Only direct "text" children are taken. Their full text content is added in
                // document order, which is what the index-based comparison above relies on.
                if("text".equals(childNode.getNodeName())) {
                    customList.add(childList.item(j).getTextContent());
                }
            }
        }

        return customList;
    }

    /**
     * Process that adds a SecurityCheckHistoryDetail to the list when the two values differ
     * 
     * @param kind 
     * @param category
     * @param item
     * @param tcoValue DMS Value of the difference
     * @param mfpValue MFP Value of the difference
     * @param converts
     * @param securityCheckHistoryDetails SecurityCheckHistoryDetail List
     */
    protected void diff(
        final String kind,
        final String category,
        final String item,
        final String tcoValue,
        final String mfpValue,
        final Map<String,String> converts,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) {

        SecurityCheckHistoryDetail securityCheckHistoryDetail= null;

        // Records a difference when exactly one side is null or both are non-null and unequal. Two
        // nulls are treated as equal, but null and "" are not, so an absent node on one side
        // against an empty text on the other is still reported.
        if(tcoValue==null && mfpValue!=null
             || tcoValue!=null && mfpValue==null
             || tcoValue!=null && mfpValue!=null && !tcoValue.equals(mfpValue)) {
            // The argument order swaps here. createSecurityCheckHistoryDetail takes the MFP value
            // before the stored value, so the MFP value becomes the new value and the stored
            // tcoDocument value becomes the old value.
            securityCheckHistoryDetail=createSecurityCheckHistoryDetail(kind,category,item,mfpValue,tcoValue);
            securityCheckHistoryDetails.add(securityCheckHistoryDetail);
        }
    }

    protected void diffMacAddress(
        final String kind,
        final String category,
        final String item,
        final String securityId,
        final String tcoValue,
        final String mfpValue,
        final Map<String,String> converts,
        final List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) {

        // A missing or empty value on either side suppresses the comparison entirely, so adding or
        // clearing a MAC address is never reported by this method.
        if (tcoValue==null || tcoValue.length()<=0 || mfpValue==null || mfpValue.length()<=0) {

            return;

        }

        // MAC addresses are compared case-insensitively, so "aa:bb" and "AA:BB" count as equal.
        if(!tcoValue.toUpperCase().equals(mfpValue.toUpperCase())) {

            SecurityCheckHistoryDetail securityCheckHistoryDetail= null;

            if(converts==null) {
                securityCheckHistoryDetail= createSecurityCheckHistoryDetail(kind,category,item,mfpValue,tcoValue);
            }else {
                // When a map is given, both sides are translated before recording. A value with no
                // key in the map is recorded as null.
                securityCheckHistoryDetail= createSecurityCheckHistoryDetail(kind,category,item,convertValue(converts,mfpValue),convertValue(converts,tcoValue));
            }

            securityCheckHistoryDetails.add(securityCheckHistoryDetail);

        }

    }

    /**
     * Converts keys to values contained in Map
     * 
     * @param converts Key Contains Map of values
     * @param key Key
     * @return Value mapped to the key
     */
    protected String convertValue(
        final Map<String,String> converts,
        final String key) {
        return converts.get(key);
    }

    /**
     * Returns the value of the first entry whose key equals the given key.
     * 
     * @param converts
     * @param key
     * @return
     */
    protected String keyOfValue(
        final Map<String,String> converts,
        final String key) {

        // Iteration order follows the map, so LinkedHashMap arguments return the earliest matching
        // entry first. Since keys are unique this returns the same as get(key).
        for (Map.Entry<String,String> convert : converts.entrySet() ) {
            if (convert.getKey().equals(key)) {
                return convert.getValue();
            }
        }

        return null;

    }

    /**
     * Returns the key of the first entry whose key equals the given key.
     * 
     * @param converts
     * @param key
     * @return
     */
    protected String keyOfKey(
        final Map<String,String> converts,
        final String key) {

        for (Map.Entry<String,String> convert : converts.entrySet() ) {
            if (convert.getKey().equals(key)) {
                return convert.getKey();
            }
        }

        return null;

    }

    /**
     * Returns the key of the first entry whose value equals the given value.
     * 
     * @param converts
     * @param value
     * @return
     */
    protected String valueOfKey(
        final Map<String,String> converts,
        final String value) {

        // Several keys can share a value, as in the server protocol maps. The first one in
        // insertion order wins for a LinkedHashMap.
        for(Map.Entry<String,String> convert : converts.entrySet()) {
            if (convert.getValue().equals(value)) {
                return convert.getKey();
            }
        }

        return null;

    }

    /**
     * Method that writes the results of the Security Check to the SecurityCheckHistory in the tcoSecurityCheckHistoryCollection collection
     * 
     * @throws Exception
     */
    protected void insertSecurityCheck() throws Exception {

        LOGGER.debug("[START]insertSecurityCheck");

        SecurityCheckHistory securityCheckHistory= mSecurityCheck.getSecurityCheckHistory();

        try {

             DBOperations dbRequest=new DBOperationsImpl();
            // The filter selects the one history entry holding both the log id and the device id.
            // The positional "$" in the update fields then refers to that array element.
            DBDocument logIdCondition = new DBDocument("securityCheckHistoryLog.logId",securityCheckHistory.getLogId());
            DBDocument deviceIdCondition=  new DBDocument("securityCheckHistoryLog.deviceId",securityCheckHistory.getDeviceId());
            List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
            searchConditionList.add(logIdCondition);
            searchConditionList.add(deviceIdCondition);   

            DBDocument searchFields = new DBDocument("securityCheckHistoryList",
                    new DBDocument("$elemMatch", new DBDocument("$and", searchConditionList)));

            Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();

            List<DBDocument> detailList = new ArrayList<DBDocument>();
            int i=0;

            List<SecurityCheckHistoryDetail> securityCheckHistoryDetails= securityCheckHistory.getSecurityCheckHistoryDetails();
            if (securityCheckHistoryDetails!=null && securityCheckHistoryDetails.size()>0) {
                for (SecurityCheckHistoryDetail securityCheckHistoryDetail : securityCheckHistoryDetails ) {
                    DBDocument detailObj= securityCheckHistoryDetail.toJson();
                    // i stays 0, so each detail is inserted at the front of the list and the
                    // stored detailList ends up in reverse of the compare order.
                    detailList.add(i,detailObj);
                } 
            } 

            DBDocument updateFieldsObj = new DBDocument();
            updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.applyResult",securityCheckHistory.getApplyResult());
            updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.updateTimestamp",securityCheckHistory.getUpdateTimestamp());
            // checkDatetime is set from the same update timestamp.
            updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.checkDatetime",securityCheckHistory.getUpdateTimestamp());
            updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.difference",securityCheckHistory.isDifference());
            updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.compareResult",securityCheckHistory.isCompareResult());
            updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.securityOption",securityCheckHistory.getSecurityOption());
            updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.detailList",detailList);

            DBDocument setQueryObj =new DBDocument();
            setQueryObj.append("$set", updateFieldsObj);
            collectionsMap.put("tcoSecurityCheckHistoryCollection", setQueryObj);
             
            try{
                StrUtil.trace(4);
                dbRequest.updateDB(searchFields, collectionsMap, false, false);
            }catch(MongoException e){
                StrUtil.trace(5);
                String msg= "insertSecurityCheck(): "+ e;
                LOGGER.error(msg);
                throw new SrdmDataAccessException(msg);
            }

            StrUtil.trace(1);
         
        } catch (IndexOutOfBoundsException | UnsupportedOperationException | ClassCastException | NullPointerException | IllegalArgumentException e) {
            StrUtil.trace(2);
            String msg= "insertSecurityCheck(): "+ e;
            LOGGER.error(msg);
            throw new SrdmDataAccessException(msg);
        } finally {
            LOGGER.debug("[END]insertSecurityCheck");
        }

    }

    
    /**
     * Process that updates tcoDeviceInfo.alertStatus of the device in the iPAUBaseCollection collection
     * 
     * @param alertStatus Alert status
     * @throws Exception
     */
    protected void updateAlertStatus(long alertStatus) throws Exception {

        LOGGER.debug("[START]updateAlertStatus");

        DBOperations dbRequest=new DBOperationsImpl();
        // Match the device only within a managed group
        DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",new DBDocument("$elemMatch",new DBDocument("group.groupId",mGroupId).append("group.groupAttribute","managed").append("group.deviceAttribute","managed")));
        DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId",mDeviceId);
        List<DBDocument> condition = new ArrayList<DBDocument>();
        condition.add(deviceIdCondition);
        condition.add(commSettingsgroupIdCondition);
        DBDocument whereCondition = new DBDocument("$and",condition);

        DBDocument updateFieldsObj = new DBDocument("device.y.devicesmsPropertyList.tcoDeviceInfo.alertStatus",alertStatus);

        Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
        DBDocument setQueryObj= new DBDocument();
        setQueryObj.append("$set", updateFieldsObj);
        collectionsMap.put("iPAUBaseCollection", setQueryObj);

        try {
            StrUtil.trace(1);
            dbRequest.updateDB(whereCondition, collectionsMap, false, false);
        } catch (Exception e) {
            StrUtil.trace(2);
            String msg= "updateAlertStatus(): "+ e;
            LOGGER.error(msg);
            throw new SrdmDataAccessException(msg);
        }

        LOGGER.debug("[END]updateAlertStatus");

    }

    /**
     * Process that updates tcoDeviceInfo.lastCheckResult of the device in the iPAUBaseCollection collection
     * 
     * @param lastCheckResult Compare Results
     * @throws Exception
     */
    protected void updateLastCheckResult(long lastCheckResult) throws Exception {

        LOGGER.debug("[START]updateLastCheckResult");
        
        DBOperations dbRequest=new DBOperationsImpl();
        // Match the device only within a managed group
        DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",new DBDocument("$elemMatch",new DBDocument("group.groupId",mGroupId).append("group.groupAttribute","managed").append("group.deviceAttribute","managed")));  
        DBDocument commSettingsdeviceIdCondition = new DBDocument("device.generalInfo.deviceId",mDeviceId);
        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(commSettingsgroupIdCondition);
        conditionList.add(commSettingsdeviceIdCondition);   
        DBDocument searchFields = new DBDocument("$and", conditionList);

        // lastCheckResult is stored as a string, whereas alertStatus is stored as a number.
        DBDocument updateFieldsObj = new DBDocument("device.y.devicesmsPropertyList.tcoDeviceInfo.lastCheckResult",String.valueOf(lastCheckResult));

        Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
        DBDocument setQueryObj =new DBDocument();
        setQueryObj.append("$set", updateFieldsObj);
        collectionsMap.put("iPAUBaseCollection", setQueryObj);

        try {
            StrUtil.trace(1);
            dbRequest.updateDB(searchFields, collectionsMap, false, false);
        } catch (Exception e) {
            StrUtil.trace(2);
            String msg= "updateLastCheckResult(): "+ e;
            LOGGER.error(msg);
            throw new SrdmDataAccessException(msg);
        }

        LOGGER.debug("[END]updateLastCheckResult");

    }

    /**
     * Process to update the progress status.
     * 
     * The default implementation only logs that it is not executed.
     *
     */
    protected void setProgressStatus() {
        LOGGER.info("Not Execute setProgressStatus()");
    }

    //------------
    // 
    //  private method
    //
    //------------
    private final String PATH_PARENT= "/target/properties/attribute-values/system-setting/";
    private final String PATH_ADMIN_SETTING= PATH_PARENT + "admin-setting/security/";
    private final String PATH_NETWORK= PATH_PARENT + "network/security/";

    /**
     * This appends the text-node step to the path. For example, (PATH_NETWORK,
     * "filter-config/status") becomes
     * ".../network/security/filter-config/status/data/value/text()".
     */
    private String makePathText(final String parent, final String path) {
        String xpath = makePath(parent,path);
        if (!xpath.endsWith("/")) {
            xpath += "/";
        }
        xpath += "data/value/text()";
        return xpath;
    }

    private String makePath(final String parent, final String path) {

        // A null part yields an empty expression rather than a partial path.
        if (parent==null || path==null) {
            return "";
        }

        String xpath= parent;
        // A separator is added only when neither side already has one. A doubled slash from both
        // sides having one is not collapsed.
        if (!xpath.endsWith("/") && !path.startsWith("/")) {
            xpath+= "/";
        }

        xpath += path;
        return xpath;

    }

    private Node getNode(final Document document, final String xPathExpression) throws Exception {

        return (Node)XPathFactory.newInstance().newXPath().evaluate(xPathExpression,document,XPathConstants.NODE);

    }

    private Node getNode(final XPath xPath, final Node parent, final String xPathExpression_Node) throws Exception {

        // The relative path is joined directly to "/data/value/text()", so callers pass it without
        // a trailing slash, for example "start-address".
        return (Node)xPath.evaluate(xPathExpression_Node + XPATH_EXPRESSION_DATA_VALUE_TEXT, parent, XPathConstants.NODE);

    }

    private String getNodeValue(final XPath xPath, final Node parent, final String xPathExpression_Node) throws Exception {

        String value= null;

        // A missing parent node yields null instead of evaluating against null.
        if (parent!=null) {

            Node node= getNode(xPath,parent,xPathExpression_Node);
            if (node!=null) {
                value= node.getNodeValue();
            }

        }

        return value;

    }

    protected String debugConvertDocumentToXmlString(Document doc) {

        String xml= "";

        try {

            // Convert to a real String
            TransformerFactory tf= TransformerFactory.newInstance();
            Transformer t= tf.newTransformer();
            StringWriter sw= new StringWriter();
            StreamResult sr= new StreamResult(sw);
            t.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
            t.setOutputProperty(OutputKeys.INDENT,"yes");
            t.setOutputProperty(OutputKeys.METHOD,"xml");
            t.transform(new DOMSource(doc),sr);
            xml= sw.getBuffer().toString();

        } catch (IllegalArgumentException|TransformerException e) {

            LOGGER.error(e);
            // On failure the error message is returned in place of the XML, so the result is not
            // always XML.
            xml= e.getMessage();

        }

        return xml;

    }

    private String getNodeValuesPort(String nodeValue) {
        // Only the exact string "open" maps to Enable. Null, other values or a different case all
        // become Disable.
        return "open".equals(nodeValue)?ENABLE:DISABLE;
    }

    private String getNodeValuesBooleanType(String nodeValue) {
        // Only the exact lowercase string "true" maps to Enable.
        return "true".equals(nodeValue)?ENABLE:DISABLE;
    }

}
