package srdm.cloud.tcoManager.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * TCO Manager parameter file reading class
 */
public class TcoManagerSetting {
  /** Log output (declared before the instance, whose construction logs a file that cannot be read)*/
  private static final Logger LOGGER = Logger.getLogger(TcoManagerSetting.class);

  /** TCO Manager Setting Instance*/
  private static final TcoManagerSetting TCO_MANAGER_SETTING = new TcoManagerSetting();

  /** XML file name*/
  private static final String XML_TCO_MANAGER_SETTING = "/TcoManagerSetting.xml";

  /** Root node*/
  private static final String ROOT_TCO_MANAGER = "/" + "TcoManager";
  /** Xpath to MFP parameter */
  private static final String PATH_MFP_SETTING = ROOT_TCO_MANAGER + "/" + "MfpSetting";
  /** Xpath to MFP login parameter */
  private static final String PATH_MFP_LOGIN = PATH_MFP_SETTING + "/" + "MfpLogin";
  /** Xpath to MFP SOAP parameter */
  private static final String PATH_MFP_SOAP = PATH_MFP_SETTING + "/" + "MfpSoap";
  /** Xpath to MFP Export parameter */
  private static final String PATH_MFP_EXPORT = PATH_MFP_SETTING + "/" + "MfpExport";
  
  /** ServiceReport parameter Xpath */
  private static final String PATH_SERVICE_REPORT_SETTING = ROOT_TCO_MANAGER + "/" + "ServiceReportSetting";
  /** UploadCloningFile parameter Xpath */
  private static final String PATH_UPLOAD_CLONING_FILE_SETTING = ROOT_TCO_MANAGER + "/" + "UploadCloningFileSetting";
  /** ExecuteCloningFile parameter Xpath */
  private static final String PATH_EXECUTE_CLONING_FILE_SETTING = ROOT_TCO_MANAGER + "/" + "ExecuteCloningFileSetting";
  /** GetSecuritySnapshot parameter Xpath */
  private static final String PATH_GET_SECURITY_SNAPSHOT_SETTING = ROOT_TCO_MANAGER + "/" + "GetSecuritySnapshotSetting";
  /** CheckSecurity parameter Xpath */
  private static final String PATH_CHECK_SECURITY_SETTING = ROOT_TCO_MANAGER + "/" + "CheckSecuritySetting";
  /** ManagePower parameter Xpath */
  private static final String PATH_MANAGE_POWER_SETTING = ROOT_TCO_MANAGER + "/" + "ManagePowerSetting";
  /** PushSecurityLevel parameter Xpath */
  private static final String PATH_PUSH_SECURITY_LEVEL_SETTING = ROOT_TCO_MANAGER + "/" + "PushSecurityLevelSetting";
  /** CheckMFPPassword parameter Xpath */
  private static final String PATH_CHECK_MFP_PASSWORD_SETTING = ROOT_TCO_MANAGER + "/" + "CheckMFPPasswordSetting";

  /** ConnectionTimeout parameter Xpath */
  private static final String TEXT_CONNECTION_TIMEOUT = "/" + "ConnectionTimeout" + "/text()";
  /**   ReadTimeout parameter Xpath */
  private static final String TEXT_READ_TIMEOUT = "/" + "ReadTimeout" + "/text()";
  /**   RetryCount parameter Xpath */
  private static final String TEXT_RETRY_COUNT = "/" + "RetryCount" + "/text()";
  /**   RetrySnapshot parameter Xpath */
  private static final String TEXT_RETRY_SNAPSHOT = "/" + "RetrySnapshot" + "/text()";
  /**   DelayForSnapshot parameter Xpath */
  private static final String TEXT_DELAY_FOR_SNAPSHOT = "/" + "DelayForSnapshot" + "/text()";
  /** DelayForRetry parameter Xpath */
  private static final String TEXT_DELAY_FOR_RETRY = "/" + "DelayForRetry" + "/text()";
  /** MfpAccessThread parameter Xpath */
  private static final String TEXT_MFP_ACCESS_THREAD = "/" + "MfpAccessThread" + "/text()";
  
