package srdm.cloud.fss.lib.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Data block of an FSS command: a fixed 4-byte head (type, detail, two reserved bytes) that can be
 * written out, and when parsed also a size field and an optional execution date and time.
 */
public class FssCommandData {

    private static Logger log = Logger.getLogger(FssCommandData.class);

    /** データタイプ アカウント情報 */
    public static final int TYPE_DATA_ACCOUNT_INFO = 1;

    /** データタイプ プリント履歴情報 */
    public static final int TYPE_DATA_PRINT_HISTORY = 2;

    /** データタイプ LIFE情報 */
    public static final int TYPE_DATA_LIFE_INFO = 3;

    /** データタイプ 機種情報 */
    public static final int TYPE_DATA_MACHINE_INFO = 4;

    /** データタイプ FWバージョン情報 */
    public static final int TYPE_DATA_FIRMWARE_VERSION_INFO = 5;

    /** データタイプ 機器設定情報 */
    public static final int TYPE_DATA_MACHINE_CONFIG = 6;

    /** データタイプ JAM履歴 */
    public static final int TYPE_DATA_JAM_HISTORY = 7;

    /** データタイプ 故障履歴 */
    public static final int TYPE_DATA_TROUBLE_HISTORY = 8;

    /** データタイプ 機器状態履歴 */
    public static final int TYPE_DATA_MACHINE_STATE = 9;

    /** データタイプ JOBログ情報 */
    public static final int TYPE_DATA_JOB_LOG_INFO = 10;

    /** データタイプ 遠隔操作 */
    public static final int TYPE_DATA_REMOTE = 11;

    /** データタイプ 温湿度情報 */
    public static final int TYPE_DATA_TEMP_HUMID_INFO = 12;

    /** データタイプ ユーザ情報 */
    public static final int TYPE_DATA_USER_INFO = 50;

    /** データタイプ 電源情報 */
    public static final int TYPE_DATA_POWER_INFO = 13;

    /** データタイプ CVS 接続情報 */
    public static final int TYPE_DATA_CVS_CONFIG = 14;

    /** データタイプ ICUログ情報 */
    public static final int TYPE_DATA_ICU_LOG_INFO = 16;

    /** データタイプ PCUログ情報 */
    public static final int TYPE_DATA_PCU_LOG_INFO = 17;

    /** データタイプ SCUログ情報 */
    public static final int TYPE_DATA_SCU_LOG_INFO = 18;

    /** データタイプ JOBログ詳細情報 */
    public static final int TYPE_DATA_JOB_LOG_DETAIL = 19;

    /** CSV連携 データタイプ 遠隔操作登録 */
    public static final int TYPE_REMOTE_SIM_SET = 0xc0;

    /** CSV連携 データタイプ 遠隔操作登録結果 */
    public static final int TYPE_REMOTE_SIM_SET_RESULT = 0xc1;

    /** CSV連携 データタイプ 遠隔操作実行 */
    public static final int TYPE_REMOTE_SIM_EXEC = 0xa0;

    /** CSV連携 データタイプ 遠隔操作実行結果 */
    public static final int TYPE_REMOTE_SIM_EXEC_RESULT = 0xa1;

    /** CSV連携 データタイプ システム設定値登録要求 */
    public static final int TYPE_REMOTE_SYSTEM_SET = 0xc2;

    /** CSV連携 データタイプ 遠隔操作実行 */
    public static final int TYPE_REMOTE_SYSTEM_EXEC = 0xa2;

    /** アラート 機器故障 */
    public static final int TYPE_ALERT_TROUBLE = 0x81;

    /** アラート 同一紙詰まり */
    public static final int TYPE_ALERT_SAME_JAM = 0x82;

    /** アラート トナーカートリッジ交換通知 */
    public static final int TYPE_ALERT_TONER_CARTRIDGE_EXCHANGE = 0x88;

    /** アラート 機器保守 */
    public static final int TYPE_ALERT_MAINTENANCE = 0x89;

    /** アラート トナー発注 */
    public static final int TYPE_ALERT_TONER_ORDER = 0x8a;

    /** アラート 紙発注 */
    public static final int TYPE_PAPER_ORDER = 0x8d;

    /** アラート 定期報告 */
    public static final int TYPE_ALERT_COUNTER = 0x8e;

    /** アラート サービス通知 */
    public static final int TYPE_ALERT_SERVICE = 0x8f;

    /** アラート 廃トナーボックス満杯予告通知 */
    public static final int DATA_TYPE_ALERT_WASTE_TONER_BOX_NEAR_FULL = 0x92;

    /** アラート 廃トナーボックス交換通知 */
    public static final int DATA_TYPE_ALERT_WASTE_TONER_BOX_REPLACEMENT = 0x93;

