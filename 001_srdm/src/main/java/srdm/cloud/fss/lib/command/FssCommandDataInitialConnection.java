/*
 * Decodes the fixed 114-byte body of an initial-connection command: a 1-byte FSS mode, 3 reserved
 * bytes, a 64-byte URL, a 16-byte FAX field and 30 reserved bytes, read in that order. The mode is
 * kept as an unsigned number and URL and FAX as trimmed UTF-8 strings; reserved bytes are read and
 * discarded.
 */
package srdm.cloud.fss.lib.command;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FssCommandDataInitialConnection {

    private static Logger log = Logger.getLogger(FssCommandDataInitialConnection.class);

    /** OK/NGフラグ */
    private boolean mOK = false;

    /** FSSモード NEB */
    public static final int FSS_MODE_NEB1 = 0x0c;
    public static final int FSS_MODE_NEB2 = 0x0d;

    /** FSSモード NFB */
    public static final int FSS_MODE_NFB1 = 0x0e;
    public static final int FSS_MODE_NFB2 = 0x0f;

    /** FSSモード */
    private byte byteFssMode[] = null;

    /** 予約(1) */
    private byte byteReserved1[] = null;

    /** URL */
    private byte byteURL[] = null;

    /** FAX */
    private byte byteFAX[] = null;

    /** 予約(2) */
    private byte byteReserved2[] = null;

    /** FSSモード */
    private int mFssMode = 0;

    /** URL */
    private String mURL = null;

    /** FAX */
    private String mFAX = null;

    public FssCommandDataInitialConnection(final DataInputStream argInput, final long argLength) {

        mOK = false;

        byteFssMode = new byte[1];
        byteReserved1 = new byte[3];
        byteURL = new byte[64];
        byteFAX = new byte[16];
        byteReserved2 = new byte[30];

        try {

            int len = 0;

            // FSSモード
            len = argInput.read(byteFssMode);
            // read returns -1 only once the stream has ended; that is turned into an IOException,
            // leaving mOK false and any later fields at null or 0.
            if (len < 0) {
                throw new IOException("mByteFssMode");
            }
            // Masked as unsigned, so a mode byte of 0x0e gives 14, matching FSS_MODE_NFB1.
            mFssMode = byteFssMode[0] & 0xff;

            // 予約(1)
            len = argInput.read(byteReserved1);
            if (len < 0) {
                throw new IOException("mByteReserved1");
            }

            // URL
            len = argInput.read(byteURL);
            if (len < 0) {
                throw new IOException("mByteURL");
            }
            // trim drops padding at both ends, NULs included since they sort below a space: abc
            // followed by 61 NULs gives abc.
            mURL = new String(byteURL, "UTF-8").trim();

            // FAX
            len = argInput.read(byteFAX);
            if (len < 0) {
                throw new IOException("mByteFAX");
            }
            mFAX = new String(byteFAX, "UTF-8").trim();

            // 予約(2)
            len = argInput.read(byteReserved2);
            if (len < 0) {
                throw new IOException("mByteReserved2");
            }

            // Set only when all five reads reached the stream without it ending.
            mOK = true;

        } catch (final IOException e) {

            e.printStackTrace();
            log.error(e.getMessage());

        }
    }

    /**
     * OK/NGフラグ
     * 
     * @return OK/NGフラグ
     */
    public boolean isOK() {
        return mOK;
    }

    /**
     * FSSモード
     * 
     * @return FSSモード
     */
    public int getFssMode() {
        return mFssMode;
    }

    /**
     * URL
     * 
     * @return URL
     */
    public String getURL() {
        // Null if reading failed before the URL was decoded.
        return mURL;
    }

    /**
     * FAX
     * 
     * @return FAX
     */
    public String getFAX() {
        return mFAX;
    }
}
