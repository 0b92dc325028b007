/*
 * Builds configuration file paths once, when the class loads, from the catalina.home system
 * property and returns them through static getters. Every file path sits under the srdmConf
 * directory below that base, while the client certificate directory sits under var/ipau below it.
 * If catalina.home is unset, string concatenation turns the null into the text "null" at the start
 * of each path.
 */
package srdm.cloud.idpManager.iot;

/**
 * Propertiesファイルのパス情報定義クラス
 */
public class Config {
	/** catalina.homeのパス[String] */
	private static final String baseDir = System.getProperties().getProperty("catalina.home");
	/**
	 * Ends in a slash so that file names can be appended directly.
	 */
	private static final String configDir = baseDir + "/srdmConf/";

	/** 運用状況レポート機能-検知項目別設定カスタムファイルのフルパス */
	private static final String srdmCustomPropFile = configDir + "srdmCustom.properties";

	/** クライアント証明書のパス */
	private static final String clientSertPath = baseDir + "/var/ipau/clientCert/";

	/** Barokerへの接続設定のあるprop */
	private static final String brokerConfigPropFile = configDir + "StatusReportBrokerConfig.properties";

	/** 運用状態通知機能のIdpManage側設定があるprop */
	private static final String idpManagerPropFile = configDir + "operationalStatusReport.properties";

	/** 運用状態通知機能のAgent側設定があるprop */
	private static final String grouAgentConfigPropFile = configDir + "StatusReportIDConfig.properties";

	/** 定期実行ログ削除のカスタムファイルのフルパス */
	private static final String deleteLogCustomPropFile = configDir + "deleteLog_custom.properties";

	/**
	 * 運用状況レポート検知項目毎の設定ファイルのパスを取得する
	 * @return 運用状況レポート検知項目毎の設定ファイルのパス
	 */
	public static String getStatusReportPropPath() {
		// Unlike the other getters, this one turns forward slashes into backslashes: a base of
		// C:/tomcat gives C:\tomcat\srdmConf\operationalStatusReport.properties. The other getters
		// return their paths unchanged.
		return idpManagerPropFile.replace("/", "\\");
	}

	/**
	 * 運用状況レポート機能-検知項目別設定カスタムファイルのパスを返す
	 * @return カスタムファイルのパス
	 */
	public static String getSrdmCustomPropPath() {
		return srdmCustomPropFile;
	}

	/**
	 * クライアント証明書のパスを返す
	 * @return クライアント証明書のパス
	 */
	public static String getClientCertPath() {
		return clientSertPath;
	}

	/**
	 * Barokerへの接続設定のあるpropのパスを返す
	 * @return Barokerへの接続設定のあるpropのパス
	 */
	public static String getBrokerConfigPath() {
		return brokerConfigPropFile;
	}

	/**
	 * 運用状態通知機能のAgent側設定があるpropのパスを返す
	 * @return 運用状態通知機能のAgent側設定があるpropのパス
	 */
	public static String getIDConfigPath() {
		return grouAgentConfigPropFile;
	}

	/**
	 * 定期実行ログ削除のカスタムファイルのパスを返す
	 * @return 定期実行ログ削除のカスタムファイルのパス
	 */
	public static String getDeleteLogCustomPropPath() {
	    return deleteLogCustomPropFile;
	}
}
