/*
 * Defines short error code strings and, in the nested ErrorMessage class, English texts for them.
 * Codes and texts are tied only by naming: message constant ERROR_Ennnn_kk belongs to code
 * ERROR_Ennnn, and the kk suffix separates several texts filed under one code. Each code's value
 * is exactly the tail of its own constant name, so the string that is sent or compared matches
 * what a reader sees in the name.
 */
package srdm.cloud.common.tco.constants;

public final class IPauErrorConstants {
	/**
	 * Carries two texts in ErrorMessage, one general and one for database failures, so the code
	 * alone does not say which of the two occurred.
	 */
	public static final String ERROR_E0001 = "E0001";
	/**
	 * Codes E0002 through E0010 each have exactly one text, with suffix _01.
	 */
	public static final String ERROR_E0002 = "E0002";
	public static final String ERROR_E0003 = "E0003";
	public static final String ERROR_E0004 = "E0004";
	public static final String ERROR_E0005 = "E0005";
	public static final String ERROR_E0006 = "E0006";
	public static final String ERROR_E0007 = "E0007";
	public static final String ERROR_E0008 = "E0008";
	public static final String ERROR_E0009 = "E0009";
	public static final String ERROR_E0010 = "E0010";
	/**
	 * Shared by three required-value texts: field required, field null, and no specification
	 * given.
	 */
	public static final String ERROR_E0011 = "E0011";
	public static final String ERROR_E0012 = "E0012";
	public static final String ERROR_E0013 = "E0013";
	/**
	 * Carries four texts: range, mode, type and format problems all report under this single code.
	 */
	public static final String ERROR_E0014 = "E0014";
	public static final String ERROR_E0015 = "E0015";
	public static final String ERROR_E0016 = "E0016";
	public static final String ERROR_E0017 = "E0017";
	/**
	 * Carries two texts, a bad node selection and a general invalid input.
	 */
	public static final String ERROR_E0018 = "E0018";
	/**
	 * Carries three texts: not found, a service report retrieval failure, and a duplicated filter
	 * name.
	 */
	public static final String ERROR_E0019 = "E0019";
	/**
	 * Carries five texts, one each for failed registration, acquisition, start, stop and removal.
	 */
	public static final String ERROR_E0020 = "E0020";
	public static final String ERROR_E0021 = "E0021";
	public static final String ERROR_E0022 = "E0022";
	public static final String ERROR_E0023 = "E0023";
	public static final String ERROR_E0024 = "E0024";
	public static final String ERROR_E0025 = "E0025";
	/**
	 * Carries two texts: a session timeout and a system stop.
	 */
	public static final String ERROR_E0026 = "E0026";
	public static final String ERROR_E0027 = "E0027";
	public static final String ERROR_E0028 = "E0028";
	public static final String ERROR_E0029 = "E0029";
	public static final String ERROR_E0030 = "E0030";
	public static final String ERROR_E0031 = "E0031";
	public static final String ERROR_E0032 = "E0032";
	public static final String ERROR_E0033 = "E0033";
	public static final String ERROR_E0034 = "E0034";
	public static final String ERROR_E0035 = "E0035";
	public static final String ERROR_E0036 = "E0036";
	public static final String ERROR_E0037 = "E0037";
	public static final String ERROR_E0038 = "E0038";
	public static final String ERROR_E0039 = "E0039";
	public static final String ERROR_E0040 = "E0040";
	public static final String ERROR_E0041 = "E0041";
	public static final String ERROR_E0042 = "E0042";
	public static final String ERROR_E0043 = "E0043";
	public static final String ERROR_E0044 = "E0044";
	/**
	 * Carries two texts: an unsupported operation and an invalid SIM code.
	 */
	public static final String ERROR_E0045 = "E0045";
	/**
	 * Its text equals the second E0026 text, so only the code, not the message, tells the two
	 * cases apart.
	 */
	public static final String ERROR_E0046 = "E0046";
	public static final String ERROR_E0047 = "E0047";
	/**
	 * ErrorMessage defines no text for this code; its entries go from E0047 straight to E0049.
	 */
	public static final String ERROR_E0048 = "E0048";
	public static final String ERROR_E0049 = "E0049";
	public static final String ERROR_E0050 = "E0050";
	/**
	 * Carries two texts: a wrong file extension and a wrong file format.
	 */
	public static final String ERROR_E0051 = "E0051";
	public static final String ERROR_E0052 = "E0052";
	/**
	 * Carries two texts, for too many upload attempts and too many download attempts.
	 */
	public static final String ERROR_E0053 = "E0053";
	public static final String ERROR_E0054 = "E0054";
	public static final String ERROR_E0055 = "E0055";
	public static final String ERROR_E0056 = "E0056";
	/**
	 * ErrorMessage defines texts only up to E0056, so this code, the two after it and E0096 have
	 * no text there.
	 */
	public static final String ERROR_E0057 = "E0057";
	public static final String ERROR_E0058 = "E0058";
	public static final String ERROR_E0059 = "E0059";
	/**
	 * Breaks the consecutive numbering, though its value follows the same rule as the others and
	 * equals E0096.
	 */
	public static final String ERROR_E0096 = "E0096";
	
/** 
 * 	エラーコードに対するエラーの内容を定義
 */	
	public static class ErrorMessage {
  	//システムエラー
  	public static final String ERROR_E0001_01 = "An unexpected error";
  	/**
  	 * Second text under E0001, kept separate from the general unexpected-error text so that
  	 * database failures can be reported distinctly under the same code.
  	 */
  	public static final String ERROR_E0001_02 = "DB Error";
  	
