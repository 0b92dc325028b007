/*
 * Parses a remote-operation result body of argLength bytes made of records: a 2-byte big-endian
 * data id, a 2-byte big-endian length, then pairs of a 1-byte data number and a 1-byte result
 * code. Each pair is logged at debug level with its result code turned into text. Only the id,
 * number and result of the last pair stay in the fields the getters return.
 */
package srdm.cloud.fss.lib.command;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FssCommandDataRemote {

    private static Logger log = Logger.getLogger(FssCommandDataRemote.class);

    /** OK/NGフラグ */
    private boolean mOK = false;

    /**
     * Each of these stays -1 until a record or pair supplying it has been read.
     */
    private int mDataId = -1;

    private int mDataNo = -1;

    private int mResult = -1;

    public FssCommandDataRemote(final int argDataType, final DataInputStream argInput, final int argLength) {

        mOK = false;

        try {

            final byte byteDataId[] = new byte[2];
            final byte byteSize[] = new byte[2];
            final byte byteDataNo[] = new byte[1];
            final byte byteResult[] = new byte[1];
            int len = 0;
            int len2 = 0;

            int size = 0;
            while (size < argLength) {

                len2 = argInput.read(byteDataId);
                if (len2 < 0) {
                    throw new IOException("byteDataId");
                }
                size += byteDataId.length;
                // Big-endian: bytes 0x00 0x05 give id 5.
                mDataId = ((byteDataId[0] & 0xff) << 8) | (byteDataId[1] & 0xff);

                len2 = argInput.read(byteSize);
                if (len2 < 0) {
                    throw new IOException("byteSize");
                }
                size += byteSize.length;
                len = ((byteSize[0] & 0xff) << 8) | (byteSize[1] & 0xff);

                // The loop steps by two per pair, so a length of 4 reads two pairs, and an odd
                // length of 3 also reads two pairs, four bytes in all.
                String rslt = "";
                // DataNo と実行結果の 2 バイト組を繰り返す
                for (int i = 0; i < len; i += 2) {

                    len2 = argInput.read(byteDataNo);
                    if (len2 < 0) {
                        throw new IOException("byteDataNo");
                    }
                    // size grows by one per byte field here and is what the outer loop compares
                    // with argLength.
                    ++size;
                    mDataNo = byteDataNo[0] & 0xff;

                    len2 = argInput.read(byteResult);
                    if (len2 < 0) {
                        throw new IOException("byteResult");
                    }
                    ++size;
                    mResult = byteResult[0] & 0xff;

                    // Codes not listed below are logged as ???; the text is used only in the log.
                    rslt = "???";
                    switch (mResult) {
                        case 0x00:
                            rslt = "OK";
                            break;
                        case 0x80:
                            rslt = "Unknown Error";
                            break;
                        case 0x81:
                            rslt = "Invalid Data No [Invalid DataNo or Unknown DataLength]";
                            break;
                        case 0x82:
                            rslt = "Invalid Data [Invalid Attribute/Value]";
                            break;
                        case 0x83:
                            rslt = "Invalid Data [Unknown field]";
                            break;
                    }
                    log.debug("<DIAG> DiagType=0x" + Integer.toHexString(argDataType) + " DataId=" + mDataId + " len=" + len
                            + " DataNo=" + mDataNo + " ExecResult=0x" + Integer.toHexString(mResult) + "(" + rslt + ")");

                }
            }
            // Reached when the counted size reaches argLength; an argLength of zero or less reads
            // nothing, succeeds and leaves the getters at -1.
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

    public int getDataId() {
        return mDataId;
    }

    public int getDataNo() {
        return mDataNo;
    }

    public int getResult() {
        return mResult;
    }
}