  /** MFP Login ConnectionTimeout Xpath */
  private static final String EVAL_MFP_LOGIN_CONNECTION_TIMEOUT = PATH_MFP_LOGIN + TEXT_CONNECTION_TIMEOUT;
  /** MFP Login ReadTimeout Xpath */
  private static final String EVAL_MFP_LOGIN_READ_TIMEOUT = PATH_MFP_LOGIN + TEXT_READ_TIMEOUT;
  /** MFP SOAP ConnectionTimeout Xpath */
  private static final String EVAL_MFP_SOAP_CONNECTION_TIMEOUT = PATH_MFP_SOAP + TEXT_CONNECTION_TIMEOUT;
  /** MFP SOAP ReadTimeout Xpath */
  private static final String EVAL_MFP_SOAP_READ_TIMEOUT = PATH_MFP_SOAP + TEXT_READ_TIMEOUT;
  /** MFP Export ConnectionTimeout Xpath */
  private static final String EVAL_MFP_EXPORT_CONNECTION_TIMEOUT = PATH_MFP_EXPORT + TEXT_CONNECTION_TIMEOUT;
  /** MFP Export ReadTimeout Xpath */
  private static final String EVAL_MFP_EXPORT_READ_TIMEOUT = PATH_MFP_EXPORT + TEXT_READ_TIMEOUT;
  
  /** The number of ServiceReport retry  Xpath */
  private static final String EVAL_SERVICE_REPORT_RETRY_COUNT = PATH_SERVICE_REPORT_SETTING + TEXT_RETRY_COUNT;
  /** SrerviceReport retry delay Xpath*/
  private static final String EVAL_SERVICE_REPORT_DELAY_FOR_RETRY = PATH_SERVICE_REPORT_SETTING + TEXT_DELAY_FOR_RETRY;
  /** UploadCloningFile retry count Xpath*/
  private static final String EVAL_UPLOAD_CLONING_FILE_RETRY_COUNT = PATH_UPLOAD_CLONING_FILE_SETTING + TEXT_RETRY_COUNT;
  /** ExecuteCloningFile retry count Xpath*/
  private static final String EVAL_EXECUTE_CLONING_FILE_RETRY_COUNT = PATH_EXECUTE_CLONING_FILE_SETTING + TEXT_RETRY_COUNT;
  /** GetSecuritySnapshot retry count Xpath*/
  private static final String EVAL_GET_SECURITY_SNAPSHOT_RETRY_COUNT = PATH_GET_SECURITY_SNAPSHOT_SETTING + TEXT_RETRY_COUNT;
  /** CheckSecurity retry count Xpath*/
  private static final String EVAL_CHECK_SECURITY_RETRY_COUNT = PATH_CHECK_SECURITY_SETTING + TEXT_RETRY_COUNT;
  /** ManagePower retry count Xpath*/
  private static final String EVAL_MANAGE_POWER_RETRY_COUNT = PATH_MANAGE_POWER_SETTING + TEXT_RETRY_COUNT;
  /** PushSecurityLevel retry count Xpath*/
  private static final String EVAL_PUSH_SECURITY_LEVEL_RETRY_COUNT = PATH_PUSH_SECURITY_LEVEL_SETTING + TEXT_RETRY_COUNT;
  /** CheckMFPPassword retry count Xpath*/
  private static final String EVAL_CHECK_MFP_PASSWORD_RETRY_COUNT = PATH_CHECK_MFP_PASSWORD_SETTING + TEXT_RETRY_COUNT;
  
  /** PushSecurityLevel get Snapshot delay Xpath*/
  private static final String EVAL_PUSH_SECURITY_LEVEL_DELAY_FOR_SNAPSHOT = PATH_PUSH_SECURITY_LEVEL_SETTING + TEXT_DELAY_FOR_SNAPSHOT;
  /** PushSecurityLevel retry count for getting snapshot Xpath*/
  private static final String EVAL_PUSH_SECURITY_LEVEL_RETRY_SNAPSHOT = PATH_PUSH_SECURITY_LEVEL_SETTING + TEXT_RETRY_SNAPSHOT;
  