  	//サーバ通信エラー
  	public static final String ERROR_E0002_01 = "Server communication error";
  	
		// リクエスト偽装エラー
  	public static final String ERROR_E0003_01 = "Response fraud";

		// JSONパースエラー
  	public static final String ERROR_E0004_01 = "Parse Error";
  	
		// JSON項目エラー
  	public static final String ERROR_E0005_01 = "JSON item error";
  	
  	// 未知のコマンドエラー
  	public static final String ERROR_E0006_01 = "Unknown command error";

  	// デバイス未発見エラー
  	public static final String ERROR_E0007_01 = "Device undiscovered error";

  	// 検索対象デバイス未設定エラー
  	public static final String ERROR_E0008_01 = "Search target device not configured error";

  	// 検索条件未設定エラー
  	public static final String ERROR_E0009_01 = "Search conditions not set error";

  	// 検索条件エラー
  	public static final String ERROR_E0010_01 = "Search condition error ";
  	
  	// 必須エラー
  	public static final String ERROR_E0011_01 = "This field is required.";
  	/**
  	 * The first three E0011 texts distinguish a field that is absent from one that is present but
  	 * null.
  	 */
  	public static final String ERROR_E0011_02 = "This field is null.";
  	/**
  	 * Third E0011 text, used when no specification is given at all rather than when a single field
  	 * is empty.
  	 */
  	public static final String ERROR_E0011_03 = "There is no specification.";

  	// 数値チェックエラー
  	public static final String ERROR_E0012_01 = "Numerical check error";

  	// Pattern エラー
  	public static final String ERROR_E0013_01 = "Pattern error";

  	// Range エラー
  	public static final String ERROR_E0014_01 = "Range error";
  	/**
  	 * From here on, E0014 also covers mode, type and format checks, not only numeric ranges.
  	 */
  	public static final String ERROR_E0014_02 = "It is not in the correct mode.";
  	public static final String ERROR_E0014_03 = "Invalid Type";
  	public static final String ERROR_E0014_04 = "Invalid Format.";

  	// Minimum エラー
  	public static final String ERROR_E0015_01 = "Minimum error";

  	// Maximum エラー
  	public static final String ERROR_E0016_01 = "Maximum error";
  	
  	// 入力値整合エラー
  	public static final String ERROR_E0017_01 = "Input value correlation error";
  	
  	// Bad NODE Select
  	public static final String ERROR_E0018_01 = "Bad NODE Select";
  	
  	// Invalid Input
  	public static final String ERROR_E0018_02 = "Invalid Input";
  	
  	// Not exist
  	public static final String ERROR_E0019_01 = "Not exist";
  	/**
  	 * Filed under E0019 next to the not-exist text, although it reports a failed retrieval.
  	 */
  	public static final String ERROR_E0019_02 = "Get Service Report Error";
  	
		// 重複エラー
  	public static final String ERROR_E0019_03 = "Duplication filterName";
  	
  	// Registration failure
  	public static final String ERROR_E0020_01 = "Registration failure";
  	
  	// Acquisition failure
  	public static final String ERROR_E0020_02 = "Acquisition failure";
  	
  	// Start failure
  	public static final String ERROR_E0020_03 = "Start failure";
  	
  	// Stop failure
  	public static final String ERROR_E0020_04 = "Stop failure";
  	
  	// Failed to remove
  	public static final String ERROR_E0020_05 = "Failed to remove";
  	  	
