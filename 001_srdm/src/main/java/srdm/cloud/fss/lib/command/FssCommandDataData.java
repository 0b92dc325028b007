/*
 * Walks a payload of argLength bytes made of records, each a 2-byte big-endian id, a 2-byte
 * big-endian length and that many bytes, and passes each record to FssStringUtil.dump labelled
 * with the group type, id and size.
 */
package srdm.cloud.fss.lib.command;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

import srdm.cloud.fss.util.FssStringUtil;

public class FssCommandDataData {

    private static Logger log = Logger.getLogger(FssCommandDataData.class);

    /** OK/NGフラグ */
    private boolean mOK = false;

    public FssCommandDataData(final int argDataType, final DataInputStream argInput, final int argLength) {

        mOK = false;

        try {

            final byte byteDataId[] = new byte[2];
            final byte byteSize[] = new byte[2];
            byte byteBuffer[] = null;

            int size = 0;
            // The count advances by the declared lengths; each field is read in full before it is
            // counted. A last record extending past argLength is still
            // read whole.
            while (size < argLength) {

                argInput.readFully(byteDataId);
                size += byteDataId.length;
                // Big-endian: bytes 0x01 0x02 give id 258.
                final int dataId = ((byteDataId[0] & 0xff) << 8) | (byteDataId[1] & 0xff);

                argInput.readFully(byteSize);
                size += byteSize.length;
                final int len = ((byteSize[0] & 0xff) << 8) | (byteSize[1] & 0xff);

                // A length of zero makes an empty buffer, which readFully accepts without reading.
                byteBuffer = new byte[len];
                argInput.readFully(byteBuffer);
                size += len;

                new FssStringUtil().dump("<DATA> GroupId=" + argDataType + " DataId=" + dataId + " Size=" + len, byteBuffer);

            }
            // Reached only when the loop ends; an argLength of zero or less reads nothing and
            // still succeeds, while an early end of stream throws EOFException and leaves mOK
            // false.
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
}
