/*
 * Builds a device cloning XML document from a group's stored security policy. openTemplateFile
 * loads a template into newClonigFile, and createImportData (or createImportDataXml, for policy
 * XML already in hand) fills it section by section and then serialises it to a UTF-8 string. Each
 * createInc method reads one policy section and, where it calls checkSettingUseFlag, skips the
 * section unless its use flag is true. Per-level values are picked through the shared
 * securityIdIdx, raw codes are converted through get and the static convMap table, and the built
 * JAXB objects go to a CloningFileUtil setter. The template must be loaded first and securityIdIdx
 * set by createImportDataXml before any createInc method runs, so one instance handles one
 * conversion at a time.
 */
package srdm.cloud.tcoManager.util.cloningFile;

import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import srdm.cloud.common.service.util.StringUtil;
import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AccountType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AddressType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AhType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AllDataType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AllowNonahType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AllowNonespType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AngelType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AuditLogPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AuditLogType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AuthenticationType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AutoClearTimesType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.AutoClearType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.BlackType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.BmlinksType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.CSRFType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.CharacterType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ClearMethodType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ColorType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ConfigHiddenPatternPrintType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ConfigTrackingInfoType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ConfigType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ContrastType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ControlNoType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.CopyType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.CyanType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.DataBackupType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.DataClearTimesType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.DateTimeFormatType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.DateTimeType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.DestinationType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.DirectionType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.DisabledirectEntryType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.DocumentFilingType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.EffectType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.EndAddressType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.EspType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ExposureType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FaxType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FilingDataType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FilterAddressType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FilterAddressesType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FilterConfigType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FilterMacAddressType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FilterMacAddressesType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FilterModeType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FontSizeType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FontSizeType2;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FontType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ForwardHttpsType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FtpType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FtpdPrintPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FtpdPrintType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FtpsType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.FtpsslType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HiddenPatternPrintType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HttpcType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HttpcsType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HttpdPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HttpdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HttpsClientType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HttpsType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HttpsdPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.HttpsdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Ieee8021XSettingType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Ieee8021XType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IfaxType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IkeSettingType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IndexType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IppPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IppType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IppsslPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IppsslType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IpsecSettingType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.IpsecType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.JcpType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.JobIdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.JobListType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.JobendClearTimesType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LdapType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LdapsslType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LifesizeType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LifetimeType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LimitMode;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LimitPrinterJobType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LimitType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ListPrintType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LoginIdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LpdPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.LpdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.MacAddressType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.MagentaType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.MdnsType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.NameType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.NjrType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ObjectFactory;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.OsaHttpPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.OsaHttpType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.OsaHttpsPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.OsaHttpsType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PasswordType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PoliciesType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PolicyType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Pop3SType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Pop3SslType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Pop3Type;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PortNumberType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PortSSLType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PosFromEdgeType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PositionXType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PositionYType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PrefixType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PresetWordType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PrintReleaseClientType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PrintReleasePortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PrintReleaseType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PrintType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.PriorityType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ProtocolType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.QuickFileType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.RarpType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.RawPrintPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.RawPrintType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.RemoteScanPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.RemoteScanType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.RetryType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SSLPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SearchStringType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SeperatorType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SerialNumberType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ServerAddressType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.ServiceControlType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SharedKeyType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SmbType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SmtpType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SmtpdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SmtpsType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SmtpsslType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SnmpType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SnmpdPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SnmpdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SntpType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SourceType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SslType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.StartAddressType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.StatusType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.StorageServerType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.StrengthType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.StringDataType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SyslogClientType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SyslogSSLClientType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.SystemListType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TandemType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TandemdPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TandemdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Target;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TelnetType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TemplateAddressType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TemplateAddressesType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TextType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TimeType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TimeoutType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TrackingInfoType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.TypeType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.UsbServerType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.UserType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.UsernameType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.VncPortType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.VncType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.WinsType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.WsdType;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.XMPPType;
import srdm.common.CryptoUtil;

/**
 * <p>
 * Title:クローンファイル作成ユーティリティ.
 * </p>
 * <p>
 * Description: クローンファイル作成ユーティリティ
 * </p>
 *
 */
public class DeviceCloningFileUtil {

	/**
	 * ログ
	 */
	private static final Logger log = Logger.getLogger(DeviceCloningFileUtil.class);

	// 自ホーム
	private String currentDir = System.getProperties().getProperty("catalina.home");
	/* セキュリティポリシクローンテンプレート配置フォルダパス */
	public static final String DEVICE_CLONING_TEMPLATE_FILE = "/webapps/tcoManager/WEB-INF/classes/cloning_template.xml";

	/**
	 * レベル レベル高
	 */
	private static final int LEVEL_HIGH = 1;
	/**
	 * レベル レベル低
	 */
	private static final int LEVEL_LOW = 3;
	/**
	 * レベル 有効範囲の先頭
	 */
	private static final int LEVEL_BEGIN = LEVEL_HIGH;
	/**
	 * レベル 有効範囲の終端（この値を含まない）
	 */
	private static final int LEVEL_END = LEVEL_LOW + 1;

	/**
	 * serverClientKind values as they appear in the policy XML: "1" sends an entry down the server
	 * branches and "2" down the client branches. Any other value matches no table row and no
	 * branch in the SSL or service-control loops, so that entry contributes nothing.
	 */
	private static final String SCKIND_SERVER = "1";
	private static final String SCKIND_CLIENT = "2";
	/**
	 * Tags used only as the nodeKind of ConvCondition table rows. They let ConvCondition.search
	 * tell service-control state rows, service-control port rows and SSL rows apart when one
	 * protocol name appears in several groups; HTTPS, for example, has a server row in all three.
	 */
	private static final String NKIND_SC_levelSetting = "sc.levelSetting";
	private static final String NKIND_SC_portNumber = "sc.portNumber";
	private static final String NKIND_SSL_levelSetting = "ssl.levelSetting";
	/**
	 * Loaded by openTemplateFile and then filled by the createInc methods through CloningFileUtil
	 * setters; createImportDataXml serialises whatever it holds. Nothing in this class reloads it,
	 * so a second conversion on the same instance reuses this same object rather than a fresh copy
	 * of the template.
	 */
	private Target newClonigFile = null;
	/**
	 * Set only in createImportDataXml, as securityId minus one, and read by the createInc methods
	 * that choose a per-level node from a three-element array; for example securityId 3 gives 2,
	 * which selects "lowLevelSetting" or "IEEE802AuthLow".
	 */
	private int securityIdIdx; // {0,1,2} <- {HIGH, MIDDLE, LOW}
	// 目的：変換キーから変換条件を引くためのデータ配列
	private static Map<String, ConvCondition> convMap;

	/**
	 * Returns the live Target that the createInc methods write into, not a copy, so anything
	 * changed through it also shows up in a later serialisation.
	 */
	public Target getNewCloningFile() {
		return newClonigFile;
	}

	/**
	 * ************************************************************* method name : openTemplateFile <br>
	 * method what : テンプレートファイル読み込み処理 <br>
	 * 
	 * @param templateFile
	 *            テンプレートファイルパス（catalina.home からの相対）
	 * @return boolean 読み込みに成功したか
	 */
	public boolean openTemplateFile(String templateFile) {
		// True only when CloningFileUtil.load returns without throwing. A missing file or a JAXB
		// error is logged, and newClonigFile keeps its previous value, which is null on a fresh
		// instance.
		boolean result = false;

		try {
			// The argument is appended to the catalina.home system property with no separator, so
			// it must begin with "/" as DEVICE_CLONING_TEMPLATE_FILE does. If the property is
			// unset, string concatenation turns the null into the text "null" at the start of the
			// path.
			this.newClonigFile = CloningFileUtil.load(currentDir + templateFile);
			result = true;
		} catch (FileNotFoundException | JAXBException e) {
			e.printStackTrace();
			log.error("create clonig file : " + e);
		}

		return result;
	}

