/*
 * Defines MFP-specific error codes and their English texts, linking code ERROR_Ennnn to message
 * ERROR_Ennnn_01 by name. Every code string carries an MFP_ prefix, so MFP_E0001 here never equals
 * E0001 from IPauErrorConstants even though the constant names match; code that imports both
 * classes must qualify the names.
 */
package srdm.cloud.common.tco.constants;

public final class IPauMFPErrorConstants {

	/**
	 * Each of the nine codes here has exactly one text in ErrorMessage, always with suffix _01.
	 */
	public static final String ERROR_E0001 = "MFP_E0001";
	public static final String ERROR_E0002 = "MFP_E0002";
	public static final String ERROR_E0003 = "MFP_E0003";
	public static final String ERROR_E0004 = "MFP_E0004";
	public static final String ERROR_E0005 = "MFP_E0005";
	public static final String ERROR_E0006 = "MFP_E0006";
	public static final String ERROR_E0007 = "MFP_E0007";
	public static final String ERROR_E0008 = "MFP_E0008";
	public static final String ERROR_E0009 = "MFP_E0009";

  /**
   * 	エラーコードに対するエラーの内容を定義
   */
	public static class ErrorMessage {

    // 想定外のエラーが発生しました。
		public static final String ERROR_E0001_01 = "An unexpected error.";

    //MFPと接続できなかったエラーの場合
		public static final String ERROR_E0002_01 = "MFP Unable to connect.";

    //タイムアウトエラーの場合
		public static final String ERROR_E0003_01 = "Timeout.";

    // SOAPのリクエストに誤りがあります。　
		public static final String ERROR_E0004_01 = "There was an error in the request of SOAP.";

    // MFPログインができませんでした。
		public static final String ERROR_E0005_01 = "I failed to log-in process of the MFP.";

    // MFP故障コード生成機
		public static final String ERROR_E0006_01 = "MFP failure code generator.";

    // ステータスコード異常
		public static final String ERROR_E0007_01 = "Status code error.";

    // 通信に必要な情報が存在しない
		public static final String ERROR_E0008_01 = "Information required for communication does not exist.";

    // 認証失敗
		public static final String ERROR_E0009_01 = "Authentication failed";
	}
}