    /** アラート イメージングユニット発注通知 */
    public static final int DATA_TYPE_ALERT_IMAGING_UNIT_ORDER = 0x9a;

    /** アラート イメージングユニット交換通知 */
    public static final int DATA_TYPE_ALERT_IMAGING_UNIT_REPLACEMENT = 0x9b;

    /** FIRMWARE データタイプ ファームウェア保存要求 */
    public static final int TYPE_FWSPN_FW_STORE_REQUEST = 0xe0;

    /** FIRMWARE データタイプ ファームウェア送信開始要求 */
    public static final int TYPE_FWSPN_FW_SEND_REQUEST = 0xe2;

    /** FIRMWARE データタイプ ファームウェア送信結果 */
    public static final int TYPE_FWSPN_FW_REQUEST_RESULT = 0xe3;

    /** FIRMWARE データタイプ ファームウェア更新結果 */
    public static final int TYPE_FWSPN_FW_UPDATE_RESULT = 0xe4;

    /** FIRMWARE データタイプ ファームウェア更新日時通知 */
    public static final int TYPE_FWSPN_FW_UPDATE_TIME = 0xe6;

    /** FIRMWARE データタイプ ファームウェア更新日時通知結果 */
    public static final int TYPE_FWSPN_FW_UPDATE_TIME_RESULT = 0xe7;

    /** SPN データタイプ SPNデータ配信 */
    public static final int TYPE_FWSPN_SPN_DATA = 0xf0;

    /** SPN データタイプ SPNデータ配信要求 */
    public static final int TYPE_FWSPN_SPN_REQUEST = 0xf2;

    /** SPN データタイプ SPNデータ配信要求結果 */
    public static final int TYPE_FWSPN_SPN_REQUEST_RESULT = 0xf3;

    /** OK/NGフラグ */
    private boolean mOK = false;

    /** データタイプ */
    private byte[] mByteType;

    /** データタイプ詳細 */
    private byte[] mByteDetail;

    /** 予約 */
    private byte[] mByteReserved;

    /** データサイズ */
    private byte[] mByteBytes;

    /** 実行日時(日付) */
    private byte[] mByteDate;

    /** 実行日時(時刻) */
    private byte[] mByteTime;

    /** データタイプ */
    private int mType = 0;

    /** データタイプ詳細 */
    private int mDetail = 0;

    /** Dataサイズ */
    private int mBytes = 0;

    /** 実行日時(日付) */
    private String mDate = null;

    /** 実行日時(時刻) */
    private String mTime = null;

    /**
     * byte配列の初期化
     */
    private void init() {

        mByteType = new byte[1];
        mByteDetail = new byte[1];
        mByteReserved = new byte[2];

    }

    /**
     * Size-field width depends on the interface version: "FSSCmdIF_Ver0100" uses 2 bytes, every
     * other accepted version uses 4. Date and time fields are always 8 and 6 bytes.
     */
    private void init2(final String argMagicCode) {

        if ("FSSCmdIF_Ver0100".equals(argMagicCode)) {
            mByteBytes = new byte[2];
        } else {
            mByteBytes = new byte[4];
        }
        mByteDate = new byte[8];
        mByteTime = new byte[6];

    }

    /**
     * コンストラクタ
     */
    public FssCommandData() {

        init();

    }

