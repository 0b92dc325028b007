/*
 * Reads an alert body of argLength bytes and hands it to FssStringUtil.dump, labelled with the
 * alert type in hex and the size; isOK tells whether this ended without an IOException.
 */
package srdm.cloud.fss.lib.command;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

import srdm.cloud.fss.util.FssStringUtil;

public class FssCommandDataAlert {

    private static Logger log = Logger.getLogger(FssCommandDataAlert.class);

    /** OK/NGフラグ */
    private boolean mOK = false;

    public FssCommandDataAlert(final int argDataType, final DataInputStream argInput, final int argLength) {

        mOK = false;

        try {

            // A negative length becomes an IOException, so mOK stays false.
            if (argLength < 0) {
                throw new IOException("argLength");
            }

            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The chunk is capped at 8192 bytes; a zero length gives an empty chunk, skips the
            // loop and dumps an empty array.
            final byte chunk[] = new byte[Math.min(argLength, 8192)];
            int len = 0;
            int total = 0;

            while (total < argLength) {
                len = argInput.read(chunk, 0, Math.min(chunk.length, argLength - total));
                if (len < 0) {
                    // End of stream before any byte is a failure; after some bytes the partial
                    // body is kept and still dumped.
                    if (total == 0) {
                        throw new IOException("byteBuffer");
                    }
                    break;
                }
                out.write(chunk, 0, len);
                total += len;
            }
            final byte buffer[] = out.toByteArray();

            new FssStringUtil().dump("<ALERT> AlertType=0x" + Integer.toHexString(argDataType) + " Size=" + argLength, buffer);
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