  /** ExecuteCloningFile MFP access thread count Xpath*/
  private static final String EVAL_EXECUTE_CLONING_FILE_MFP_ACCESS_THREAD = PATH_EXECUTE_CLONING_FILE_SETTING + TEXT_MFP_ACCESS_THREAD;
  /** GetSecuritySnapshot MFP access thread count Xpath*/
  private static final String EVAL_GET_SECURITY_SNAPSHOT_MFP_ACCESS_THREAD = PATH_GET_SECURITY_SNAPSHOT_SETTING + TEXT_MFP_ACCESS_THREAD;
  /** CheckSecurity MFP access thread count Xpath*/
  private static final String EVAL_CHECK_SECURITY_MFP_ACCESS_THREAD = PATH_CHECK_SECURITY_SETTING + TEXT_MFP_ACCESS_THREAD;
  /** ManagePower MFP access thread count Xpath*/
  private static final String EVAL_MANAGE_POWER_MFP_ACCESS_THREAD = PATH_MANAGE_POWER_SETTING + TEXT_MFP_ACCESS_THREAD;
  /** PushSecurityLevel MFP access thread count Xpath*/
  private static final String EVAL_PUSH_SECURITY_LEVEL_MFP_ACCESS_THREAD = PATH_PUSH_SECURITY_LEVEL_SETTING + TEXT_MFP_ACCESS_THREAD;
  /** CheckMFPPassword MFP access thread count Xpath*/
  private static final String EVAL_CHECK_MFP_PASSWORD_MFP_ACCESS_THREAD = PATH_CHECK_MFP_PASSWORD_SETTING + TEXT_MFP_ACCESS_THREAD;


  /** TCO Manager Setting */
  private Document document = null;

  /**
   * Constructor
   */
  private TcoManagerSetting() {
    // The singleton constant is created during class initialization, so the XML file is read and
    // parsed exactly once per class loader. Later edits to the file are not seen until the class
    // is loaded again.
    initialize();
  }

  /**
   * Init process
   * Load configuration file
   */
  private void initialize() {
    // getResourceAsStream returns null when the file is not on the classpath. parse(null) then
    // throws the IllegalArgumentException caught below, so a missing file leaves document null
    // instead of failing class loading.
    try (InputStream is = getClass().getResourceAsStream(XML_TCO_MANAGER_SETTING)) {
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // This disallows DOCTYPE declarations, so the settings file cannot pull in external
      // entities. A file that contains a DOCTYPE is rejected with a SAXException, and document
      // stays null.
      dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

      // The document is only assigned after a successful parse. On any failure it remains null,
      // and every later XPath lookup against it goes to the getters' catch blocks, so each getter
      // returns its default.
      this.document = dbFactory.newDocumentBuilder().parse(is);
    } catch (IllegalArgumentException | FactoryConfigurationError | ParserConfigurationException | IOException | SAXException e) {
      // This is logged only, not rethrown. A bad or missing file therefore shows up as default
      // values everywhere: 0 for timeouts and retries, 100 for delays, 1 for thread counts.
      LOGGER.error("An unexpected error", e);
    }
  }

  /**
   * Get instance of TCO Manager Setting
   * @return TcoManagerSetting instance
   */
  public static TcoManagerSetting getInstance() {
    return TCO_MANAGER_SETTING;
  }

  /**
   * Get the results of evaluating paths as strings
   * @param path  XPath path to element
   * @return  Evaluated string
   * @throws Exception
   */
  private String getText(String path) throws Exception {
    String text = null;
    // A new XPath object is built on every call instead of being cached in a field. XPath
    // instances are not thread-safe, and the getters may be called from several threads.
    XPath xPath = XPathFactory.newInstance().newXPath();
    // The path ends in /text(), so the matched node is the element's first text child. Only the
    // first match is used if the element is repeated.
    Node node = (Node) xPath.evaluate(path, this.document, XPathConstants.NODE);
    if (node != null) {
      // getNodeValue returns the raw text with no trimming. Whitespace around the number makes
      // Integer.parseInt throw, and the caller then returns its default.
      text = node.getNodeValue();
    }
    // This returns null when the element is absent or empty, since an empty element has no text
    // node.
    return text;
  }