    /**
     * コンストラクタ
     * 
     * @param argMagicCode
     *            バージョン
     * @param argInput
     *            DataInputStream
     */
    public FssCommandData(final String argMagicCode, final DataInputStream argInput) {

        // Stays false unless every field is read; callers must check isDataOK() because read
        // errors are logged, not thrown.
        mOK = false;

        // An unknown version leaves all arrays null, so setDataType(), setup() and length() would
        // then throw NullPointerException.
        if (FssCommandHeader.FSSCmdIF_Version.contains(argMagicCode)) {

            init();
            init2(argMagicCode);

            try {
                // データタイプ
                argInput.readFully(mByteType);
                // Each field is read in full; end of stream before a field is complete is a
                // failure.
                // Masking with 0xff reads the byte as unsigned, so 0xc0 gives 192 rather than -64.
                mType = mByteType[0] & 0xff;

                // データタイプ詳細
                argInput.readFully(mByteDetail);
                mDetail = mByteDetail[0] & 0xff;

                // 予約
                argInput.readFully(mByteReserved);

                // データサイズ
                argInput.readFully(mByteBytes);
                if ("FSSCmdIF_Ver0100".equals(argMagicCode)) {
                    int n1 = mByteBytes[0] & 0xff;
                    int n2 = mByteBytes[1] & 0xff;
                    // Big-endian 16-bit size, for example bytes 0x01 0x2c give 300.
                    mBytes = (n1 << 8 | n2);
                } else {
                    int n1 = mByteBytes[0] & 0xff;
                    int n2 = mByteBytes[1] & 0xff;
                    int n3 = mByteBytes[2] & 0xff;
                    int n4 = mByteBytes[3] & 0xff;
                    // Big-endian 32-bit size; a first byte of 0x80 or above makes the int
                    // negative.
                    mBytes = (n1 << 24 | n2 << 16 | n3 << 8 | n4);
                }

                // 実行日時を引く
                final int tmp = mByteDate.length + mByteTime.length;
                if (mBytes >= tmp) {
                    mBytes -= tmp;
                }

                // 実行日時
                if (mBytes > 0) {

                    // 実行日時(日付)
                    argInput.readFully(mByteDate);
                    // trim() drops padding spaces and control characters, NUL included, at both
                    // ends.
                    mDate = new String(mByteDate, "UTF-8").trim();

                    // 実行日時(時刻)
                    argInput.readFully(mByteTime);
                    mTime = new String(mByteTime, "UTF-8").trim();
                }

                mOK = true;

                log.debug(
                        "FssCommandData(): argMagicCode=[" + argMagicCode + "]" + " Type=0x" + Integer.toHexString(mType)
                                + " Detail=0x" + Integer.toHexString(mDetail)
                                + " Bytes=" + Integer.toHexString(mBytes)
                                + " Date=[" + mDate + "]"
                                + " Time=[" + mTime + "]"
                );

            } catch (final IOException e) {

                e.printStackTrace();
                log.error(e.getMessage());

            }

        } else {
            log.error("Unknown Version=[" + argMagicCode + "]");
        }

    }

    /**
     * データチェック
     * 
     * @return true: OK/false: NG
     */
    public boolean isDataOK() {

        return mOK;

    }

    /**
     * データタイプ
     * 
     * @return データタイプ
     */
    public int getDataType() {

        return mType;

    }

    /**
     * データタイプ詳細
     * 
     * @return データタイプ詳細
     */
    public int getDetailDataType() {

        return mDetail;

    }

    /**
     * Dataサイズ
     * 
     * @return Dataサイズ
     */
    public int getDataSize() {

        return mBytes;

    }

    /**
     * 実行日時(日付)
     * 
     * @return 実行日時(日付)
     */
    public String getDate() {

        return mDate;

    }

    /**
     * 実行日時(時刻)
     * 
     * @return 実行日時(時刻)
     */
    public String getTime() {

        return mTime;

    }

    /**
     * 実行日時
     * 
     * @return 実行日時
     */
    public String getDateTime() {

        // Always returns exactly 14 characters when date and time are at most 8 and 6 long:
        // missing parts are padded with '0'. For example date "20240101" and no time give
        // "20240101000000".
        final StringBuffer sb = new StringBuffer();

        if (mDate != null) {
            sb.append(mDate);
        }
        while (sb.length() < 8) {
            sb.append("0");
        }

        if (mTime != null) {
            sb.append(mTime);
        }
        while (sb.length() < 14) {
            sb.append("0");
        }

        return sb.toString();

    }

    /**
     * データタイプ
     * 
     * @param argType
     *            データタイプ
     * @return true:OK/false:NG
     */
    public boolean setDataType(final int argType) {

        // データタイプ
        mByteType[0] = (byte) argType;

        // データタイプ詳細(とりあえず０を設定)
        mByteDetail[0] = 0;

        return true;

    }

    /**
     * データタイプ詳細
     * 
     * @param argDetail
     *            データタイプ詳細
     * @return true:OK/false:NG
     */
    public boolean setDetailDataType(final int argDetail) {

        // データタイプ
        final byte data_type = (byte) 0x32;
        // The detail byte is only stored when the type byte is 0x32 (50, TYPE_DATA_USER_INFO);
        // otherwise the call is ignored but still returns true.
        if (mByteType[0] == data_type) {
            mByteDetail[0] = (byte) argDetail;
        }

        return true;

    }

    /**
     * Data構造体のサイズ
     * 
     * @return Data構造体のサイズ
     */
    public int length() {

        // Only the 4 header bytes that setup() writes; the size, date and time fields are not
        // counted.
        final int len = mByteType.length + mByteDetail.length + mByteReserved.length;

        return len;

    }

    /**
     * Data構造体のデータ作成
     * 
     * @param argOutput
     *            DataOutputStream
     * @exception IOException
     *                入出力エラー
     */
    public void setup(final DataOutputStream argOutput) throws IOException {

        argOutput.write(mByteType);
        argOutput.write(mByteDetail);
        argOutput.write(mByteReserved);

    }

}
