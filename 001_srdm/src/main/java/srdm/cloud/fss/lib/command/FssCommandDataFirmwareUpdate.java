/*
 * Decodes a firmware-update command body whose layout is chosen by the command code: each code
 * from 0x0081 to 0x0086 reads its fixed-width fields in a set order, converts them with getByte,
 * getInt and getString, and sets mOK. Fields a code does not read keep their defaults of 0 or an
 * empty string. An unknown code reads nothing and leaves mOK false, and a stream that ends inside
 * a field is turned into an IOException named after that field. The debug log line runs in every
 * case, after success or failure.
 */
package srdm.cloud.fss.lib.command;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class FssCommandDataFirmwareUpdate {

    private static Logger log = Logger.getLogger(FssCommandDataFirmwareUpdate.class);

    /** OK/NGフラグ */
    private boolean mOK = false;

    /** ファイル数 */
    private long mFileCount = 0;

    /** ファイル番号 */
    private long mFileNumber = 0;

    /** データサイズ */
    private long mDataSize = 0;

    /** 機器制御データ情報 */
    private String mDataManagementId = "";

    /** 機器制御データバージョン情報 */
    private String mDataVersionInfo = "";

    /** 配信日時 */
    private String mUpdateDateTime = "";

    public FssCommandDataFirmwareUpdate(final int argCmdCode, final int argDataType, final DataInputStream argInput, final int argLength) {

        mOK = false;

        // Field widths in bytes: file count 1, file number 1, data size 4, management id 20,
        // version info 20, update date and time 12.
        final byte byteFileCount[] = new byte[1];
        final byte byteFileNumber[] = new byte[1];
        final byte byteDataSize[] = new byte[4];
        final byte byteDataManagementId[] = new byte[20];
        final byte byteDataVersionInfo[] = new byte[20];
        final byte byteUpdateDateTime[] = new byte[12];
        try {

            int len = 0;
            switch (argCmdCode) {
                // Codes 0x0081 and 0x0085 carry only the 20-byte management id.
                case 0x0081:
                    len = readFull(argInput, byteDataManagementId);
                    if (len < 0) {
                        throw new IOException("byteDataManagementId");
                    }
                    // The id is decoded only after the read succeeds, so on failure it stays
                    // empty.
                    mDataManagementId = getString(byteDataManagementId);
                    mOK = true;
                    break;
                // Nothing is read here, so the stream position is left unchanged.
                case 0x0082:
                    // データなし
                    mOK = true;
                    break;
                // Code 0x0083 reads 1 + 1 + 4 + 20 = 26 bytes; all four reads finish before any
                // field is decoded, so a failure part-way leaves every field at its default.
                case 0x0083:
                    len = readFull(argInput, byteFileCount);
                    if (len < 0) {
                        throw new IOException("byteFileCount");
                    }
                    len = readFull(argInput, byteFileNumber);
                    if (len < 0) {
                        throw new IOException("byteFileNumber");
                    }
                    len = readFull(argInput, byteDataSize);
                    if (len < 0) {
                        throw new IOException("byteDataSize");
                    }
                    len = readFull(argInput, byteDataManagementId);
                    if (len < 0) {
                        throw new IOException("byteDataManagementId");
                    }
                    mFileCount = getByte(byteFileCount);
                    mFileNumber = getByte(byteFileNumber);
                    mDataSize = getInt(byteDataSize);
                    mDataManagementId = getString(byteDataManagementId);
                    mOK = true;
                    break;
                // Code 0x0084 reads 40 bytes: the management id, then the version info.
                case 0x0084:
                    len = readFull(argInput, byteDataManagementId);
                    if (len < 0) {
                        throw new IOException("byteDataManagementId");
                    }
                    len = readFull(argInput, byteDataVersionInfo);
                    if (len < 0) {
                        throw new IOException("byteDataVersionInfo");
                    }
                    mDataManagementId = getString(byteDataManagementId);
                    mDataVersionInfo = getString(byteDataVersionInfo);
                    mOK = true;
                    break;
                case 0x0085:
                    len = readFull(argInput, byteDataManagementId);
                    if (len < 0) {
                        throw new IOException("byteDataManagementId");
                    }
                    mDataManagementId = getString(byteDataManagementId);
                    mOK = true;
                    break;
                // Code 0x0086 reads 32 bytes: the management id, then the 12-byte update date and
                // time.
                case 0x0086:
                    len = readFull(argInput, byteDataManagementId);
                    if (len < 0) {
                        throw new IOException("byteDataManagementId");
                    }
                    len = readFull(argInput, byteUpdateDateTime);
                    if (len < 0) {
                        throw new IOException("byteUpdateDateTime");
                    }
                    mDataManagementId = getString(byteDataManagementId);
                    mUpdateDateTime = getString(byteUpdateDateTime);
                    mOK = true;
                    break;
                default:
                    // 不正なCmdCode
                    break;
            }

        } catch (final IOException e) {
            e.printStackTrace();
            log.error(e.getMessage());
        }

        // Logged after the try block, so failed and unknown commands are logged with whatever
        // fields were set.
        log.debug("<FirmwareUpdate> CmdCode=" + argCmdCode + " DataType=" + argDataType + " fileCount=" + mFileCount
                + " fileNumber=" + mFileNumber + " dataSize=" + mDataSize + " dataManagementId=[" + mDataManagementId + "]"
                + " dataVersionInfo=[" + mDataVersionInfo + "] updateDateTime=[" + mUpdateDateTime + "]");
    }

    /**
     * Fills the whole array from the stream.
     * 
     * @return array length, or -1 if the stream ends first
     */
    private int readFull(final DataInputStream in, final byte data[]) throws IOException {
        // readFully either fills the whole array or throws; EOFException is turned into -1 so
        // callers can name the missing field, while other IOExceptions pass through.
        try {
            in.readFully(data);
        } catch (final EOFException e) {
            return -1;
        }
        return data.length;
    }

    /**
     * unsigned Char → unsigned Long
     * 
     * @param data
     *            unsigned Char配列
     * @return unsigned Long
     */
    private long getByte(final byte data[]) {

        // Masking reads the byte as unsigned, so 0xff gives 255 instead of -1.
        return data[0] & 0xff;

    }

    /**
     * unsigned Int → unsigned Long
     * 
     * @param data
     *            unsigned Int配列
     * @return unsigned Long
     */
    private long getInt(final byte data[]) {

        // Big-endian: bytes 00 01 00 00 give 65536.
        return (long) (((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff));

    }

    /**
     * char → string
     * 
     * @param data
     *            char配列
     * @return string
     */
    private String getString(final byte data[]) {

        String buf = "";

        try {

            // NUL bytes are replaced by spaces in the caller's array itself, and the result is not
            // trimmed: a 20-byte id holding AB and 18 NULs becomes AB followed by 18 spaces.
            for (int i = 0; i < data.length; ++i) {
                if (data[i] == 0x00) {
                    data[i] = 0x20;
                }
            }

            buf = new String(data, "UTF-8");

        } catch (final UnsupportedEncodingException e) {

            e.printStackTrace();
            log.error(e.getMessage());

        } catch (final Exception e) {

            e.printStackTrace();
            log.error(e.getMessage());

        }

        // If decoding throws, the empty string is returned.
        return buf;

    }

    /**
     * OK/NGフラグ
     * 
     * @return OK/NGフラグ
     */
    public boolean isOK() {
        // True only when the command code was known and every field it needs was read in full.
        return mOK;
    }

    /**
     * ファイル数
     * 
     * @return ファイル数
     */
    public long getFileCount() {
        return mFileCount;
    }

    /**
     * ファイル番号
     * 
     * @return ファイル番号
     */
    public long getFileNumber() {
        return mFileNumber;
    }

    /**
     * データサイズ
     * 
     * @return データサイズ
     */
    public long getDataSize() {
        return mDataSize;
    }

    /**
     * 機器制御データ情報
     * 
     * @return 機器制御データ情報
     */
    public String getDataManagementId() {
        return mDataManagementId;
    }

    /**
     * 機器制御データバージョン情報
     * 
     * @return 機器制御データバージョン情報
     */
    public String getDataVersionInfo() {
        // Stays empty unless the command code was 0x0084.
        return mDataVersionInfo;
    }

    /**
     * 配信日時
     * 
     * @return 配信日時
     */
    public String getUpdateDateTime() {
        // Stays empty unless the command code was 0x0086; it holds 12 characters with NULs turned
        // into spaces.
        return mUpdateDateTime;
    }

}