  /**
   * Get integer value of XPath path
   * @param path  XPath path of target node
   * @return  Integer value. 0 if the node is missing; negative values become 0
   * @throws Exception
   */
  private int getInt(String path) throws Exception {
    int value = 0;
    String text = this.getText(path);
    if (text != null) {
      // Non-numeric text throws NumberFormatException out of this method. The public getter
      // catches it and returns 0.
      value = Integer.parseInt(text);
      // Negative values are clamped, so "-3" yields 0. Callers can rely on a result of 0 or more
      // from this path, but not on an upper bound.
      if (value < 0) {
        value = 0;
      }
    }
    return value;
  }

  /**
   * MFP Login connection timeout,  Return Integer
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFP ログオン時の接続タイムアウト時間
   */
  public int getMfpLoginConnectionTimeout() {
    int timeout = 0;
    try {
      // A timeout of 0 is returned both when it is configured and when it is missing or invalid.
      // The caller cannot tell these cases apart.
      timeout = this.getInt(EVAL_MFP_LOGIN_CONNECTION_TIMEOUT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return timeout;
  }

  /**
   * MFP Login read timeout,  Return Integer
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFP ログオン時の読み取りタイムアウト時間
   */
  public int getMfpLoginReadTimeout() {
    int timeout = 0;
    try {
      timeout = this.getInt(EVAL_MFP_LOGIN_READ_TIMEOUT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return timeout;
  }

  /**
   * MFP SOAP connection timeout,  Return Integer
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFP SOAP通信時の接続タイムアウト時間
   */
  public int getMfpSoapConnectionTimeout() {
    int timeout = 0;
    try {
      timeout = this.getInt(EVAL_MFP_SOAP_CONNECTION_TIMEOUT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return timeout;
  }

  /**
   * MFP SOAP read timeout,  Return Integer
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFP SOAP通信時の読み取りタイムアウト時間
   */
  public int getMfpSoapReadTimeout() {
    int timeout = 0;
    try {
      timeout = this.getInt(EVAL_MFP_SOAP_READ_TIMEOUT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return timeout;
  }

  /**
   * MFP Export connection timeout,  Return Integer
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFP Export通信時の接続タイムアウト時間
   */
  public int getMfpExportConnectionTimeout() {
    int timeout = 0;
    try {
      timeout = this.getInt(EVAL_MFP_EXPORT_CONNECTION_TIMEOUT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return timeout;
  }

  /**
   * MFP Export read timeout,  Return Integer
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFP Export読み取りタイムアウト時間
   */
  public int getMfpExportReadTimeout() {
    int timeout = 0;
    try {
      timeout = this.getInt(EVAL_MFP_EXPORT_READ_TIMEOUT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return timeout;
  }
  
  /**
   * parameter ServiceReport execute retry count
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  サービスレポートのリトライ実行回数
   */
  public int getServiceReportRetryCount() {
    int nRetryCount = 0;
    try {
      // When the element is absent, the result is 0 with no log entry. Only parse and XPath
      // failures are logged.
      nRetryCount = this.getInt(EVAL_SERVICE_REPORT_RETRY_COUNT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nRetryCount;
  }

  /**
   * parameter UploadCloningFileFromMFP execute retry count
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFPからクローニングファイルを回収のリトライ実行回数
   */
  public int getUploadCloningFileFromMFPRetryCount() {
    int nRetryCount = 0;
    try {
      nRetryCount = this.getInt(EVAL_UPLOAD_CLONING_FILE_RETRY_COUNT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nRetryCount;
  }
  
  /**
   * parameter ExecuteCloningFileFromMFP execute retry count
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFPにクローニングファイルを展開ののリトライ実行回数
   */
  public int getExecuteCloningFileFromMFPRetryCount() {
    int nRetryCount = 0;
    try {
      nRetryCount = this.getInt(EVAL_EXECUTE_CLONING_FILE_RETRY_COUNT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nRetryCount;
  }
  
  /**
   * parameter GetSecuritySnapshot execute retry count
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return   MFPのスナップショット（セキュリティー関連の設定情報）取得のリトライ実行回数
   */
  public int getGetSecuritySnapshotRetryCount() {
    int nRetryCount = 0;
    try {
      nRetryCount = this.getInt(EVAL_GET_SECURITY_SNAPSHOT_RETRY_COUNT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nRetryCount;
  }
  
  /**
   * parameter CheckSecurity execute retry count
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFPのセキュリティーレベルと設定の適合性チェックのリトライ実行回数
   */
  public int getCheckSecurityRetryCount() {
    int nRetryCount = 0;
    try {
      nRetryCount = this.getInt(EVAL_CHECK_SECURITY_RETRY_COUNT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nRetryCount;
  }
  
  /**
   * parameter ManagePower execute retry count
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFPの電源状態監視のリトライ実行回数
   */
  public int getManagePowerRetryCount() {
    int nRetryCount = 0;
    try {
      nRetryCount = this.getInt(EVAL_MANAGE_POWER_RETRY_COUNT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nRetryCount;
  }
  
  /**
   * parameter PushSecurityLevel execute retry count
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  MFPにセキュリティーレベルを設定のリトライ実行回数
   */
  public int getPushSecurityLevelRetryCount() {
    int nRetryCount = 0;
    try {
      nRetryCount = this.getInt(EVAL_PUSH_SECURITY_LEVEL_RETRY_COUNT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nRetryCount;
  }
  
  /**
   * parameter CheckMFPPassword execute retry count
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return  運用管理者のパスワードとMFPのパスワードの一致チェックのリトライ実行回数
   */
  public int getCheckMFPPasswordRetryCount() {
    int nRetryCount = 0;
    try {
      nRetryCount = this.getInt(EVAL_CHECK_MFP_PASSWORD_RETRY_COUNT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nRetryCount;
  }
  
  /**
   * parameter PushSecurityLevel execute snapshot delay time
   * If there is no description, or failed to get it or converting to the number, return 100.
   * @return  PushSecurityLevelのリトライ間のスナップショット取得処理のディレイ時間ms
   */
  public int getPushSecurityLevelDelayForSnapshot() {
    // Unlike the getInt-based getters, this parses the text directly. A missing element passes
    // null to parseInt, which throws and leaves the default of 100 (with an error logged). A
    // negative value is returned as is, not clamped.
    int nDelay = 100;
    try {
      String text = this.getText(EVAL_PUSH_SECURITY_LEVEL_DELAY_FOR_SNAPSHOT);
      nDelay = Integer.parseInt(text);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nDelay;
  }
  
  /**
   * parameter PushSecurityLevel execute snapshot retry count
   * If there is no description, or failed to get it or converting to the number, return 0.
   * @return PushSecurityLevelのスナップショット取得処理のリトライ回数
   */
  public int getPushSecurityLevelRetrySnapshot() {
    int nRetryCount = 0;
    try {
      // This goes through getInt, so a missing element gives 0 and a negative value is clamped to
      // 0.
      nRetryCount = this.getInt(EVAL_PUSH_SECURITY_LEVEL_RETRY_SNAPSHOT);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nRetryCount;
  }
  
  /**
   * parameter ServiceReport retry delay time
   * If there is no description, or failed to get it or converting to the number, return 100.
   * @return サービスレポートのリトライ間のディレイ時間
   */
  public int getServiceReportDelayForRetry() {
    // Same pattern as the snapshot delay: 100 on a missing or invalid value, and no clamping, so
    // "-5" is returned as -5.
    int nDelay = 100;
    try {
      String text = this.getText(EVAL_SERVICE_REPORT_DELAY_FOR_RETRY);
      nDelay = Integer.parseInt(text);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nDelay;
  }

  /**
   * parameter ExecuteCloningFileFromMFP access MFP thread count
   * If there is no description, or failed to get it or converting to the number, return 1.
   * @return MFPにクローニングファイルを展開の処理の並列起動数
   */
  public int getMfpAccessThreadForExecuteCloningFile() {
    // The default of 1 only covers missing or non-numeric text. A configured "0" or a negative
    // value is returned unchanged, because this does not go through getInt.
    int nThread = 1;
    try {
      String text = this.getText(EVAL_EXECUTE_CLONING_FILE_MFP_ACCESS_THREAD);
      nThread = Integer.parseInt(text);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nThread;
  }

  /**
   * parameter GetSecuritySnapshot access MFP thread count
   * If there is no description, or failed to get it or converting to the number, return 1.
   * @return MFPのスナップショット（セキュリティー関連の設定情報）取得の処理の並列起動数
   */
  public int getMfpAccessThreadForGetSecuritySnapshot() {
    int nThread = 1;
    try {
      String text = this.getText(EVAL_GET_SECURITY_SNAPSHOT_MFP_ACCESS_THREAD);
      nThread = Integer.parseInt(text);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nThread;
  }

  /**
   * parameter CheckSecurity access MFP thread count
   * If there is no description, or failed to get it or converting to the number, return 1.
   * @return MFPのセキュリティーレベルと設定の適合性チェックの処理の並列起動数
   */
  public int getMfpAccessThreadForCheckSecurity() {
    int nThread = 1;
    try {
      String text = this.getText(EVAL_CHECK_SECURITY_MFP_ACCESS_THREAD);
      nThread = Integer.parseInt(text);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nThread;
  }

  /**
   * parameter ManagePower access MFP thread count
   * If there is no description, or failed to get it or converting to the number, return 1.
   * @return MFPの電源状態監視の処理の並列起動数
   */
  public int getMfpAccessThreadForManagePower() {
    int nThread = 1;
    try {
      String text = this.getText(EVAL_MANAGE_POWER_MFP_ACCESS_THREAD);
      nThread = Integer.parseInt(text);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nThread;
  }

  /**
   * parameter PushSecurityLevel access MFP thread count
   * If there is no description, or failed to get it or converting to the number, return 1.
   * @return MFPにセキュリティーレベルを設定の処理の並列起動数
   */
  public int getMfpAccessThreadForPushSecurityLevel() {
    int nThread = 1;
    try {
      String text = this.getText(EVAL_PUSH_SECURITY_LEVEL_MFP_ACCESS_THREAD);
      nThread = Integer.parseInt(text);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nThread;
  }

  /**
   * parameter CheckMFPPassword access MFP thread count
   * If there is no description, or failed to get it or converting to the number, return 1.
   * @return 運用管理者のパスワードとMFPのパスワードの一致チェックの処理の並列起動数
   */
  public int getMfpAccessThreadForCheckMfpPassword() {
    int nThread = 1;
    try {
      String text = this.getText(EVAL_CHECK_MFP_PASSWORD_MFP_ACCESS_THREAD);
      nThread = Integer.parseInt(text);
    } catch (Exception e) {
      LOGGER.error("An unexpected error", e);
    }
    return nThread;
  }

  
  
  /**
   * @param args  nothing
   */
  public static void main(String[] args) {
    // getInstance returns the already-initialized singleton. Nothing new is parsed here.
    TcoManagerSetting setting = TcoManagerSetting.getInstance();
    setting.test();
  }

  /**
   * debug execute 
   */
  public void test() {
    // getResource returns null when the file is absent, so the next line throws
    // NullPointerException in that case.
    URL url = this.getClass().getResource(XML_TCO_MANAGER_SETTING);
    System.out.println(url.getFile());

    System.out.println(TcoManagerSetting.getInstance().getServiceReportRetryCount());
    System.out.println(TcoManagerSetting.getInstance().getUploadCloningFileFromMFPRetryCount());
    System.out.println(TcoManagerSetting.getInstance().getGetSecuritySnapshotRetryCount());
    System.out.println(TcoManagerSetting.getInstance().getCheckSecurityRetryCount());
    System.out.println(TcoManagerSetting.getInstance().getManagePowerRetryCount());
    System.out.println(TcoManagerSetting.getInstance().getPushSecurityLevelRetryCount());
    System.out.println(TcoManagerSetting.getInstance().getPushSecurityLevelDelayForSnapshot());
    System.out.println(TcoManagerSetting.getInstance().getCheckMFPPasswordRetryCount());
  }

}