	/**
	 * JSON形式のデバイポリシデータからtcoManage独自XMLクローンファイルに書き換えたクローンファイルを作成して返す。
	 * 
	 * @param groupId
	 *            グループID<br>
	 * @param securityId
	 *            要求されたセキュリティレベル "1"「エンタープライズ」（強い統制） "2"「オフィス」（標準） "3"「フリー」（自由度高い）<br>
	 * @return tcoManage クローンファイルの文字列<br>
	 * 
	 *         <pre>
	 *          ```例外一覧```
	 *          1. DBアクセスエラー			 : ログの出力のみ。nullを返す。
	 *          2. デバイスポリシデータがDBに存在しない : nullを返す。
	 *         </pre>
	 */
	public String createImportData(String groupId, long securityId) {

		// Role 引数のデバイスポリシデータをDBから取り出す
		List<String> listResult;
		try {
			StrUtil.trace(1);
			// Selects tcoSecPolicySettings documents whose g_groupId equals groupId and whose
			// g_groupAttribute is "managed". Any exception from building or running the query is
			// logged and ends the call with null before any XML work.
			listResult = DBQuery.fetch("tcoSecPolicySettings")
					.where(DBPropertyEntity.withName("g_groupId").isEqualTo(groupId)
							.and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")))
					.skip(0).limit(0).getAsList();
		} catch (Exception e) {
			StrUtil.trace(2);
			log.error("DB ERROR: createImportData(): " + e);
			return null;
		}
		// An empty list means the group has no managed policy, and null is returned without
		// touching newClonigFile.
		if (listResult.size() == 0) {
			StrUtil.trace(3);
			return null; // no data
		}
		StrUtil.trace(4);
		// Only the first matching document is used; if several match, the rest are ignored, and
		// which one is first is whatever order the query returns.
		String secPolicyData = listResult.get(0);

		// The stored policy is JSON, while createImportDataXml and every createInc method read
		// their input only through XmlUtil node lookups, so the document is converted to XML
		// before the shared path takes over.
		String secPolicyDataXml = XmlUtil.JSONtoXml(secPolicyData);
		return createImportDataXml(secPolicyDataXml, securityId);
	}
	/**
	 * XML形式のデバイポリシデータからtcoManage独自XMLクローンファイルに書き換えたクローンファイルを作成して返す。
	 * @param secPolicyDataXml
	 * @param securityId
	 * @return クローンファイルの文字列（失敗時はnull）
	 */
	public String createImportDataXml(String secPolicyDataXml, long securityId) {

		// Stays null on every early return, so a rejected level, a failing section or a caught I/O
		// or JAXB error all reach the caller as null.
		String result = null;

		try {

			// Role セキュリティレベルが有効な値かチェックする
			if (securityId < LEVEL_BEGIN || securityId >= LEVEL_END) {
				// Valid levels are 1 to 3 inclusive, because LEVEL_END is one past LEVEL_LOW; a
				// securityId of 0 or 4 returns null before securityIdIdx is assigned, so it keeps
				// whatever an earlier call left in it.
				return result;
			}
			// Must be assigned before the createInc calls below, which use it to choose between
			// their high, middle and low nodes: level 1 maps to index 0, level 2 to index 1 and
			// level 3 to index 2.
			securityIdIdx = (int) (securityId - 1);

			// One factory is shared by every section; it only creates the JAXB element objects
			// that each method fills and passes to CloningFileUtil.
			ObjectFactory factory = new ObjectFactory();

			// Sections run in a fixed order: SSL, IPsec, IEEE 802.1X, service control, filtering,
			// security control, hidden pattern, tracking info, audit log, then the optional admin
			// password. The first method that returns false ends the chain with null, but sections
			// already handed to CloningFileUtil remain in newClonigFile.
			if (!createIncSsl(secPolicyDataXml, factory)) {
				return result;
			}

			if (!createIncIpsec(secPolicyDataXml, factory)) {
				return result;
			}

			if (!createIncIeee802(secPolicyDataXml, factory)) {
				return result;
			}

			// Runs after createIncSsl, which may already have called setServiceControl with a
			// ServiceControlType holding only the syslog-SSL entry; this method calls
			// setServiceControl again with its own ServiceControlType.
			if (!createIncServiceControl(secPolicyDataXml, factory)) {
				return result;
			}

			if (!createIncFilterConfig(secPolicyDataXml, factory)) {
				return result;
			}

			if (!createIncSecurityControlConfig(secPolicyDataXml, factory)) {
				return result;
			}

			if (!createIncHiddenPatternPrintConfig(secPolicyDataXml, factory)) {
				return result;
			}

			if (!createIncTrackingInfoPrintConfig(secPolicyDataXml, factory)) {
				return result;
			}

			// Runs after createIncServiceControl, which may already have called setAuditLogControl
			// with syslog port numbers; this method makes its own call with the audit log
			// section's values.
			if (!createIncAuditLogConfig(secPolicyDataXml, factory)) {
				return result;
			}

			// MFPの管理者パスワード情報を設定
			String trgXml = XmlUtil.getNodeValue(secPolicyDataXml, "adminPasswordSettingInfo");
			// The admin password step runs only when this flag reads "true" in any case; an
			// absent, empty or other value skips it without failing the import.
			String pwdFlag = XmlUtil.getNodeValue(trgXml, "adminPasswordSettingUseFlag");
			
			if (pwdFlag != null && !pwdFlag.isEmpty() && pwdFlag.equalsIgnoreCase("true")) {
				if (!createIncMfpAdminPasswordChangeControl(secPolicyDataXml, factory)) {
					return result;
				}
			}

			// Serialisation happens only after every section succeeded; the whole Target is
			// written into memory as UTF-8 and decoded with the same charset, so the returned
			// string matches the bytes CloningFileUtil produced.
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			CloningFileUtil.save(ostream, newClonigFile, "utf-8");

			result = new String(ostream.toByteArray(), "UTF-8");

		} catch (FileNotFoundException | JAXBException | UnsupportedEncodingException e) {
			// Only these three checked exceptions are caught here. Unchecked ones, such as
			// NumberFormatException from the Integer.parseInt calls in the section methods, leave
			// this method and reach the caller instead of becoming a null result.
			log.error("createImportDataXml(): " + e);
		}
		return result;
	}

	// create mfp admin password change control
	private boolean createIncMfpAdminPasswordChangeControl(String secPolicyDataXml, ObjectFactory factory) {

		// Writes one admin user account, built from fixed identity values plus the decrypted
		// policy password, through setAdminPassword. The early returns with false are the paths
		// that abort the import.
		boolean result = true;

		String trgXml = "";

		// Reads the adminPasswordSettingInfo block again from the full policy rather than
		// receiving it from the caller, which has already tested its use flag.
		trgXml = XmlUtil.getNodeValue(secPolicyDataXml, "adminPasswordSettingInfo");

		AccountType accocuntType = factory.createAccountType();
		SystemListType sysListType = factory.createSystemListType();
		UserType userType = factory.createUserType();
		IdType id = factory.createIdType();
		NameType name = factory.createNameType();
		SearchStringType search = factory.createSearchStringType();
		IndexType index = factory.createIndexType();
		LoginIdType login = factory.createLoginIdType();
		PasswordType password = factory.createPasswordType();

		// Fixed values for the single user entry placed in the account's system list; only the
		// password comes from the policy data, and the search string is written as an empty
		// string.
		id.setData(CloningFileUtil.createDataType(factory, "3"));
		name.setData(CloningFileUtil.createDataType(factory, "Administrator"));
		search.setData(CloningFileUtil.createDataType(factory, ""));
		index.setData(CloningFileUtil.createDataType(factory, "1"));
		login.setData(CloningFileUtil.createDataType(factory, "admin"));

		String data;
		data = XmlUtil.getNodeValue(trgXml, "adminPasswordSettingUseFlag");
		// This test accepts any non-empty value other than "false", which is looser than the
		// caller's "true" test; reached from createImportDataXml, the flag has already read
		// "true", so this branch is the one taken.
		if (data != null && !data.isEmpty() && !data.equalsIgnoreCase("false")) {

			// The stored admin password is encrypted; an absent or empty value returns false here,
			// and createImportDataXml then returns null.
			data = XmlUtil.getNodeValue(trgXml, "mfpAdminPassword");
			if (data != null && !data.isEmpty()) {
				try {
					// If decryption fails (decrypt logs it and returns ""), the method returns false,
					// which aborts the whole import.
					data = CryptoUtil.decrypt(data);
					if (data.isEmpty()) {
						return false;
					}
				} catch (GeneralSecurityException e) {
					// A GeneralSecurityException from decrypt is treated the same as an empty
					// result: the stack trace is printed and the section fails rather than writing
					// an unusable password.
					e.printStackTrace();
					return false;
				}

				// The user entry is assembled only once a non-empty decrypted password is in hand;
				// the user goes into a system list, and the system list into the account passed to
				// setAdminPassword.
				password.setData(CloningFileUtil.createDataType(factory, data));

				userType.setId(id);
				userType.setIndex(index);
				userType.setLoginId(login);
				userType.setName(name);
				userType.setPassword(password);
				userType.setSearchString(search);

				sysListType.setUser(userType);

				accocuntType.setSystemList(sysListType);

				// On success the method returns true at once; when setAdminPassword returns false,
				// control falls through to the final return, which gives the value result has held
				// since it was set to true.
				if (CloningFileUtil.setAdminPassword(newClonigFile, accocuntType)) {
					result = true;
					return result;
				}

			} else {
				result = false;
				return result;
			}

		} else {
			result = false;
			return result;
		}

		return result;
	}

	// セキュリティポリシー「セキュリティ制御設定」情報追加
	private boolean createIncSecurityControlConfig(String xml, ObjectFactory factory) {

		// Apart from the use flag, this section has no per-level choice: it writes fixed
		// data-clear settings together with the print-job limit and the CSRF flag read from the
		// section.
		boolean result = false;

		String trgXml = "";

		trgXml = XmlUtil.getNodeValue(xml, "securityControlSettingsInfo");

		// 現在のセキュリティポリシ*_levelSetting -> レベル（高・中・低）ノードマッピング配列
		String[] levelSetting = { "highLevelSetting", "middleLevelSetting", "lowLevelSetting" };

		// セキュリティコントロール設定設定利用フラグ判定
		if (!checkSettingUseFlag(trgXml, "securityControlSettingsUseFlag")) {
			// A section whose use flag is missing or not "true" is left out and counts as success,
			// so the import carries on; each section method that calls checkSettingUseFlag follows
			// this rule.
			return true;
		}

		ConfigType config = factory.createConfigType();
		CSRFType csrfType = factory.createCSRFType();
		LimitPrinterJobType limitPrinterJob = factory.createLimitPrinterType();
		LimitType limitType = factory.createLimitType();
		LimitMode limitMode = factory.createLimitMode();

		DataClearTimesType dataClearTimes = factory.createDataClearTimesType();
		// Fixed values that do not depend on the policy: the data-clear, auto-clear and job-end
		// clear times each get 1, the four auto-clear targets get false, and the clear method gets
		// "nsa".
		dataClearTimes.setData(CloningFileUtil.createDataType(factory, 1));

		AutoClearType autoClear = factory.createAutoClearType();
		dataClearTimes.setData(CloningFileUtil.createDataType(factory, 1));

		AllDataType alldata = factory.createAllDataType();
		alldata.setData(CloningFileUtil.createDataType(factory, false));

		FilingDataType filingData = factory.createFilingDataType();
		filingData.setData(CloningFileUtil.createDataType(factory, false));

		QuickFileType quickFile = factory.createQuickFileType();
		quickFile.setData(CloningFileUtil.createDataType(factory, false));

		JobListType jobList = factory.createJobListType();
		jobList.setData(CloningFileUtil.createDataType(factory, false));

		autoClear.setAllData(alldata);
		autoClear.setFilingData(filingData);
		autoClear.setQuickFile(quickFile);
		autoClear.setJobList(jobList);

		AutoClearTimesType autoClearTimes = factory.createAutoClearTimesType();
		autoClearTimes.setData(CloningFileUtil.createDataType(factory, 1));

		JobendClearTimesType jobEndClearTimes = factory.createJobendClearTimesType();
		jobEndClearTimes.setData(CloningFileUtil.createDataType(factory, 1));

		// data clear mode
		ClearMethodType clearMethodType = factory.createClearMethodMode();
		clearMethodType.setData(CloningFileUtil.createDataType(factory, "nsa"));

		config.setDataClearTimes(dataClearTimes);
		config.setAutoClear(autoClear);
		config.setAutoClearTimes(autoClearTimes);
		config.setJobendClearTimes(jobEndClearTimes);
		config.setClearMethod(clearMethodType);

		String data;

		// Print Job
		data = XmlUtil.getNodeValue(trgXml, "restrictPrintJobs");
		// Both branches parse the operation node with Integer.parseInt and use the number for the
		// same lookup in SecurityControlOperation.values; only the limit mode differs, true when
		// restrictPrintJobs is "true" in any case and false otherwise, including when the node is
		// absent. A missing or non-numeric operation throws NumberFormatException, which nothing
		// in this class catches.
		if (data != null && data.equalsIgnoreCase("true")) {
			int operation = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "operation"));
			limitType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityControlOperation.values.get(operation)));
			limitMode.setData(CloningFileUtil.createDataType(factory, true));
		} else {
			int operation = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "operation"));
			limitType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityControlOperation.values.get(operation)));
			limitMode.setData(CloningFileUtil.createDataType(factory, false));
		}

		limitPrinterJob.setLimitMode(limitMode);
		limitPrinterJob.setLimitType(limitType);
		config.setLimitPrinterJob(limitPrinterJob);

		// Web settings
		data = XmlUtil.getNodeValue(trgXml, "rejectRequests");
		// Any value other than "true" in any case, including an absent node, writes false for the
		// CSRF element.
		if (data != null && data.equalsIgnoreCase("true")) {
			csrfType.setData(CloningFileUtil.createDataType(factory, true));
		} else {
			csrfType.setData(CloningFileUtil.createDataType(factory, false));
		}

		// The section's result is the result of setSecurityControl; a false stops the import.
		if (CloningFileUtil.setSecurityControl(newClonigFile, csrfType, config)) {
			result = true;
		}

		return result;

	}

	private boolean createIncTrackingInfoPrintConfig(String xml, ObjectFactory factory) {

		boolean result = false;

		// READ tracking json
		String trgXml = "";

		// Reads the tracking-print block once; apart from the status, every field below is copied
		// from this block directly, whatever level was requested.
		trgXml = XmlUtil.getNodeValue(xml, "securityTrackingPrintSettingsInfo");

		// 現在のセキュリティポリシ*_levelSetting -> レベル（高・中・低）ノードマッピング配列
		String[] levelSetting = { "high", "middle", "low" };

		// 利用フラグ判定
		if (!checkSettingUseFlag(trgXml, "securityTrackingPrintSettingsUseFlag")) {
			return true;
		}

		TrackingInfoType trackingInfo = factory.createTrackingInfoType();

		ConfigTrackingInfoType config = factory.createConfigTrackingInfoType();
		String data, nodeValue;
		nodeValue = trgXml;

		// The status is the only per-level value: the node named by the level ("middle" for
		// securityId 2) goes through the trackinginfo-status rule, so "1" gives "true", "2" gives
		// "false", and "3" or an unknown code gives "", in which case nothing is written and the
		// section still succeeds.
		data = get("\\{trackinginfo-status\\}", XmlUtil.getNodeValue(nodeValue, levelSetting[securityIdIdx]));

		if (!data.isEmpty()) {

			StatusType st = factory.createStatusType();
			// Boolean.valueOf turns the converted "true" or "false" into the boolean value the
			// status element is built from.
			st.setData(CloningFileUtil.createDataType(factory, Boolean.valueOf(data)));

			SerialNumberType serialNumber = factory.createSerialNumberType();
			serialNumber.setData(CloningFileUtil.createDataType(factory,
					XmlUtil.getNodeValue(trgXml, "defaultSerialNumber")));

			CharacterType character = factory.createCharacterType();
			character.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "serialNumber")));

			StringDataType stringData = factory.createStringDataType();
			stringData.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "serialNumberText")));

			JobIdType jobId = factory.createJobIdType();
			jobId.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "jobId")));

			UsernameType userName = factory.createUsernameType();
			userName.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "userName")));

			DateTimeType datetime = factory.createDateTimeType();
			datetime.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "dateTime")));

			ColorType color = factory.createColorType();
			// Colour, horizontal and vertical position, edge offset and font size are not copied
			// as read; each raw string is used as the key into its TrackingInfoOperation lookup,
			// and the looked-up value is what goes into the element.
			color.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.TrackingInfoOperation.color.get(XmlUtil.getNodeValue(trgXml, "printColor"))));

			PositionXType positionx = factory.createPositionXType();
			positionx.setData(CloningFileUtil.createDataType(factory, TcoManagerConstants.TrackingInfoOperation.horizontal
					.get(XmlUtil.getNodeValue(trgXml, "horizontalPosition"))));

			PositionYType positiony = factory.createPositionYType();
			positiony.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.TrackingInfoOperation.vertical.get(XmlUtil.getNodeValue(trgXml, "verticalPosition"))));

			PosFromEdgeType posEdge = factory.createPosFromEdgeType();
			posEdge.setData(
					CloningFileUtil.createDataType(factory, TcoManagerConstants.TrackingInfoOperation.PositionFromEdge
							.get(XmlUtil.getNodeValue(trgXml, "positionAdjustment"))));

			FontSizeType2 fontsize = factory.createFontSizeType2();
			fontsize.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.TrackingInfoOperation.FontSize.get(XmlUtil.getNodeValue(trgXml, "fontSize"))));

			CopyType copy = factory.createCopyType();
			copy.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "copy")));

			PrintType print = factory.createPrintType();
			print.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "print")));

			DocumentFilingType documentFiling = factory.createDocumentFilingType();
			documentFiling.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "documentFiling")));

			FaxType fax = factory.createFaxType();
			fax.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "faxReceive")));

			IfaxType iFax = factory.createIfaxType();
			iFax.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "internetFaxReceive")));

			ListPrintType listPrint = factory.createListPrintType();
			listPrint.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "listPrint")));

			config.setStatus(st);
			config.setSerialNumber(serialNumber);
			config.setCharacter(character);
			config.setStringData(stringData);
			config.setJobid(jobId);
			config.setUsername(userName);
			config.setDatetime(datetime);
			config.setColor(color);
			config.setPositionX(positionx);
			config.setPositionY(positiony);
			config.setPosFromEdge(posEdge);
			config.setFontSize(fontsize);
			config.setCopy(copy);
			config.setPrint(print);
			config.setDocumentFiling(documentFiling);
			config.setFax(fax);
			config.setiFax(iFax);
			config.setListPrint(listPrint);

			trackingInfo.setConfig(config);

			// The assembled config is first attached to the TrackingInfoType, because that is the
			// object setTrackingInfoControl receives; its boolean decides the section's result.
			if (CloningFileUtil.setTrackingInfoControl(newClonigFile, trackingInfo)) {
				result = true;
			}
		} else {
			// Reached when the level code was "3" or not one of the known codes; newClonigFile is
			// left untouched and the section reports success.
			result = true;
		}

		return result;
	}

	private boolean createIncAuditLogConfig(String xml, ObjectFactory factory) {

		boolean result = false;

		String trgXml = "";

		// Reads the audit-log block; its level nodes are named auditLogHigh, auditLogMiddle and
		// auditLogLow and pass through the auditlog-status rule, so a level code "1" yields a true
		// status and "2" a false one.
		trgXml = XmlUtil.getNodeValue(xml, "securityAuditLogSettingsInfo");

		String[] levelSetting = { "auditLogHigh", "auditLogMiddle", "auditLogLow" };

		if (!checkSettingUseFlag(trgXml, "securityAuditLogSettingsUseFlag")) {
			return true;
		}

		AuditLogType auditLog = factory.createAuditLogType();

		String nodeValue, data;

		nodeValue = trgXml;
		data = get("\\{auditlog-status\\}", XmlUtil.getNodeValue(nodeValue, levelSetting[securityIdIdx]));

		// Only a converted status leads to writing; "3" or an unknown code returns true from the
		// else branch without calling setAuditLogControl.
		if (!data.isEmpty()) {
			StatusType status = factory.createStatusType();
			status.setData(CloningFileUtil.createDataType(factory, Boolean.valueOf(data)));

			data = XmlUtil.getNodeValue(trgXml, "storageServer");

			StorageServerType storageServer = factory.createStorageServerType();
			ServerAddressType serverAddress = factory.createServerAddressType();
			SSLPortType ssl = factory.createSSLPortType();
			AuditLogPortType port = factory.createAuditLogPortType();
			PortSSLType portSSL = factory.createPortSSLType();

			// The destination comes from two flags read in turn: storageServer "true" sets
			// "storage", then serverSend "true" sets "server", so when both are true the later
			// call leaves "server". When neither is true the element is still attached but never
			// given data.
			if (data != null && data.equalsIgnoreCase("true")) {
				storageServer.setData(CloningFileUtil.createDataType(factory, "storage"));
			}

			data = XmlUtil.getNodeValue(trgXml, "serverSend");
			if (data != null && data.equalsIgnoreCase("true")) {
				storageServer.setData(CloningFileUtil.createDataType(factory, "server"));
			}

			// Server address, SSL flag, port and SSL port are copied from the block without
			// conversion; the port numbers createIncServiceControl may have sent earlier travelled
			// in a separate AuditLogType object.
			serverAddress.setData(CloningFileUtil.createDataType(factory, XmlUtil.getNodeValue(trgXml, "serverAddress")));

			String sslValue = XmlUtil.getNodeValue(trgXml, "ssl");

			String portValue = XmlUtil.getNodeValue(trgXml, "port");

			String sslPortValue = XmlUtil.getNodeValue(trgXml, "sslPort");

			ssl.setData(CloningFileUtil.createDataType(factory, sslValue));

			port.setData(CloningFileUtil.createDataType(factory, portValue));

			portSSL.setData(CloningFileUtil.createDataType(factory, sslPortValue));

			auditLog.setStatus(status);
			auditLog.setStorageServer(storageServer);
			auditLog.setServerAddress(serverAddress);
			auditLog.setSsl(ssl);
			auditLog.setPort(port);
			auditLog.setSslPort(portSSL);

			// The boolean from setAuditLogControl decides the section's result.
			if (CloningFileUtil.setAuditLogControl(newClonigFile, auditLog)) {
				result = true;
			}

		} else {

			return true;
		}

		return result;
	}

	/*
	 * Method name : createIncHiddenPatternPrintConfig Method What: 不可視パターン印刷設定<br>
	 */
	private boolean createIncHiddenPatternPrintConfig(String xml, ObjectFactory factory) {

		boolean result = false;

		String trgXml = "";

		// Reads the hidden-pattern block; no node here is chosen by level, so the same settings
		// are written whatever securityId was requested.
		trgXml = XmlUtil.getNodeValue(xml, "securityHiddenPatternSettingsInfo");

		// 利用フラグ判定
		if (!checkSettingUseFlag(trgXml, "securityHiddenPatternSettingsUseFlag")) {
			return true;
		}
		HiddenPatternPrintType hiddenpatternPrint = factory.createHiddenPatternPrintType();

		ConfigHiddenPatternPrintType config = factory.createConfigHiddenPatternInfoType();
		ContrastType contrastType = factory.createConfigContrastInfoType();

		String data;
		// The use flag is read again, and the full configuration is built only when it reads
		// "true" in any case.
		data = XmlUtil.getNodeValue(trgXml, "securityHiddenPatternSettingsUseFlag");

		if (!data.isEmpty() && data.equalsIgnoreCase("true")) {

			String value = XmlUtil.getNodeValue(trgXml, "copy");
			CopyType copy = factory.createCopyType();
			copy.setData(CloningFileUtil.createDataType(factory, value));

			value = XmlUtil.getNodeValue(trgXml, "documentFiling");
			DocumentFilingType documentFiling = factory.createDocumentFilingType();
			documentFiling.setData(CloningFileUtil.createDataType(factory, value));

			ColorType colorType = factory.createColorType();
			// Colour, exposure, angle, font type, effect, print type, date format, separator and
			// time are each parsed with Integer.parseInt and used as the key into a
			// SecurityHiddenPatternOperation lookup; font size is written as the parsed number
			// itself. Any missing or non-numeric node throws NumberFormatException out of the
			// import.
			int colorValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "color"));
			colorType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityHiddenPatternOperation.colorValues.get(colorValue)));

			ExposureType exposureType = factory.createExposureType();
			int exposureValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "exposure"));
			exposureType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityHiddenPatternOperation.exposureValues.get(exposureValue)));

			FontSizeType fontSizeType = factory.createFontSizeType();
			int fontSizeValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "fontSize"));
			fontSizeType.setData(CloningFileUtil.createDataType(factory, fontSizeValue));

			AngelType angelType = factory.createAngelType();
			int angleVAlue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "angle"));
			angelType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityHiddenPatternOperation.angelValues.get(angleVAlue)));

			FontType fontType = factory.createFontType();
			int fontTypeValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "fontType"));
			fontType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityHiddenPatternOperation.fontTypeValues.get(fontTypeValue)));

			EffectType effectType = factory.createEffectType();
			int effectValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "effect"));
			effectType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityHiddenPatternOperation.effectValues.get(effectValue)));

			PrintType printType = factory.createPrintType();
			int printTypeValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "printType"));
			printType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityHiddenPatternOperation.printTypeValues.get(printTypeValue)));

			String presetWordValue = XmlUtil.getNodeValue(trgXml, "presetWord");

			PresetWordType presetWordType = factory.createPresetWordType();

			// presetWord "false" in any case writes "off"; any other value, including "true",
			// parses presetvalue and writes its lookup result. presetWord itself must be present,
			// because equalsIgnoreCase is called on it directly.
			if (presetWordValue.equalsIgnoreCase("false")) {
				presetWordType.setData(CloningFileUtil.createDataType(factory, "off"));
			} else {
				int presetValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "presetvalue"));
				presetWordType.setData(CloningFileUtil.createDataType(factory,
						TcoManagerConstants.SecurityHiddenPatternOperation.values.get(presetValue)));
			}

			String serialNumberValue = XmlUtil.getNodeValue(trgXml, "serialNumber");
			SerialNumberType serialNumberType = factory.createSerialNumberType();
			serialNumberType.setData(CloningFileUtil.createDataType(factory, serialNumberValue));

			String jobIdValue = XmlUtil.getNodeValue(trgXml, "jobId");
			JobIdType jobIdType = factory.createJobIdType();
			jobIdType.setData(CloningFileUtil.createDataType(factory, jobIdValue));

			String userNameValue = XmlUtil.getNodeValue(trgXml, "userName");
			UsernameType usernameType = factory.createUsernameType();
			usernameType.setData(CloningFileUtil.createDataType(factory, userNameValue));

			String controlNoValue = XmlUtil.getNodeValue(trgXml, "controlNo");
			ControlNoType controlNoType = factory.createControlNoType();
			controlNoType.setData(CloningFileUtil.createDataType(factory, controlNoValue));

			String dateTimeValue = XmlUtil.getNodeValue(trgXml, "dateTime");
			DateTimeType dateTimeType = factory.createDateTimeType();
			dateTimeType.setData(CloningFileUtil.createDataType(factory, dateTimeValue));

			DateTimeFormatType dateTimeFormatType = factory.createDateTimeFormatType();
			int dateTimeFormatValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "dateTimeFormat"));
			dateTimeFormatType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityHiddenPatternOperation.dateTimeFormatValues.get(dateTimeFormatValue)));

			SeperatorType seperatorType = factory.createSeperatorType();
			int seperatorValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "seperator"));
			seperatorType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityHiddenPatternOperation.separatorValues.get(seperatorValue)));

			TimeType timeType = factory.createTimeType();
			int timeValue = Integer.parseInt(XmlUtil.getNodeValue(trgXml, "time"));
			timeType.setData(CloningFileUtil.createDataType(factory,
					TcoManagerConstants.SecurityHiddenPatternOperation.timeValues.get(timeValue)));
			/* 直接入力ブロック */
			String disabledirectEntryValue = XmlUtil.getNodeValue(trgXml, "disabledirectEntry");
			DisabledirectEntryType disabledirectEntryType = factory.createDisabledirectEntryType();;
			// The policy flag and the written value are opposite: disabledirectEntry "true" writes
			// "false", and anything else writes "true". The comparison is case-sensitive, so
			// "TRUE" falls into the else branch and writes "true".
			if (disabledirectEntryValue.equals("true")) {
				disabledirectEntryType.setData(CloningFileUtil.createDataType(factory, "false"));
			} else {
				disabledirectEntryType.setData(CloningFileUtil.createDataType(factory, "true"));
			}
			/* コントラスト（黒、マゼンタ、シアン） */
			String blackValue = XmlUtil.getNodeValue(trgXml, "black");
			// The three contrast values are copied as read and grouped under one ContrastType that
			// is attached to the config further down.
			BlackType blackType = factory.createBlackType();;
			blackType.setData(CloningFileUtil.createDataType(factory, blackValue));

			String magentaValue = XmlUtil.getNodeValue(trgXml, "magenta");
			MagentaType magentaType = factory.createMagentaType();;
			magentaType.setData(CloningFileUtil.createDataType(factory, magentaValue));

			String cyanValue = XmlUtil.getNodeValue(trgXml, "cyan");
			CyanType cyanType = factory.createCyanType();;
			cyanType.setData(CloningFileUtil.createDataType(factory, cyanValue));


			/* テンプレート選択ブロック */
			TemplateAddressesType templateAddress = factory.createtemplateAddressType();;
			// XML読み込み
			List<String> nodeList = XmlUtil.getNodeList(trgXml, "e");
			// Each "e" entry in the block becomes a template address numbered from 1 in list
			// order, so three entries get ids "1", "2" and "3", each carrying its own "text"
			// child; the ids come from position, not from the data.
			for (int i = 0; i < nodeList.size(); i++) {
				TemplateAddressType templateAddresObj = factory.createTemplateAddressType();
				String nodeText = nodeList.get(i);

				data = Integer.toString(i+1);
				IdType id = factory.createIdType();
				id.setData(CloningFileUtil.createDataType(factory, data));

				templateAddresObj.setId(id);;

				data = XmlUtil.getNodeValue(nodeText, "text");
				TextType textAddress = factory.createTextType();
				textAddress.setData(CloningFileUtil.createDataType(factory, data));

				templateAddresObj.setText(textAddress);

				templateAddress.getTemplateAddress().add(templateAddresObj);
			}

			config.setCopy(copy);
			config.setDocumentFiling(documentFiling);
			config.setColor(colorType);
			config.setExposure(exposureType);
			config.setFontSize(fontSizeType);
			config.setAngle(angelType);
			config.setFontType(fontType);
			config.setEffect(effectType);
			config.setPrintType(printType);
			config.setPresetWord(presetWordType);
			config.setSerialNumber(serialNumberType);
			config.setJobId(jobIdType);
			config.setUserName(usernameType);
			config.setControlNo(controlNoType);
			config.setDateTime(dateTimeType);
			config.setDateTimeFormat(dateTimeFormatType);
			config.setSeperator(seperatorType);
			config.setTime(timeType);
			contrastType.setBlack(blackType);
			contrastType.setMagenta(magentaType);
			contrastType.setCyan(cyanType);
			config.setContrast(contrastType);

			hiddenpatternPrint.setConfig(config);
			// The template-address list is attached only when at least one entry was read, so an
			// empty list adds no element.
			if(nodeList.size()	> 0) {
				hiddenpatternPrint.setTemplateAddress(templateAddress);
			}
			// The direct-entry flag sits on the HiddenPatternPrintType itself, beside the config,
			// not inside it.
			hiddenpatternPrint.setDisabledirectEntry(disabledirectEntryType);
			if (CloningFileUtil.setHiddenPatternPrintControl(newClonigFile, hiddenpatternPrint)) {
				result = true;
			}

		} else {
			result = true;
		}

		return result;

	}

	// セキュリティポリシー「SSL設定」情報追加
	private boolean createIncSsl(String xml, ObjectFactory factory) {
		boolean result = false;

		String trgXml = "";

		// レベル設定値
		String[] levelSetting = { "highLevelSetting", "middleLevelSetting", "lowLevelSetting" };

		// Reads the SSL block; both the per-protocol entries and the encryption-strength block
		// keep their own high, middle and low nodes, chosen with securityIdIdx.
		trgXml = XmlUtil.getNodeValue(xml, "securitySslSettingsInfo");

		// 利用フラグ判定
		if (!checkSettingUseFlag(trgXml, "securitySslSettingsUseFlag")) {
			return true;
		}

		SslType newSetting = factory.createSslType();
		ServiceControlType serviceControl = factory.createServiceControlType();
		PortType port = factory.createPortType();

		// editFlag records that some port element was set, so the PortType must be attached;
		// outSslNodeFlag records that anything at all belongs under the SSL element, including the
		// HTTP-to-HTTPS forward and the strength, which are not ports.
		boolean editFlag = false;
		boolean outSslNodeFlag = false;
		// SSLポートセキュリティ設定部
		List<String> nodeList = XmlUtil.getNodeList(trgXml, "sslPortSettings");
		// Each sslPortSettings entry is matched to a table row by server/client kind and protocol
		// name, and entries without a row are skipped. Most rows convert "1" to "true" and "2" to
		// "false"; the syslog-SSL client row converts "1" to "open" and "2" to "close".
		for (String nodeText : nodeList) {
			String scKind = XmlUtil.getNodeValue(nodeText, "serverClientKind"); 
			String protocolName = XmlUtil.getNodeValue(nodeText, "protocolName");
			ConvCondition cond = ConvCondition.search(convMap.values(), NKIND_SSL_levelSetting, scKind, protocolName);
			if (cond != null) {
				// Empty data, from level code "3" or an unknown code, means the matching branch
				// below creates nothing for that protocol.
				String data = get(cond.skeletonKey, XmlUtil.getNodeValue(nodeText, levelSetting[securityIdIdx]));
				// scKind(server, client)
				if (scKind.equals(SCKIND_SERVER)) {
	
					if (protocolName.equals("HTTPS")) {
						if (!data.isEmpty()) {
							HttpsType https = factory.createHttpsType();
							https.setData(CloningFileUtil.createDataType(factory, data));
							port.setHttps(https);
							editFlag = true;
						}
					}
	
					if (protocolName.equals("IPP-SSL")) {
						if (!data.isEmpty()) {
							IppType ipp = factory.createIppType();
							ipp.setData(CloningFileUtil.createDataType(factory, data));
	
							port.setIpp(ipp);
							editFlag = true;
						}
					}
	
					// The forward flag goes directly on the SslType rather than into the port
					// group, so it sets outSslNodeFlag and not editFlag.
					if (protocolName.equals("HTTP-TO-HTTPS")) {
						if (!data.isEmpty()) {
							ForwardHttpsType forwardHttps = factory.createForwardHttpsType();
							forwardHttps.setData(CloningFileUtil.createDataType(factory, data));
	
							newSetting.setForwardHttps(forwardHttps);
							outSslNodeFlag = true;
						}
					}
	
				} else if (scKind.equals(SCKIND_CLIENT)) {
	
					if (protocolName.equals("HTTPS")) {
						if (!data.isEmpty()) {
							HttpsClientType httpsclient = factory.createHttpsClientType();
							httpsclient.setData(CloningFileUtil.createDataType(factory, data));
							port.setHttpsClient(httpsclient);
							editFlag = true;
						}
					}
	
					if (protocolName.equals("FTPS")) {
						if (!data.isEmpty()) {
							FtpsType ftps = factory.createFtpsType();
							ftps.setData(CloningFileUtil.createDataType(factory, data));
							port.setFtps(ftps);
							editFlag = true;
						}
					}
	
					if (protocolName.equals("SMTP-SSL")) {
						if (!data.isEmpty()) {
							SmtpsType smtps = factory.createSmtpsType();
							smtps.setData(CloningFileUtil.createDataType(factory, data));
							port.setSmtps(smtps);
							editFlag = true;
						}
					}
	
					if (protocolName.equals("POP3-SSL")) {
						if (!data.isEmpty()) {
							Pop3SType pop3 = factory.createPop3SType();
							pop3.setData(CloningFileUtil.createDataType(factory, data));
							port.setPop3S(pop3);
							editFlag = true;
						}
					}
	
					if (protocolName.equals("LDAP-SSL")) {
						if (!data.isEmpty()) {
							LdapType ldap = factory.createLdapType();
							ldap.setData(CloningFileUtil.createDataType(factory, data));
							port.setLdap(ldap);
							editFlag = true;
						}
					}
	
					// syslog-SSL is collected into a separate ServiceControlType, not the SSL port
					// group, and sets neither flag.
					if (protocolName.equals("syslog-SSL")) {
						if (!data.isEmpty()) {
							SyslogSSLClientType syslogSSL = factory.createSyslogSSLClientType();
							syslogSSL.setData(CloningFileUtil.createDataType(factory, data));
							serviceControl.setSysLogSSL(syslogSSL);
						}
					}
				}
			}
		}
		// The port group is attached only when one of its elements was set, so an empty PortType
		// never reaches setSsl.
		if (editFlag) {
			newSetting.setPort(port);
			outSslNodeFlag = true;
		}

		// SSL暗号化強度設定部
		String nodeValue = XmlUtil.getNodeValue(trgXml, "sslEncryptStrengthSettings");
		String data;
		// Strength goes through the ssl.strength rule: level code "1" gives "high", "2" "middle"
		// and "3" "low"; anything else gives "" and no strength element. The level node is looked
		// up inside sslEncryptStrengthSettings, not in the entry list.
		data = get("\\{ssl.strength\\}", XmlUtil.getNodeValue(nodeValue, levelSetting[securityIdIdx]));
		if (!data.isEmpty()) {

			StrengthType strength = factory.createStrengthType();
			strength.setData(CloningFileUtil.createDataType(factory, data));
			newSetting.setStrength(strength);
			outSslNodeFlag = true;
		}

		// syslog-SSL はサービス制御側にセットする
		if (outSslNodeFlag) {
			// When a syslog-SSL setting was collected, it is written through setServiceControl
			// before the SSL element, and the boolean that call returns is not used, so only
			// setSsl decides the result when there is SSL content.
			if (serviceControl.getSysLogSSL() != null) {
				CloningFileUtil.setServiceControl(newClonigFile, serviceControl);
			}

			if (CloningFileUtil.setSsl(newClonigFile, newSetting)) {
				result = true;
			}
		} else {
			// With no SSL content setSsl is not called, and the section reports success whether or
			// not a syslog-SSL setting was written.
			if (serviceControl.getSysLogSSL() != null) {
				CloningFileUtil.setServiceControl(newClonigFile, serviceControl);
				result = true;
			} else {
				result = true;
			}
		}

		return result;

	}

	
	// セキュリティポリシー「IPsec設定」情報追加
	private boolean createIncIpsec(String xml, ObjectFactory factory) {
		boolean result = false;
		String trgXml = "";

		// The IPsec block writes three things in order: the status through setIpsec, then the IKE
		// settings through setIpsecSetting, then the rule list through setPolicies; a false from
		// either of the first two returns false at once.
		trgXml = XmlUtil.getNodeValue(xml, "securityIpsecSettingsInfo");

		// レベル設定値
		String[] levelSetting = { "highLevelSetting", "middleLevelSetting", "lowLevelSetting" };

		// 利用フラグ判定
		if (!checkSettingUseFlag(trgXml, "securityIpsecSettingsUseFlag")) {
			return true;
		}

		IpsecType ipsec = factory.createIpsecType();
		String nodeValue;
		nodeValue = trgXml;

		// The chosen level's status goes through the ipsec.status rule, "1" to "true" and "2" to
		// "false"; "3" or an unknown code skips the whole section, IKE settings and rules
		// included, and returns true.
		String data = get("\\{ipsec.status\\}", XmlUtil.getNodeValue(nodeValue, levelSetting[securityIdIdx]));
		if (!data.isEmpty()) {
			StatusType status = factory.createStatusType();
			status.setData(CloningFileUtil.createDataType(factory, data));

			ipsec.setStatus(status);
			if (!CloningFileUtil.setIpsec(newClonigFile, ipsec)) {
				return false;
			}

			// IKE settings are built only after setIpsec accepted the status.
			IpsecSettingType ipsecSetting = factory.createIpsecSettingType();

			ConfigType config = factory.createConfigType();
			IkeSettingType ike = factory.createIkeSettingType();

			// IKE values are the same for every level: shared key, lifetime, life size and IKE
			// lifetime each pass through their own row unchanged.
			data = get("\\{ipsec.shared-key\\}", XmlUtil.getNodeValue(nodeValue, "preSharedKey"));
			SharedKeyType sharedkey = factory.createSharedKeyType();
			sharedkey.setData(CloningFileUtil.createDataType(factory, data));
			ike.setSharedKey(sharedkey);

			data = get("\\{ipsec.lifetime\\}", XmlUtil.getNodeValue(nodeValue, "saLifeTime"));
			LifetimeType lifeTime = factory.createLifetimeType();
			lifeTime.setData(CloningFileUtil.createDataType(factory, data));
			ike.setLifetime(lifeTime);

			data = get("\\{ipsec.lifesize\\}", XmlUtil.getNodeValue(nodeValue, "saLifeTimeSize"));
			LifesizeType lifeSize = factory.createLifesizeType();
			lifeSize.setData(CloningFileUtil.createDataType(factory, data));
			ike.setLifesize(lifeSize);

			data = get("\\{ipsec.timeout\\}", XmlUtil.getNodeValue(nodeValue, "ikeLifeTime"));
			TimeoutType timeout = factory.createTimeoutType();
			timeout.setData(CloningFileUtil.createDataType(factory, data));
			ike.setTimeout(timeout);

			config.setIkeSetting(ike);
			ipsecSetting.setConfig(config);
			if (!CloningFileUtil.setIpsecSetting(newClonigFile, ipsecSetting)) {
				return false;
			}

			// Once status and IKE settings are written the result is true; the rule list below is
			// added when present, and the method returns true whether the list is empty or not and
			// whatever setPolicies reports.
			result = true;
			PoliciesType policies = factory.createPoliciesType();
			// XML読み込み
			String ipsecRuleSettingList = XmlUtil.getNodeValue(trgXml, "ipsecRuleSetting");
			
			// Plain text replacement (String.replace does not use regular expressions) renames
			// each rule's wrapper from e to Rule, keyed on a rule that opens with ipsecRuleId and
			// closes with ipsecEncryption. The address lists inside each rule also use e elements,
			// so after the rename getNodeList can select whole rules by Rule without the nested
			// entries. A rule whose children come in another order keeps its e wrapper and is not
			// listed.
			ipsecRuleSettingList = ipsecRuleSettingList.replace("<e><ipsecRuleId>", "<Rule><ipsecRuleId>");
			ipsecRuleSettingList = ipsecRuleSettingList.replace("</ipsecEncryption></e>", "</ipsecEncryption></Rule>");

			// Each Rule node becomes one PolicyType, appended to the policies list in document
			// order.
			List<String> nodeList = XmlUtil.getNodeList(ipsecRuleSettingList, "Rule");
			int count = nodeList.size();
			for (int i = 0; i < count; i++) {
				PolicyType policy = factory.createPolicyType();
				String nodeText = nodeList.get(i);

				// The policy id and its priority are both filled from the priority node through
				// the same pass-through rule, so they always carry the same text.
				data = get("\\{policy.priority\\}", XmlUtil.getNodeValue(nodeText, "priority"));
				IdType id = factory.createIdType();
				id.setData(CloningFileUtil.createDataType(factory, data));
				policy.setId(id);

				data = get("\\{policy.name\\}", XmlUtil.getNodeValue(nodeText, "ruleName"));
				NameType name = factory.createNameType();
				name.setData(CloningFileUtil.createDataType(factory, data));
				policy.setName(name);

				data = get("\\{policy.priority\\}", XmlUtil.getNodeValue(nodeText, "priority"));
				PriorityType priority = factory.createPriorityType();
				priority.setData(CloningFileUtil.createDataType(factory, data));
				policy.setPriority(priority);
				String mfpSideAddressNode = XmlUtil.getNodeValue(nodeText, "mfpSideAddress");
				List<String> addrNodeList = XmlUtil.getNodeList(mfpSideAddressNode, "e");

				int addrCount = addrNodeList.size();
				// Each mfpSideAddress entry whose ipAddressUseFlag is "true" builds a source and
				// sets it on the policy, replacing any earlier one, so with two enabled entries
				// only the second remains. Address and prefix are added only when non-empty, while
				// type and port are always written.
				for (int f = 0; f < addrCount; f++) {
					String addrNodeText = addrNodeList.get(f);
					if (checkSettingUseFlag(addrNodeText, "ipAddressUseFlag")) {
						SourceType source = factory.createSourceType();
						TypeType sourceType = factory.createTypeType();
						PortNumberType sourcePort = factory.createPortNumberType();
						PrefixType sourcePrefix = factory.createPrefixType();
						AddressType sourceAddress = factory.createAddressType();

						data = get("\\{policy.source.type\\}", XmlUtil.getNodeValue(addrNodeText, "ipAddressType"));
						sourceType.setData(CloningFileUtil.createDataType(factory, data));
						source.setType(sourceType);

						data = get("\\{policy.source.address\\}", XmlUtil.getNodeValue(addrNodeText, "ipAddress"));
						if (!data.isEmpty()) {
							sourceAddress.setData(CloningFileUtil.createDataType(factory, data));
							source.setAddress(sourceAddress);
						}

						data = get("\\{policy.source.prefix\\}", XmlUtil.getNodeValue(addrNodeText, "prefixLength"));
						if (!data.isEmpty()) {
							sourcePrefix.setData(CloningFileUtil.createDataType(factory, data));
							source.setPrefix(sourcePrefix);
						}

						data = get("\\{policy.source.port-number\\}", XmlUtil.getNodeValue(addrNodeText, "portNumber"));
						sourcePort.setData(CloningFileUtil.createDataType(factory, data));
						source.setPortNumber(sourcePort);

						policy.setSource(source);
					}
				}
				// Client-side addresses are handled the same way and become the policy's
				// destination, again keeping the last enabled entry.
				String clientSideAddressNode = XmlUtil.getNodeValue(nodeText, "clientSideAddress");
				addrNodeList = XmlUtil.getNodeList(clientSideAddressNode, "e");

				addrCount = addrNodeList.size();
				for (int f = 0; f < addrCount; f++) {
					String addrNodeText = addrNodeList.get(f);
					if (checkSettingUseFlag(addrNodeText, "ipAddressUseFlag")) {
						DestinationType destination = factory.createDestinationType();
						TypeType destinationType = factory.createTypeType();
						PortNumberType destinationPort = factory.createPortNumberType();
						PrefixType destinationPrefix = factory.createPrefixType();
						AddressType destinationAddress = factory.createAddressType();

						data = get("\\{policy.destination.type\\}",
								XmlUtil.getNodeValue(addrNodeText, "ipAddressType"));
						destinationType.setData(CloningFileUtil.createDataType(factory, data));
						destination.setType(destinationType);

						data = get("\\{policy.destination.address\\}", XmlUtil.getNodeValue(addrNodeText, "ipAddress"));
						if (!data.isEmpty()) {
							destinationAddress.setData(CloningFileUtil.createDataType(factory, data));
							destination.setAddress(destinationAddress);
						}

						data = get("\\{policy.destination.prefix\\}",
								XmlUtil.getNodeValue(addrNodeText, "prefixLength"));
						if (!data.isEmpty()) {
							destinationPrefix.setData(CloningFileUtil.createDataType(factory, data));
							destination.setPrefix(destinationPrefix);
						}

						data = get("\\{policy.destination.port-number\\}",
								XmlUtil.getNodeValue(addrNodeText, "portNumber"));
						destinationPort.setData(CloningFileUtil.createDataType(factory, data));
						destination.setPortNumber(destinationPort);

						policy.setDestination(destination);

					}
				}

				// Direction, protocol and filter mode are codes: communicationType "3" gives
				// "both", protocol "2" gives "udp", filterMode "1" gives "ipsec", and an unknown
				// code gives "". The ESP and AH flags pass through the true/false rule, so any
				// other text becomes "".
				data = get("\\{policy.direction\\}", XmlUtil.getNodeValue(nodeText, "communicationType"));
				DirectionType direction = factory.createDirectionType();
				direction.setData(CloningFileUtil.createDataType(factory, data));
				policy.setDirection(direction);

				data = get("\\{policy.protocol\\}", XmlUtil.getNodeValue(nodeText, "protocol"));
				ProtocolType protocol = factory.createProtocolType();
				protocol.setData(CloningFileUtil.createDataType(factory, data));
				policy.setProtocol(protocol);

				data = get("\\{policy.filter-mode\\}", XmlUtil.getNodeValue(nodeText, "filterMode"));
				FilterModeType filterMode = factory.createFilterModeType();
				filterMode.setData(CloningFileUtil.createDataType(factory, data));
				policy.setFilterMode(filterMode);

				data = get("\\{policy.esp\\}", XmlUtil.getNodeValue(nodeText, "espEffectiveFlag"));
				EspType esp = factory.createEspType();
				esp.setData(CloningFileUtil.createDataType(factory, data));
				policy.setEsp(esp);

				data = get("\\{policy.allow-nonesp\\}", XmlUtil.getNodeValue(nodeText, "espUnusedAcceptFlag"));
				AllowNonespType allowNonEsp = factory.createAllowNonespType();
				allowNonEsp.setData(CloningFileUtil.createDataType(factory, data));
				policy.setAllowNonesp(allowNonEsp);

				data = get("\\{policy.ah\\}", XmlUtil.getNodeValue(nodeText, "ahEffectiveFlag"));
				AhType ah = factory.createAhType();
				ah.setData(CloningFileUtil.createDataType(factory, data));
				policy.setAh(ah);

				data = get("\\{policy.allow-nonah\\}", XmlUtil.getNodeValue(nodeText, "ahUnusedAcceptFlag"));
				AllowNonahType allowNonAh = factory.createAllowNonahType();
				allowNonAh.setData(CloningFileUtil.createDataType(factory, data));
				policy.setAllowNonah(allowNonAh);

				policies.getPolicy().add(policy);
			}

			// setPolicies is only called when at least one rule was read; a true from it returns
			// true at once.
			if (!policies.getPolicy().isEmpty()) {
				if (CloningFileUtil.setPolicies(newClonigFile, policies)) {
					return true;
				}
			}

		} else {
			return true;
		}
		return result;
	}

	// セキュリティポリシー「IEEE802.1X認証」情報追加
	private boolean createIncIeee802(String xml, ObjectFactory factory) {
		boolean result = false;

		String trgXml = "";

		// The IEEE 802.1X block has three per-level choices, each under its own node names:
		// whether 802.1X is on, the EAP method and the server authentication flag; username,
		// password, timeout and retry are shared by all levels.
		trgXml = XmlUtil.getNodeValue(xml, "securityIEEE802SettingsInfo");

		// 現在のセキュリティポリシ*_levelSetting -> レベル（高・中・低）ノードマッピング配列
		String[] IEEE802Auth = { "IEEE802AuthHigh", "IEEE802AuthMiddle", "IEEE802AuthLow" };
		String[] eapAuthMethod = { "eapAuthMethodHigh", "eapAuthMethodMiddle", "eapAuthMethodLow" };
		String[] serverAuthFlag = { "serverAuthFlagHigh", "serverAuthFlagMiddle", "serverAuthFlagLow" };

		// 利用フラグ判定
		if (!checkSettingUseFlag(trgXml, "securityIEEE802SettingsUseFlag")) {
			return true;
		}

		String data, nodeValue;
		nodeValue = trgXml;
		// Level code "1" gives "true" and "2" gives "false" for the ieee8021x element; "3" or an
		// unknown code skips the section and returns true.
		data = get("\\{ieee8021x\\}", XmlUtil.getNodeValue(nodeValue, IEEE802Auth[securityIdIdx]));
		if (!data.isEmpty()) {
			Ieee8021XType ieee8021X = factory.createIeee8021XType();
			ieee8021X.setData(CloningFileUtil.createDataType(factory, data));

			// result becomes true if either setIeee8021X or setIeee8021XSetting succeeds, since
			// nothing sets it back to false; only a decryption failure returns false outright.
			if (CloningFileUtil.setIeee8021X(newClonigFile, ieee8021X)) {
				result = true;
			}

			data = get("\\{ieee802-username\\}", XmlUtil.getNodeValue(nodeValue, "eapUserName"));
			Ieee8021XSettingType ieee8021XSetting = factory.createIeee8021XSettingType();
			UsernameType username = factory.createUsernameType();
			username.setData(CloningFileUtil.createDataType(factory, data));
			ieee8021XSetting.setUsername(username);

			data = get("\\{ieee802-password\\}", XmlUtil.getNodeValue(nodeValue, "eapPassword"));
			// The EAP password is stored encrypted and is decrypted before it is written; any
			// exception from decrypt is logged and fails the section, and with it the whole
			// import.
			try { 
				data = CryptoUtil.decrypt(data);
			} catch (Exception e) {
				log.error("createIncIeee802_eapPassword", e);
				return false;
			}
			PasswordType password = factory.createPasswordType();
			password.setData(CloningFileUtil.createDataType(factory, data));
			ieee8021XSetting.setPassword(password);

			data = get("\\{ieee802-timeout\\}", XmlUtil.getNodeValue(nodeValue, "eapTimeout"));
			TimeoutType timeout = factory.createTimeoutType();
			timeout.setData(CloningFileUtil.createDataType(factory, data));
			ieee8021XSetting.setTimeout(timeout);

			data = get("\\{ieee802-retry\\}", XmlUtil.getNodeValue(nodeValue, "eapRetry"));
			RetryType retry = factory.createRetryType();
			retry.setData(CloningFileUtil.createDataType(factory, data));
			ieee8021XSetting.setRetry(retry);

			// The server authentication flag is written only when it reads true or false in any
			// case; other values leave the element out.
			data = get("\\{ieee802-authentication\\}", XmlUtil.getNodeValue(nodeValue, serverAuthFlag[securityIdIdx]));
			if (!data.isEmpty()) {
				AuthenticationType authentication = factory.createAuthenticationType();
				authentication.setData(CloningFileUtil.createDataType(factory, data));
				ieee8021XSetting.setAuthentication(authentication);
			}

			// The EAP method code maps "1" to "tls" and "2" to "peap"; any other value still
			// writes a type element, with empty data, rather than leaving it out.
			data = get("\\{ieee802-type\\}", XmlUtil.getNodeValue(nodeValue, eapAuthMethod[securityIdIdx]));
			TypeType type = factory.createTypeType();
			type.setData(CloningFileUtil.createDataType(factory, data));
			ieee8021XSetting.setType(type);

			if (CloningFileUtil.setIeee8021XSetting(newClonigFile, ieee8021XSetting)) {
				result = true;
			}
		} else {
			return true;
		}

		return result;

	}

	// セキュリティポリシー「サービス制御」情報追加
	private boolean createIncServiceControl(String xml, ObjectFactory factory) {
		boolean result = false;

		String trgXml = "";

		// Reads the port settings block; each protocol entry carries its own high, middle and low
		// state nodes plus a matching port-use flag per level, all chosen with securityIdIdx.
		trgXml = XmlUtil.getNodeValue(xml, "securityPortSettingsInfo");

		// 現在のセキュリティポリシ*_levelSetting -> レベル（高・中・低）ノードマッピング配列
		String[] levelSetting = { "highLevelSetting", "middleLevelSetting", "lowLevelSetting" };
		String[] levelPortUseFlag = { "highLevelPortUseFlag", "middleLevelPortUseFlag", "lowLevelPortUseFlag" };

		// 利用フラグ判定
		if (!checkSettingUseFlag(trgXml, "securityPortSettingsUseFlag")) {
			return true;
		}

		ServiceControlType newSetting = factory.createServiceControlType();

		boolean editFlag = false;

		// Collects the syslog and syslog-SSL port numbers, which this method sends through
		// setAuditLogControl rather than placing in the service control.
		AuditLogType auditLog = factory.createAuditLogType();

		// Port Security Settings （プロトコル別ブロック）
		List<String> nodeList = XmlUtil.getNodeList(trgXml, "securityPortSettings");
		// For each entry, the state is converted through the protocol's state row ("1" gives
		// "open", "2" gives "close") and the port number passes through its port row unchanged.
		// Protocols without a port row, such as SNMPD or the client protocols other than
		// SNMP-TRAP, syslog and syslog-SSL, keep an empty port.
		for (String nodeText : nodeList) {

			// protocolName から convMap[] を検索
			// scKind(server, client)
			String scKind = XmlUtil.getNodeValue(nodeText, "serverClientKind");
			String protocolName = XmlUtil.getNodeValue(nodeText, "protocolName");

			ConvCondition condLevelSetting = ConvCondition.search(convMap.values(), NKIND_SC_levelSetting, scKind, protocolName);
			ConvCondition condPort = ConvCondition.search(convMap.values(), NKIND_SC_portNumber, scKind, protocolName);
			// Port番号を初期化
			String dataLevelSetting = "", dataPort = "";
			// The port is used only when the level's port-use flag is non-empty and
			// Boolean.valueOf reads it as true; otherwise no port element is created for that
			// protocol.
			boolean dataLevelPortUseFlag = false;

			if (condLevelSetting != null) {
				dataLevelSetting = get(condLevelSetting.skeletonKey,
						XmlUtil.getNodeValue(nodeText, levelSetting[securityIdIdx]));
			}
			if (condPort != null) {
				dataPort = get(condPort.skeletonKey, XmlUtil.getNodeValue(nodeText, "portNumber"));
			}
			String tmpLevelPortUseFlag = XmlUtil.getNodeValue(nodeText, levelPortUseFlag[securityIdIdx]);
			if (StringUtil.isNotEmpty(tmpLevelPortUseFlag) && Boolean.valueOf(tmpLevelPortUseFlag)) {
				dataLevelPortUseFlag = true;
			}

			// scKind(server, client)
			if (scKind.equals(SCKIND_SERVER)) {

				// A port element is added only together with its state element: an HTTP server
				// entry at securityId 1 with highLevelSetting "1", highLevelPortUseFlag "true" and
				// portNumber "8080" yields httpd "open" and httpdPort "8080", while
				// highLevelSetting "3" yields neither.
				if (protocolName.equals("HTTP")) {

					if (!dataLevelSetting.isEmpty()) {
						HttpdType httpd = factory.createHttpdType();
						httpd.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setHttpd(httpd);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							HttpdPortType httpdPort = factory.createHttpdPortType();
							httpdPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setHttpdPort(httpdPort);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("HTTPS")) {
					if (!dataLevelSetting.isEmpty()) {
						HttpsdType httpsd = factory.createHttpsdType();
						httpsd.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setHttpsd(httpsd);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							HttpsdPortType httpsdPort = factory.createHttpsdPortType();
							httpsdPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setHttpsdPort(httpsdPort);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("FTP Print")) {
					if (!dataLevelSetting.isEmpty()) {
						FtpdPrintType ftpprint = factory.createFtpdPrintType();
						ftpprint.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setFtpdPrint(ftpprint);
						editFlag = true;
						
						if (dataLevelPortUseFlag) {
							FtpdPrintPortType ftpdPrint = factory.createFtpdPrintPortType();
							ftpdPrint.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setFtpdPrintPort(ftpdPrint);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("Raw Print")) {
					if (!dataLevelSetting.isEmpty()) {
						RawPrintType rawPrint = factory.createRawPrintType();
						rawPrint.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setRawPrint(rawPrint);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							RawPrintPortType rawPrintPort = factory.createRawPrintPortType();
							rawPrintPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setRawPrintPort(rawPrintPort);
							editFlag = true;
						}

					}
				}

				if (protocolName.equals("LPD")) {
					if (!dataLevelSetting.isEmpty()) {
						LpdType lpd = factory.createLpdType();
						lpd.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setLpd(lpd);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							LpdPortType lpdPort = factory.createLpdPortType();
							lpdPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setLpdPort(lpdPort);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("IPP")) {
					if (!dataLevelSetting.isEmpty()) {
						IppType ipp = factory.createIppType();
						ipp.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setIpp(ipp);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							IppPortType ippPort = factory.createIppPortType();
							ippPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setIppPort(ippPort);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("IPP-SSL")) {
					if (!dataLevelSetting.isEmpty()) {
						IppsslType ippSsl = factory.createIppsslType();
						ippSsl.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setIppssl(ippSsl);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							IppsslPortType ippSslPort = factory.createIppsslPortType();
							ippSslPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setIppsslPort(ippSslPort);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("Tandem Output Receive")) {
					if (!dataLevelSetting.isEmpty()) {
						TandemdType tandemd = factory.createTandemdType();
						tandemd.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setTandemd(tandemd);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							TandemdPortType tandemdPort = factory.createTandemdPortType();
							tandemdPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setTandemdPort(tandemdPort);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("Print Release")) {
					if (!dataLevelSetting.isEmpty()) {
						PrintReleaseType printrelease = factory.createPrintReleaseType();
						printrelease.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setPrintrelease(printrelease);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							PrintReleasePortType printReleasePort = factory.createPrintReleasePortType();
							printReleasePort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setPrintreleaseport(printReleasePort);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("PC Scan")) {
					if (!dataLevelSetting.isEmpty()) {
						RemoteScanType remoteScan = factory.createRemoteScanType();
						remoteScan.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setRemoteScan(remoteScan);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							RemoteScanPortType remoteScanPort = factory.createRemoteScanPortType();
							remoteScanPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setRemoteScanPort(remoteScanPort);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("Remote Operation Panel")) {
					if (!dataLevelSetting.isEmpty()) {
						VncType vnc = factory.createVncType();
						vnc.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setVnc(vnc);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							VncPortType vncPort = factory.createVncPortType();
							vncPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setVncPort(vncPort);
							editFlag = true;
						}
					}
				}

				// SNMPD, Telnet, NBT/WINS, JCP, RARP, SMTP, BMLinkS, WSD and USB-Device Expansion
				// on the server side set only their state element; there is no port element for
				// them.
				if (protocolName.equals("SNMPD")) {
					if (!dataLevelSetting.isEmpty()) {
						SnmpdType snmpd = factory.createSnmpdType();
						snmpd.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setSnmpd(snmpd);
						editFlag = true;
					}
				}

				if (protocolName.equals("Telnet")) {
					if (!dataLevelSetting.isEmpty()) {
						TelnetType telnet = factory.createTelnetType();
						telnet.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setTelnet(telnet);
						editFlag = true;
					}
				}

				if (protocolName.equals("NBT/WINS")) {
					if (!dataLevelSetting.isEmpty()) {
						WinsType wins = factory.createWinsType();
						wins.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setWins(wins);
						editFlag = true;
					}
				}

				if (protocolName.equals("JCP")) {
					if (!dataLevelSetting.isEmpty()) {
						JcpType jcp = factory.createJcpType();
						jcp.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setJcp(jcp);
						editFlag = true;
					}
				}

				if (protocolName.equals("RARP")) {
					if (!dataLevelSetting.isEmpty()) {
						RarpType rarp = factory.createRarpType();
						rarp.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setRarp(rarp);
						editFlag = true;
					}
				}

				if (protocolName.equals("SMTP")) {
					if (!dataLevelSetting.isEmpty()) {
						SmtpdType smtpd = factory.createSmtpdType();
						smtpd.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setSmtpd(smtpd);
						editFlag = true;
					}
				}

				if (protocolName.equals("BMLinkS")) {
					if (!dataLevelSetting.isEmpty()) {
						BmlinksType bmlinks = factory.createBmlinksType();
						bmlinks.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setBmlinks(bmlinks);
						editFlag = true;
					}
				}

				if (protocolName.equals("WSD")) {
					if (!dataLevelSetting.isEmpty()) {
						WsdType wsd = factory.createWsdType();
						wsd.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setWsd(wsd);
						editFlag = true;
					}
				}

				if (protocolName.equals("USB-Device Expansion")) {
					if (!dataLevelSetting.isEmpty()) {
						UsbServerType usb = factory.createUsbServerType();
						usb.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setUsbServer(usb);
						editFlag = true;
					}
				}

				if (protocolName.equals("Sharp OSA HTTP")) {
					if (!dataLevelSetting.isEmpty()) {
						OsaHttpType osaHttp = factory.createOsaHttpType();
						osaHttp.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setOsaHttp(osaHttp);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							OsaHttpPortType osaHttpPort = factory.createOsaHttpPortType();
							osaHttpPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setOsaHttpPort(osaHttpPort);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("Sharp OSA HTTPS")) {
					if (!dataLevelSetting.isEmpty()) {
						OsaHttpsType osaHttps = factory.createOsaHttpsType();
						osaHttps.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setOsaHttps(osaHttps);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							OsaHttpsPortType osaHttpsPort = factory.createOsaHttpsPortType();
							osaHttpsPort.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setOsaHttpsPort(osaHttpsPort);
							editFlag = true;
						}
					}
				}

			} else if (scKind.equals(SCKIND_CLIENT)) {

				// Client-side protocols set the client elements, which differ from the server ones
				// of the same name; HTTP here sets httpc, not httpd. Among the client protocols
				// only SNMP-TRAP writes a port into the service control itself.
				if (protocolName.equals("HTTP")) {
					if (!dataLevelSetting.isEmpty()) {
						HttpcType httpd = factory.createHttpcType();
						httpd.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setHttpc(httpd);
						editFlag = true;
					}
				}

				if (protocolName.equals("HTTPS")) {
					if (!dataLevelSetting.isEmpty()) {
						HttpcsType httpsd = factory.createHttpcsType();
						httpsd.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setHttpcs(httpsd);
						editFlag = true;
					}
				}

				if (protocolName.equals("FTP")) {
					if (!dataLevelSetting.isEmpty()) {
						FtpType ftp = factory.createFtpType();
						ftp.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setFtp(ftp);
						editFlag = true;
					}
				}

				if (protocolName.equals("FTPS")) {
					if (!dataLevelSetting.isEmpty()) {
						FtpsslType ftpssl = factory.createFtpsslType();
						ftpssl.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setFtpssl(ftpssl);
						editFlag = true;
					}
				}

				if (protocolName.equals("SMTP")) {
					if (!dataLevelSetting.isEmpty()) {
						SmtpType smtp = factory.createSmtpType();
						smtp.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setSmtp(smtp);
						editFlag = true;
					}
				}

				if (protocolName.equals("SMTP-SSL")) {
					if (!dataLevelSetting.isEmpty()) {
						SmtpsslType smtpSsl = factory.createSmtpsslType();
						smtpSsl.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setSmtpssl(smtpSsl);
						editFlag = true;
					}
				}

				if (protocolName.equals("POP3")) {
					if (!dataLevelSetting.isEmpty()) {
						Pop3Type pop3 = factory.createPop3Type();
						pop3.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setPop3(pop3);
						editFlag = true;
					}
				}

				if (protocolName.equals("POP3-SSL")) {
					if (!dataLevelSetting.isEmpty()) {
						Pop3SslType pop3Ssl = factory.createPop3SslType();
						pop3Ssl.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setPop3Ssl(pop3Ssl);
						editFlag = true;
					}
				}

				if (protocolName.equals("SNMP-TRAP")) {
					if (!dataLevelSetting.isEmpty()) {
						SnmpType snmp = factory.createSnmpType();
						snmp.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setSnmp(snmp);
						editFlag = true;

						if (dataLevelPortUseFlag) {
							SnmpdPortType snmpdcport = factory.createSnmpdPortType();
							snmpdcport.setData(CloningFileUtil.createDataType(factory, dataPort));
							newSetting.setSnmpdPortType(snmpdcport);
							editFlag = true;
						}
					}
				}

				if (protocolName.equals("Notify Job End")) {
					if (!dataLevelSetting.isEmpty()) {
						NjrType njr = factory.createNjrType();
						njr.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setNjr(njr);
						editFlag = true;
					}
				}

				if (protocolName.equals("LDAP")) {
					if (!dataLevelSetting.isEmpty()) {
						LdapType ldap = factory.createLdapType();
						ldap.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setLdap(ldap);
						editFlag = true;
					}
				}

				if (protocolName.equals("LDAP-SSL")) {
					if (!dataLevelSetting.isEmpty()) {
						LdapsslType ldapssl = factory.createLdapsslType();
						ldapssl.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setLdapssl(ldapssl);
						editFlag = true;
					}
				}

				if (protocolName.equals("SMB/WINS")) {
					if (!dataLevelSetting.isEmpty()) {
						SmbType smb = factory.createSmbType();
						smb.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setSmb(smb);
						editFlag = true;
					}
				}

				if (protocolName.equals("SNTP")) {
					if (!dataLevelSetting.isEmpty()) {
						SntpType sntp = factory.createSntpType();
						sntp.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setSntp(sntp);
						editFlag = true;
					}
				}

				if (protocolName.equals("mDNS")) {
					if (!dataLevelSetting.isEmpty()) {
						MdnsType mdns = factory.createMdnsType();
						mdns.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setMdns(mdns);
						editFlag = true;
					}
				}

				if (protocolName.equals("Tandem Output Send")) {
					if (!dataLevelSetting.isEmpty()) {
						TandemType tandem = factory.createTandemType();
						tandem.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setTandem(tandem);
						editFlag = true;
					}
				}

				if (protocolName.equals("Data Backup(Send)")) {
					if (!dataLevelSetting.isEmpty()) {
						DataBackupType dataBackup = factory.createDataBackupType();
						dataBackup.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setDataBackup(dataBackup);
						editFlag = true;
					}
				}

				if (protocolName.equals("Print Release")) {
					if (!dataLevelSetting.isEmpty()) {
						PrintReleaseClientType tandem = factory.createPrintReleaseClientType();
						tandem.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setPrintReleaseClientType(tandem);
						editFlag = true;
					}
				}

				if (protocolName.equals("XMPP")) {
					if (!dataLevelSetting.isEmpty()) {
						XMPPType xmpp = factory.createXMPPType();
						xmpp.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setXmpp(xmpp);
						editFlag = true;
					}
				}

				if (protocolName.equals("syslog")) {
					if (!dataLevelSetting.isEmpty()) {
						SyslogClientType syslog = factory.createSyslogClientType();
						syslog.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setSysLog(syslog);
						editFlag = true;

						// For syslog the state goes into the service control, but its port goes
						// into the collected audit log port element instead.
						if (dataLevelPortUseFlag) {
							AuditLogPortType port = factory.createAuditLogPortType();
							port.setData(CloningFileUtil.createDataType(factory, dataPort));
							auditLog.setPort(port);
						}
					}
				}

				if (protocolName.equals("syslog-SSL")) {

					if (!dataLevelSetting.isEmpty()) {
						SyslogSSLClientType syslogSSL = factory.createSyslogSSLClientType();
						syslogSSL.setData(CloningFileUtil.createDataType(factory, dataLevelSetting));
						newSetting.setSysLogSSL(syslogSSL);
						editFlag = true;

						// syslog-SSL's port likewise goes to the collected audit log object, as
						// its SSL port.
						if (dataLevelPortUseFlag) {
							PortSSLType portSSL = factory.createPortSSLType();
							portSSL.setData(CloningFileUtil.createDataType(factory, dataPort));
							auditLog.setSslPort(portSSL);
						}
					}
				}
			}
		}

		// メモリ書き換え処理
		if (!editFlag) {
			// If no protocol produced a state, nothing is written, including audit log ports,
			// which can only be collected alongside a state, and the section reports success.
			return true;
		}
		// Ｓｙｓｌｏｇの場合のみauditlogの処理をする。
		if (auditLog.getPort() != null || auditLog.getSslPort() != null) {
			// setAuditLogControl is called only when a syslog port was collected, and its boolean
			// does not affect this method's result.
			CloningFileUtil.setAuditLogControl(newClonigFile, auditLog);
		}

		// The section's result is the result of setServiceControl.
		if (CloningFileUtil.setServiceControl(newClonigFile, newSetting)) {
			return true;
		}
		return result;

	}

	// フィルタリング設定
	private boolean createIncFilterConfig(String xml, ObjectFactory factory) {
		boolean result = false;

		String trgXml = "";

		// Reads the filtering block; only the status is chosen by level, while the filter mode, IP
		// ranges and MAC addresses are the same for every level.
		trgXml = XmlUtil.getNodeValue(xml, "securityFilterSettingsInfo");

		// 現在のセキュリティポリシ*_levelSetting -> レベル（高・中・低）ノードマッピング配列
		String[] levelSetting = { "highLevelSetting", "middleLevelSetting", "lowLevelSetting" };

		// 利用フラグ判定
		if (!checkSettingUseFlag(trgXml, "securityFilterSettingsUseFlag")) {
			return true;
		}

		FilterConfigType filter = factory.createFilterConfigType();

		String data, nodeValue;
		nodeValue = trgXml;

		// The status goes through the filter-status rule, "1" to "true" and "2" to "false"; "3" or
		// an unknown code skips the section and returns true.
		data = get("\\{filter-status\\}", XmlUtil.getNodeValue(nodeValue, levelSetting[securityIdIdx]));
		if (!data.isEmpty()) {
			StatusType status = factory.createStatusType();
			status.setData(CloningFileUtil.createDataType(factory, data));
			filter.setStatus(status);
			// filterMode "true" maps to "allow" and "false" to "deny", in any case; other values
			// write an empty mode element.
			data = get("\\{filter-mode\\}", XmlUtil.getNodeValue(nodeValue, "filterMode"));
			FilterModeType filterMode = factory.createFilterModeType();
			filterMode.setData(CloningFileUtil.createDataType(factory, data));
			filter.setFilterMode(filterMode);

			FilterAddressesType filterAddresses = factory.createFilterAddressesType();
			
			// XML読み込み
			List<String> nodeList = XmlUtil.getNodeList(trgXml, "ipAddressFilter");
			// IP ranges are numbered 1, 2, 3 in list order, and the fa-id rule passes the number
			// through; start and end addresses are copied as read. The address group is attached
			// even when the list is empty.
			int count = nodeList.size();
			for (int i = 0; i < count; i++) {
				FilterAddressType filterAddress = factory.createFilterAddressType();
				String nodeText = nodeList.get(i);

				data = get("\\{fa-id\\}", Integer.toString(i + 1));
				IdType id = factory.createIdType();
				id.setData(CloningFileUtil.createDataType(factory, data));
				filterAddress.setId(id);

				data = get("\\{fa-start-address\\}", XmlUtil.getNodeValue(nodeText, "ipAddressStart"));
				StartAddressType startAddress = factory.createStartAddressType();
				startAddress.setData(CloningFileUtil.createDataType(factory, data));
				filterAddress.setStartAddress(startAddress);

				data = get("\\{fa-end-address\\}", XmlUtil.getNodeValue(nodeText, "ipAddressEnd"));
				EndAddressType endAddress = factory.createEndAddressType();
				endAddress.setData(CloningFileUtil.createDataType(factory, data));
				filterAddress.setEndAddress(endAddress);

				filterAddresses.getFilterAddress().add(filterAddress);
			}
			filter.setFilterAddresses(filterAddresses);
			FilterMacAddressesType filterMacAddresses = factory.createFilterMacAddressesType();

			// XML読み込み
			nodeList = XmlUtil.getNodeList(trgXml, "macAddressFilter");
			count = nodeList.size();
			for (int i = 0; i < count; i++) {
				FilterMacAddressType filterMacAddress = factory.createFilterMacAddressType();
				String nodeText = nodeList.get(i);
				// MAC entries are numbered the same way, independently of the IP list, so both
				// lists start at 1.
				data = get("\\{fma-id\\}", Integer.toString(i + 1));
				IdType id = factory.createIdType();
				id.setData(CloningFileUtil.createDataType(factory, data));
				filterMacAddress.setId(id);

				data = get("\\{fma-mac-address\\}", XmlUtil.getNodeValue(nodeText, "macAddress"));
				MacAddressType macAddress = factory.createMacAddressType();
				macAddress.setData(CloningFileUtil.createDataType(factory, data));
				filterMacAddress.setMacAddress(macAddress);

				filterMacAddresses.getFilterMacAddress().add(filterMacAddress);
			}
			filter.setFilterMacAddresses(filterMacAddresses);
			// The section's result follows setFilterConfig.
			if (CloningFileUtil.setFilterConfig(newClonigFile, filter)) {
				result = true;
			}
		} else {
			result = true;
		}

		return result;
	}


	// 変換キーごとに、ノードの値を変換するパーサを引くためのクラス群
	/** 文字列表現のパーサを定義するコールバックインタフェイス */
	private interface TextNodeParser {
		/**
		 * 文字列表現のパーサ
		 * 
		 * @param value
		 *            文字列表現の値を解析する
		 * @return 解析した結果を返す
		 */
		public String parse(String value);
	}

	/** 変換条件セット（呼び出し側はparseをcallすること） */
	static class ConvCondition implements TextNodeParser {
		/**
		 * Matching fields for ConvCondition.search; a row with any of them null is a plain key
		 * rule, reachable only through get by its skeletonKey.
		 */
		String nodeKind;
		String serverClientKind;
		String protocolName;
		/**
		 * Doubles as the convMap key. At run time it holds a backslash-escaped brace form such as
		 * \{sc-httpd\}, so callers of get must pass the identical escaped literal, or the lookup
		 * misses and the raw value passes through unconverted.
		 */
		String skeletonKey;
		TextNodeParser parser;

		/**
		 * The parser may be null, in which case parse returns the value unchanged.
		 */
		ConvCondition(String node, String scKind, String protocol, String key,
				TextNodeParser parser) {
			this.nodeKind = node;
			this.serverClientKind = scKind;
			this.protocolName = protocol;
			this.skeletonKey = key;
			this.parser = parser;
		}

		/**
		 * 変換条件セットオブジェクトを一致する検索パターンから取得する
		 * 
		 * @param condList
		 *            配列条件
		 * @param node
		 *            nodeKind name
		 * @param scKind
		 *            serverClientKind
		 * @param protocol
		 *            protocolName
		 * @return 変換条件セットオブジェクト
		 */
		static ConvCondition search(Collection<ConvCondition> condList,
				String node, String scKind, String protocol) {
			// Linear scan over every row: the first row whose three fields equal the arguments
			// wins. Each (kind, server/client, protocol) triple occurs once in the table, so
			// HashMap iteration order does not change the answer. A null argument matches nothing
			// and gives null.
			ConvCondition result = null;
			for (ConvCondition cc : condList) {
				if (cc.nodeKind != null && cc.serverClientKind != null
						&& cc.protocolName != null) {
					if (cc.nodeKind.equals(node)
							&& cc.serverClientKind.equals(scKind)
							&& cc.protocolName.equals(protocol)) {
						result = cc;
						break;
					}
				}
			}
			return result;
		}

		@Override
		public String parse(String value) {
			// Delegates to the row's converter; the identity fallback only covers a row built with
			// a null parser.
			return parser != null ? parser.parse(value) : value;
		}
	}

	/** "1"->"true", "2"->"false", "3"->"" 、それ以外は空文字 */
	private static final TextNodeParser convPattern1 = new TextNodeParser() {
		// Codes "1", "2" and "3" map to "true", "false" and ""; the explicit "3" entry and the
		// fallback for unknown or null input both give "", which the section methods treat as
		// "write nothing".
		private final Map<String, String> kv = new HashMap<String, String>() {
			{
				put("1", "true");
				put("2", "false");
				put("3", "");
			}
		};

		/**
		 * 例）入力値: "1" => "true", "2" => "false"<br>
		 * 変換できない値は空文字を返す
		 * 
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			return kv.containsKey(value) ? kv.get(value) : "";
		}
	};

	/** そのまま返す */
	private static final TextNodeParser convPatternThrough = new TextNodeParser() {
		/**
		 * そのまま返す <br>
		 * 例）入力値："abc" => "abc"
		 *
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			// Used for port numbers, addresses, names and other free text; a null input stays
			// null.
			return value;
		}
	};

	/** "true"->"true", "false"->"false"（大文字小文字無視）、それ以外は空文字 */
	private static final TextNodeParser convPattern2 = new TextNodeParser() {
		/**
		 * 例）入力値："TRUE" => "true"<br>
		 * 変換できない値は空文字を返す
		 *
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			// The comparison ignores case, so "TRUE" and "True" both give "true"; null or any
			// other text gives "".
			if ("true".equalsIgnoreCase(value)) {
				return "true";
			} else if ("false".equalsIgnoreCase(value)) {
				return "false";
			} else {
				return "";
			}
		}
	};

	/** "1"->"high", "2"->"middle", "3"->"low" */
	private static final TextNodeParser convPattern3 = new TextNodeParser() {
		// Used only for the SSL encryption strength; unknown codes give "".
		private final Map<String, String> kv = new HashMap<String, String>() {
			{
				put("1", "high");
				put("2", "middle");
				put("3", "low");
			}
		};

		/**
		 * 例）入力値："1" => "high"<br>
		 * 変換できない値は空文字を返す
		 *
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			return kv.containsKey(value) ? kv.get(value) : "";
		}
	};

	/** そのまま返す */
	private static final TextNodeParser convPattern4 = convPatternThrough;

	/** "1"->"tls", "2"->"peap" */
	private static final TextNodeParser convPattern5 = new TextNodeParser() {
		// Used only for the EAP method; "3" or any other code gives "".
		private final Map<String, String> kv = new HashMap<String, String>() {
			{
				put("1", "tls");
				put("2", "peap");
			}
		};

		/**
		 * 例）入力値："1" => "tls"<br>
		 * 変換できない値は空文字を返す
		 *
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			return kv.containsKey(value) ? kv.get(value) : "";
		}
	};

	/** "1"->"open", "2"->"close" */
	private static final TextNodeParser convPattern6 = new TextNodeParser() {
		/**
		 * "1"->"open", "2"->"close" <br>
		 * 変換できない値は空文字を返す
		 *
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			// equalsIgnoreCase on digits acts as a plain equality test; this converter serves
			// every service-control state row and the syslog-SSL row of the SSL table.
			if ("1".equalsIgnoreCase(value)) {
				return "open";
			} else if ("2".equalsIgnoreCase(value)) {
				return "close";
			} else {
				return "";
			}
		}
	};

	/** "true"->"allow", "false"->"deny" */
	private static final TextNodeParser convPattern7 = new TextNodeParser() {
		/**
		 * "true"->"allow", "false"->"deny" <br>
		 * 変換できない値は空文字を返す
		 *
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			// Used for the IP filter mode.
			if ("true".equalsIgnoreCase(value)) {
				return "allow";
			} else if ("false".equalsIgnoreCase(value)) {
				return "deny";
			} else {
				return "";
			}
		}
	};

	/** direction "1"->"out", "2"->"in", "3"->"both" */
	private static final TextNodeParser convPattern8 = new TextNodeParser() {
		// Used for the IPsec rule communication type.
		private final Map<String, String> kv = new HashMap<String, String>() {
			{
				put("1", "out");
				put("2", "in");
				put("3", "both");
			}
		};

		/**
		 * 例）入力値："1" => "out"<br>
		 * 変換できない値は空文字を返す
		 *
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			return kv.containsKey(value) ? kv.get(value) : "";
		}
	};

	/** protocol "1"->"tcp", "2"->"udp", "3"->"icmp", "4"->"all" */
	private static final TextNodeParser convPattern9 = new TextNodeParser() {
		// Used for the IPsec rule protocol.
		private final Map<String, String> kv = new HashMap<String, String>() {
			{
				put("1", "tcp");
				put("2", "udp");
				put("3", "icmp");
				put("4", "all");
			}
		};

		/**
		 * 例）入力値："1" => "tcp"<br>
		 * 変換できない値は空文字を返す
		 *
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			return kv.containsKey(value) ? kv.get(value) : "";
		}
	};

	/** filter-mode "1"->"ipsec", "2"->"block", "3"->"permission" */
	private static final TextNodeParser convPattern10 = new TextNodeParser() {
		// Used for the IPsec rule filter mode; the IP filter section uses convPattern7 for its own
		// mode.
		private final Map<String, String> kv = new HashMap<String, String>() {
			{
				put("1", "ipsec");
				put("2", "block");
				put("3", "permission");
			}
		};

		/**
		 * 例）入力値："1" => "ipsec"<br>
		 * 変換できない値は空文字を返す
		 * 
		 * @param value
		 *            該当ノードの文字列
		 * @return 変換したノード文字列
		 */
		@Override
		public String parse(String value) {
			return kv.containsKey(value) ? kv.get(value) : "";
		}
	};

	static {
		// 変換条件テーブル（変換・参照する可能性のあるパターンを登録しておく）
		final ConvCondition[] convCondList = {
				/* セキュリティポリシ*_port_config */

				// SERVER
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER, "HTTP",
						"\\{sc-httpd\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER, "HTTP",
						"\\{sc-httpd-port\\}", convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"HTTPS", "\\{sc-httpsd\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER, "HTTPS",
						"\\{sc-httpsd-port\\}", convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"FTP Print", "\\{sc-ftpd-print\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER,
						"FTP Print", "\\{sc-ftpd-print-port\\}",
						convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"Raw Print", "\\{sc-raw-print\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER,
						"Raw Print", "\\{sc-raw-print-port\\}",
						convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER, "LPD",
						"\\{sc-lpd\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER, "LPD",
						"\\{sc-lpd-port\\}", convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER, "IPP",
						"\\{sc-ipp\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER, "IPP",
						"\\{sc-ipp-port\\}", convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"IPP-SSL", "\\{sc-ippssl\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER,
						"IPP-SSL", "\\{sc-ippssl-port\\}", convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"Tandem Output Receive", "\\{sc-tandemd\\}",
						convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER,
						"Tandem Output Receive", "\\{sc-tandemd-port\\}",
						convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"Print Release", "\\{sc-printrelease\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER,
						"Print Release", "\\{sc-printrelease-port\\}",
						convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"PC Scan", "\\{sc-remote-scan\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER,
						"PC Scan", "\\{sc-remote-scan-port\\}",
						convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"Remote Operation Panel", "\\{sc-vnc\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER,
						"Remote Operation Panel", "\\{sc-vnc-port\\}",
						convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"SNMPD", "\\{sc-snmpd\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"Telnet", "\\{sc-telnet\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"NBT/WINS", "\\{sc-wins\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER, "JCP",
						"\\{sc-jcp\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER, "RARP",
						"\\{sc-rarp\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER, "SMTP",
						"\\{sc-smtpd\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"BMLinkS", "\\{sc-bmlinks\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER, "WSD",
						"\\{sc-wsd\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"USB-Device Expansion", "\\{sc-usb-server\\}",
						convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"Sharp OSA HTTP", "\\{sc-osa-http\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER,
						"Sharp OSA HTTP", "\\{sc-osa-http-port\\}",
						convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_SERVER,
						"Sharp OSA HTTPS", "\\{sc-osa-https\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_SERVER,
						"Sharp OSA HTTPS", "\\{sc-osa-https-port\\}",
						convPatternThrough),

				// CLIENT
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT, "HTTP",
						"\\{sc-httpc\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"HTTPS", "\\{sc-httpcs\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT, "FTP",
						"\\{sc-ftp\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT, "FTPS",
						"\\{sc-ftpssl\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT, "SMTP",
						"\\{sc-smtp\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"SMTP-SSL", "\\{sc-smtpssl\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT, "POP3",
						"\\{sc-pop3\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"POP3-SSL", "\\{sc-pop3ssl\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"SNMP-TRAP", "\\{sc-snmp\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_CLIENT,
						"SNMP-TRAP", "\\{sc-snmpdc-port\\}",
						convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"Notify Job End", "\\{sc-njr\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT, "LDAP",
						"\\{sc-ldap\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"LDAP-SSL", "\\{sc-ldapssl\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"SMB/WINS", "\\{sc-smb\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT, "SNTP",
						"\\{sc-sntp\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT, "mDNS",
						"\\{sc-mdns\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"Tandem Output Send", "\\{sc-tandem\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"Data Backup(Send)", "\\{sc-data-backup\\}",
						convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"Print Release", "\\{sc-print-release-client\\}",
						convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT, "XMPP",
						"\\{sc-xmpp\\}", convPattern6),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"syslog", "\\{sc-syslog\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_CLIENT, "syslog",
						"\\{sc-port\\}", convPatternThrough),
				new ConvCondition(NKIND_SC_levelSetting, SCKIND_CLIENT,
						"syslog-SSL", "\\{sc-syslogssl\\}", convPattern6),
				new ConvCondition(NKIND_SC_portNumber, SCKIND_CLIENT,
						"syslog-SSL", "\\{sc-ssl-port\\}", convPatternThrough),

				/* セキュリティポリシ*_ip_filters */
				new ConvCondition(null, null, null, "\\{filter-status\\}",
						convPattern1),
				new ConvCondition(null, null, null, "\\{filter-mode\\}",
						convPattern7),
				new ConvCondition(null, null, null, "\\{fa-id\\}",
						convPattern4), // 1->1
				new ConvCondition(null, null, null, "\\{fa-start-address\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{fa-end-address\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{fma-id\\}",
						convPattern4), // 1->1
				new ConvCondition(null, null, null, "\\{fma-mac-address\\}",
						convPatternThrough),

				/* セキュリティポリシ*_ssl_config */
				new ConvCondition(NKIND_SSL_levelSetting, SCKIND_SERVER,
						"HTTPS", "\\{ssl.https\\}", convPattern1),
				new ConvCondition(NKIND_SSL_levelSetting, SCKIND_SERVER,
						"IPP-SSL", "\\{ssl.ipp\\}", convPattern1),
				new ConvCondition(NKIND_SSL_levelSetting, SCKIND_SERVER,
						"HTTP-TO-HTTPS", "\\{ssl.forward-https\\}",
						convPattern1),
				new ConvCondition(NKIND_SSL_levelSetting, SCKIND_CLIENT,
						"HTTPS", "\\{ssl.https-client\\}", convPattern1),
				new ConvCondition(NKIND_SSL_levelSetting, SCKIND_CLIENT,
						"FTPS", "\\{ssl.ftps\\}", convPattern1),
				new ConvCondition(NKIND_SSL_levelSetting, SCKIND_CLIENT,
						"SMTP-SSL", "\\{ssl.smtps\\}", convPattern1),
				new ConvCondition(NKIND_SSL_levelSetting, SCKIND_CLIENT,
						"POP3-SSL", "\\{ssl.pop3s\\}", convPattern1),
				new ConvCondition(NKIND_SSL_levelSetting, SCKIND_CLIENT,
						"LDAP-SSL", "\\{ssl.ldap\\}", convPattern1),
				new ConvCondition(NKIND_SSL_levelSetting, SCKIND_CLIENT,
						"syslog-SSL", "\\{ssl-syslog\\}", convPattern6),
				new ConvCondition(null, null, null, "\\{ssl.strength\\}",
						convPattern3),

				/* セキュリティポリシ*_ipsec_config */
				new ConvCondition(null, null, null, "\\{ipsec.status\\}",
						convPattern1),
				new ConvCondition(null, null, null, "\\{ipsec.shared-key\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{ipsec.lifetime\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{ipsec.lifesize\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{ipsec.timeout\\}",
						convPatternThrough),

				/* セキュリティポリシ*_ipsec_policies */
				new ConvCondition(null, null, null, "\\{policy.id\\}",
						convPattern4), // 1->1
				new ConvCondition(null, null, null, "\\{policy.name\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{policy.priority\\}",
						convPatternThrough),
				new ConvCondition(null, null, null,
						"\\{policy.source.type\\}", convPatternThrough),
				new ConvCondition(null, null, null,
						"\\{policy.source.address\\}", convPatternThrough),
				new ConvCondition(null, null, null,
						"\\{policy.source.prefix\\}", convPatternThrough),
				new ConvCondition(null, null, null,
						"\\{policy.source.port-number\\}", convPatternThrough),
				new ConvCondition(null, null, null,
						"\\{policy.destination.type\\}", convPatternThrough),
				new ConvCondition(null, null, null,
						"\\{policy.destination.address\\}", convPatternThrough),
				new ConvCondition(null, null, null,
						"\\{policy.destination.prefix\\}", convPatternThrough),
				new ConvCondition(null, null, null,
						"\\{policy.destination.port-number\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{policy.protocol\\}",
						convPattern9), // 1->4
				new ConvCondition(null, null, null, "\\{policy.direction\\}",
						convPattern8), // 1->3
				new ConvCondition(null, null, null, "\\{policy.filter-mode\\}",
						convPattern10), // 1->3
				new ConvCondition(null, null, null, "\\{policy.esp\\}",
						convPattern2), // true/false
				new ConvCondition(null, null, null,
						"\\{policy.allow-nonesp\\}", convPattern2), // true/false
				new ConvCondition(null, null, null, "\\{policy.ah\\}",
						convPattern2), // true/false
				new ConvCondition(null, null, null,
						"\\{policy.allow-nonah\\}", convPattern2), // true/false

				/* セキュリティポリシ*_ieee8021x_config */
				new ConvCondition(null, null, null, "\\{ieee8021x\\}",
						convPattern1),
				new ConvCondition(null, null, null, "\\{ieee802-type\\}",
						convPattern5),
				new ConvCondition(null, null, null,
						"\\{ieee802-authentication\\}", convPattern2), // true/false
				new ConvCondition(null, null, null, "\\{ieee802-username\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{ieee802-password\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{ieee802-timeout\\}",
						convPatternThrough),
				new ConvCondition(null, null, null, "\\{ieee802-retry\\}",
						convPatternThrough),

				/* セキュリティポリシ*_security_control_config */
				new ConvCondition(null, null, null,
						"\\{securtitycontrol-status\\}", convPattern1),

				/* セキュリティポリシ*_audit_log_config */
				new ConvCondition(null, null, null, "\\{auditlog-status\\}",
						convPattern1),

				/* セキュリティポリシ*_tracking_info_config */
				new ConvCondition(null, null, null,
						"\\{trackinginfo-status\\}", convPattern1),
				/* セキュリティポリシ*_hidden_pattern_print_config */
				new ConvCondition(null, null, null,
						"\\{hiddenPatternPrint-status\\}", convPattern1),

		};

		// 配列を連想配列化
		convMap = new HashMap<String, ConvCondition>();
		// Each row is stored under its skeletonKey, and a later row with the same key would
		// replace an earlier one; since search iterates convMap.values(), a replaced row would
		// also vanish from search. The table can use the convPattern fields because static
		// initialisers run in textual order and those fields are declared above this block.
		for (ConvCondition cond : convCondList) {
			convMap.put(cond.skeletonKey, cond);
		}
	}

	/**
	 * キーに対応する変換条件で値を変換した文字列を取得する
	 * 
	 * <pre>
	 * Map obj = {
	 *     {"key1", ConvCondition(..., parseFunc),
	 *     {"key2", ConvCondition(..., parseFunc), 
	 *     : 
	 * }
	 * obj.get("key1").parse(value) で変換処理実行可能
	 * </pre>
	 * 
	 * @param ccMap
	 *            　配列変換条件セット
	 * @param key
	 *            　コール元の配列キー
	 * @param value　文字列表現の値
	 * @return 解析した結果を返す（キーが無ければ値をそのまま返す）
	 */
	private static String get(final Map<String, ConvCondition> ccMap,
			final String key, final String value) {
		// An unknown key returns the value untouched, so a mistyped key literal disables
		// conversion for that field instead of failing.
		if (ccMap.containsKey(key)) {
			return ccMap.get(key).parse(value);
		} else {
			return value;
		}
	}

	/**
	 * Shortcut used by the section methods; every lookup goes to the static convMap built when the
	 * class is loaded.
	 */
	private static String get(final String key, final String value) {
		return get(convMap, key, value);
	}

	// 設定利用フラグ判定
	private boolean checkSettingUseFlag(String trgXml, String nodeName) {
		boolean result = false;
		try {
			// Boolean.parseBoolean is true only for "true" in any case and false for null, so a
			// missing section or flag counts as not in use.
			String useFlag = XmlUtil.getNodeValue(trgXml, nodeName);
			result = Boolean.parseBoolean(useFlag);
		} catch (Exception e) {
			// Any exception from XmlUtil is printed and logged and the flag is treated as false,
			// so a malformed section is skipped rather than failing the import.
			System.out.println(e);
			log.error(e);
		}
		return result;
	}

}