		// ログイン必须エラー
  	public static final String ERROR_E0021_01 = "Login indispensable error";
  	
		// ログイン不正エラー
  	public static final String ERROR_E0022_01 = "Login improper error";
  	
		// アクセス不正エラー
  	public static final String ERROR_E0023_01 = "Access improper error";
  	
  	// 操作権限がありません。
  	public static final String ERROR_E0024_01 = "Permission Required.";
  	
		// バリデーションエラー
  	public static final String ERROR_E0025_01 = "Authentication error not";
  	
 	// APIのセッションタイムアウトエラー
  	public static final String ERROR_E0026_01 = "Session timeout error";
  	
  	// SYSTEM Stop
  	public static final String ERROR_E0026_02 = "System Stop";
  	
		// 排他エラー
  	public static final String ERROR_E0027_01 = "Exclusive control error";
  	
		// 有効期限切れエラー
  	public static final String ERROR_E0028_01 = "Term-of-validity error";
  	
  	// 不正なパターン
  	public static final String ERROR_E0029_01 = "Invalid pattern";
  	
  	// 日付不正エラー
  	public static final String ERROR_E0030_01 = "Date unjust error";

  	// ファイルなしエラー
  	public static final String ERROR_E0031_01 = "FileNotFound error";
  	
  	// I/O エラー
  	public static final String ERROR_E0032_01 = "I/O error";
  	
  	// アップロードファイルサイズ超過エラー
  	public static final String ERROR_E0033_01 = "An excess of upload file size";

  	// アップロードファイルサイズ0byte エラー
  	public static final String ERROR_E0034_01 = "Size of upload file size 0byte";
  	
  	// ファイル圧縮・解凍エラー
  	public static final String ERROR_E0035_01 = "File compression and a defrosting error";
  	
  	// プリンタドライバ定義ファイル存在確認エラー
  	public static final String ERROR_E0036_01 = "Printer driver definition file existence check error";
  	
  	// プリンタドライバ定義ファイル解析エラー
  	public static final String ERROR_E0037_01 = "Printer driver definition file analysis error";
  
  	// プリンタドライバファイル作成エラー
  	public static final String ERROR_E0038_01 = "Printer driver file creation error";
  	
  	// ファイル・フォルダ削除エラー
  	public static final String ERROR_E0039_01 = "File folder deletion error";
  	
  	// ファイル・フォルダコピーエラー
  	public static final String ERROR_E0040_01 = "File folder copy error";
  	
  	// プリンタドライバ定義ファイル作成エラー
  	public static final String ERROR_E0041_01 = "Printer driver definition file creation error";
  	
  	// Key重複エラー
  	public static final String ERROR_E0042_01 = "Key duplication error";

		//  エージェントに停止が発生している場合
  	public static final String ERROR_E0043_01 = "Agent stop error";
  	
  	// MFPのエラーの場合
  	public static final String ERROR_E0044_01 = "MFP Error";
  	
  	// 未対応
  	public static final String ERROR_E0045_01 = "Not Support";
  	/**
  	 * Second E0045 text; unlike the general unsupported text, it names a specific input, the SIM
  	 * code.
  	 */
  	public static final String ERROR_E0045_02 = "SIM code is invalid";

 		//  システム停止
  	public static final String ERROR_E0046_01 = "System Stop";
  	
 		//  パスワードに対して、禁止文字列が含まれる。
  	public static final String ERROR_E0047_01 = "Invalid Password Format.";
  	
  	// Incorrect range of input values
  	public static final String ERROR_E0049_01 = "Incorrect range of input values\u200b\u200b.";
  	
  	// There is no access rights to the specified group
  	public static final String ERROR_E0050_01 = "Bad groupId.";
  	
  	// Invalid file extension.
  	public static final String ERROR_E0051_01 = "Invalid file extension.";

  	// Invalid file format.
  	public static final String ERROR_E0051_02 = "Invalid file format.";
  	
  	// Storage Disk Full.
  	public static final String ERROR_E0052_01 = "Storage Disk Full";
  	
  	// Too many upload attempts.
  	public static final String ERROR_E0053_01 = "Too many upload attempts.";
  	
  	// Too many download attempts.
  	public static final String ERROR_E0053_02 = "Too many download attempts.";
  	  	
  	// Cancelled.
  	public static final String ERROR_E0054_01 = "Cancelled.";
  	
  	// Version mismatch.
  	public static final String ERROR_E0055_01 = "Version mismatch.";
  	
  	// Account Log-in
  	public static final String ERROR_E0056_01 = "Account Log-in.";
  	
	}
}
