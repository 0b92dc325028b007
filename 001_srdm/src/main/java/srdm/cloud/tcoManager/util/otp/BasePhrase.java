/*
 * Keeps one shared pass phrase, read from srdmRspjConf.bin in srdmConf under the catalina.home
 * system property and decrypted through CryptoUtil.decrypt. getInstance returns the single
 * instance, and getPassCode returns null until loadPassCode has succeeded.
 */
package srdm.cloud.tcoManager.util.otp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

import srdm.common.CryptoUtil;

/**
 * 合言葉を設定ファイルから読み込んで保持するクラス
 */
public class BasePhrase {
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(BasePhrase.class);
	/** ホームパス */
	private static final String baseDir = System.getProperties().getProperty("catalina.home");
	/** 設定ファイルパス */
	private static final String configDir = baseDir + "/srdmConf/";
	/** 設定ファイル名 */
	private static final String OTP_PASSCODE_FILE = "srdmRspjConf.bin";
	/** 文字コード */
	private static final String READ_CHAR_SET = "UTF-8";
	/** クラス自身 */
	private static final BasePhrase OTP_PASSCODE = new BasePhrase();
	/** 合言葉 */
	private String passCode = null;

	/**
	 * コンストラクタ
	 */
	private BasePhrase() {
	}

	/**
	 * 唯一のインスタンス
	 * @return 合言葉を保持するインスタンス
	 */
	public static BasePhrase getInstance() {
		return OTP_PASSCODE;
	}

	/**
	 * 合言葉の取得
	 * @return 合言葉
	 */
	public String getPassCode() {
		return this.passCode;
	}

	/**
	 * 合言葉の読込
	 */
	public void loadPassCode() {
		File passCodeFile = new File(configDir, OTP_PASSCODE_FILE);
		// try-with-resources式
		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(passCodeFile))) {
			int strLen = 0;
			int readLen = 0;
			byte[] buffer = new byte[1024];
			// Each read fills buffer from index 0 while strLen sums the bytes, so the decoded text
			// is the whole file only for files of at most 1024 bytes.
			while ((readLen = bis.read(buffer)) != -1) {
				strLen += readLen;
			}
			passCode = CryptoUtil.decrypt(new String(buffer, 0, strLen, READ_CHAR_SET));
		} catch (IOException | GeneralSecurityException e) {
			// Failures are only logged, and passCode keeps its earlier value.
			LOGGER.error(e);
		}
	}

}
