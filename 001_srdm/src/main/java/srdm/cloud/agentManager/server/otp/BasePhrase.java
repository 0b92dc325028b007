/*
 * Holds one process-wide passcode that is read from an encrypted file in the srdmConf directory
 * under the Tomcat home. getInstance returns a single instance, created eagerly. loadPassCode
 * reads the file, decodes its bytes as UTF-8, decrypts them with CryptoUtil and stores the result.
 * getPassCode then returns that result. Until a load succeeds, getPassCode returns null, and read
 * or decryption failures are only logged, so callers never see an exception.
 */
package srdm.cloud.agentManager.server.otp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

import srdm.common.CryptoUtil;

/**
 * マケプレOTPパスコード.<br>
 * マケプレOTPパスコードを扱うクラスです。
 */
public class BasePhrase {

    /** ログ用変数. */
    private static final Logger log = Logger.getLogger(BasePhrase.class);

    /** tomcatのbaseディレクトリ. */
    private static final String baseDir = System.getProperties().getProperty("catalina.home");

    /** マケプレ固有設定ファイルが格納されているディレクトリ. */
    private static final String configDir = baseDir + "/srdmConf/";

    /** パスコードファイル名. */
    private static final String OTP_PASSCODE_FILE = "srdmRspjConf.bin";

    /** 読み込み用文字セット. */
    private static final String READ_CHAR_SET = "UTF-8";

    /** マケプレOTPパスコードインスタンス. */
    private static final BasePhrase OTP_PASSCODE = new BasePhrase();

    /** パスコード. */
    private String passCode = null;

    /**
     * コンストラクタ.
     */
    private BasePhrase() {
    }

    /**
     * マケプレOTPパスコードインスタンスの取得.
     *
     * @return マケプレOTPパスコードインスタンス
     */
    public static BasePhrase getInstance() {
        // The instance is created when the class is initialized, so every caller shares the same
        // passCode field.
        return OTP_PASSCODE;
    }

    /**
     * パスコード取得処理.
     *
     * @return パスコード
     */
    public String getPassCode() {
        // Returns null until loadPassCode succeeds; a later failed load leaves any earlier value
        // in place.
        return passCode;
    }

    /**
     * パスコードロード処理.
     */
    public void loadPassCode() {

        // パスコード読み込み用
        BufferedInputStream bis = null;

        // パスコードファイル
        File passCodeFile = new File(configDir, OTP_PASSCODE_FILE);
        if (!passCodeFile.exists()) {

        }

        try {
            // パスコードファイル読み込み
            bis = new BufferedInputStream(new FileInputStream(passCodeFile));
            int strLen = 0;
            int readLen = 0;
            byte[] buffer = new byte[1024];
            // Each read writes from the start of the 1024-byte buffer while strLen adds up the
            // byte counts; read returns -1 at end of file.
            while ((readLen = bis.read(buffer)) != -1) {
                strLen += readLen;
            }
            // The first strLen bytes are decoded as UTF-8 and decrypted; passCode is assigned only
            // if decrypt returns without a GeneralSecurityException.
            this.passCode = CryptoUtil.decrypt(new String(buffer, 0, strLen, READ_CHAR_SET));

        } catch (IOException e) {
            // ログ出力し、続行する(マケプレOTPパスコードなし)
            log.error("loadPassCode", e);
        } catch (GeneralSecurityException e) {
            // ログ出力し、続行する(マケプレOTPパスコードなし)
            log.error("loadPassCode", e);

        } finally {
            // リソースクローズ
            if (bis != null) {
                try {
                    // Closing the buffered stream also closes the FileInputStream under it; a
                    // close failure is only logged and does not undo a passCode already set.
                    bis.close();
                } catch (IOException e) {
                    // ログ出力し、続行する(マケプレOTPパスコードなし)
                    log.error("loadPassCode", e);
                }
            }
        }
    }
}
