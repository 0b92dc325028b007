/*
 * Holds the fixed 16-byte body of an FSS command, either parsed from a DataInputStream or built
 * field by field and written to a DataOutputStream. The stream constructor reads type, code,
 * detail, a data-type byte, a 4-byte big-endian id, result, data count and six trailing bytes in
 * that order, and stores each as an unsigned int. It sets the OK flag only after every read
 * completes. setup writes the same byte arrays in the same order. Setters change only the byte
 * arrays, while most getters return the parsed ints. The name methods turn result and detail codes
 * into log text.
 */
package srdm.cloud.fss.lib.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FssCommandBody {

    private static Logger log = Logger.getLogger(FssCommandBody.class);

    /**
     * Command type byte values. The name methods compare argCmdType with TYPE_FIRMWARE_UPDATE to
     * choose the firmware-specific tables.
     */
    public static final int TYPE_INITIAL_CONNECTION = 0xff;
    public static final int TYPE_DATA_ACCESS = 0x01;
    public static final int TYPE_ALERT = 0x05;
    public static final int TYPE_REMOTE = 0x10;
    public static final int TYPE_FIRMWARE_UPDATE = 0x20;

    public static final int CODE_DATA_ACCESS = 0x01;
    public static final int CODE_DETAIL_DATA_ACCESS = 0x00;
    public static final int PRINT_DATA_ACCESS_ON = 0x01;
    public static final int PRINT_DATA_ACCESS_OFF = 0x00;

    public static final int CODE_REMOTE = 0x01;
    public static final int CODE_DETAIL_REMOTE = 0x00;

    /**
     * The name methods in this class test the code values 0x81, 0x82, 0x83, 0x84 and 0x86, not
     * these constants.
     */
    public static final int CODE_FWUPD_STORE        = 0x01;
    public static final int CODE_FWUPD_CANCEL       = 0x02;
    public static final int CODE_FWUPD_SEND         = 0x03;
    public static final int CODE_FWUPD_TIME_CHANGE  = 0x04;
    public static final int CODE_DETAIL_FWUPD       = 0x00;


    /**
     * Becomes true only as the last step of a complete stream parse; a body built with the no-arg
     * constructor keeps false.
     */
    private boolean mOK;

    /**
     * Wire form of the body. init fixes the sizes, and setup writes these fields in the order they
     * are declared here.
     */
    private byte[] mByteType;
    private byte[] mByteCode;
    private byte[] mByteDetail;
    private byte[] mByteReserved1;
    private byte[] mByteId;
    private byte[] mByteResult;
    private byte[] mByteDataCount;
    private byte[] mByteReserved2;

    /**
     * Unsigned mirrors of the byte fields, filled only by the stream constructor. Single-byte
     * fields range from 0 to 255, and mId can be any int.
     */
    private int mType;
    private int mCode;
    private int mDetail;
    private int mRecvDataType;
    private int mId;
    private int mResult;
    private int mDataCount;

    /**
     * Allocates 1+1+1+1+4+1+1+6 = 16 bytes, the total that length() reports. This must run before
     * any read or setter touches the arrays.
     */
    private void init() {
	mByteType = new byte[1];
	mByteCode = new byte[1];
	mByteDetail = new byte[1];
	mByteReserved1 = new byte[1];
	mByteId = new byte[4];
	mByteResult = new byte[1];
	mByteDataCount = new byte[1];
	mByteReserved2 = new byte[6];
    }

    /**
     * Body for building and sending. Java zero-fills the new arrays, so any field left unset is
     * written as 0x00.
     */
    public FssCommandBody() {
	mOK = false;
	mType = 0;
	mCode = 0;
	mDetail = 0;
	mRecvDataType = 0;
	mId = 0;
	mResult = 0;
	mDataCount = 0;
	init();
    }

    /**
     * Never throws. If a read fails, mOK stays false, fields parsed before the failure keep their
     * values and later ones stay 0, so callers must check isBodyOK. A successful parse consumes
     * exactly 16 bytes.
     */
    public FssCommandBody(DataInputStream argInput) {

	mOK = false;
	mType = 0;
	mCode = 0;
	mDetail = 0;
	mRecvDataType = 0;
	mId = 0;
	mResult = 0;
	mDataCount = 0;

	init();

	try {

	    int len = 0;

	    // read returns -1 only at end of stream. Multi-byte fields are read with readFully so a
	    // short read waits for the remaining bytes.
	    len = argInput.read(mByteType);
	    if (len < 0)
		throw new IOException("mByteType");

	    // Masking with 0xFF makes the byte unsigned, so a type byte of 0xFF becomes 255 rather
	    // than -1 and can equal TYPE_INITIAL_CONNECTION.
	    mType = ((int) mByteType[0]) & 0xFF;

	    len = argInput.read(mByteCode);
	    if (len < 0)
		throw new IOException("mByteCode");

	    mCode = ((int) mByteCode[0]) & 0xFF;

	    len = argInput.read(mByteDetail);
	    if (len < 0)
		throw new IOException("mByteDetail");

	    mDetail = ((int) mByteDetail[0]) & 0xFF;

	    len = argInput.read(mByteReserved1);
	    if (len < 0)
		throw new IOException("mByteReserved1");

	    // The fourth byte, though kept in the reserved array, is exposed as the received data type
	    // through getRecvDataType.
	    mRecvDataType = ((int) mByteReserved1[0]) & 0xFF;

	    // readFully throws EOFException if the stream ends before four bytes arrive, and that
	    // exception is caught below like the other failures.
	    argInput.readFully(mByteId);

	    // Combines the four bytes big-endian: 00 00 01 2C gives 300. A first byte of 0x80 or more
	    // gives a negative int.
	    mId = (((int) mByteId[0] & 0xFF) << 24) |
	         (((int) mByteId[1] & 0xFF) << 16) |
		 (((int) mByteId[2] & 0xFF) << 8) |
		 ((int) mByteId[3] & 0xFF);

	    len = argInput.read(mByteResult);
	    if (len < 0)
		throw new IOException("mByteResult");

	    mResult = ((int) mByteResult[0]) & 0xFF;

	    len = argInput.read(mByteDataCount);
	    if (len < 0)
		throw new IOException("mByteDataCount");

	    mDataCount = ((int) mByteDataCount[0]) & 0xFF;

	    // Of these six trailing bytes, only the first is read again later, by getResultDetail.
	    argInput.readFully(mByteReserved2);

	    mOK = true;
	}
	catch(Exception e) {
	    // The message and each stack frame are logged as separate lines, and the exception is not
	    // rethrown.
	    log.error(e.getMessage());
	    for (StackTraceElement ste : e.getStackTrace())
	    log.error(ste);
	}
    }

    public boolean isBodyOK() {
	return mOK;
    }

    public int getCommandType() {
	return mType;
    }

    public int getCommandCode() {
	return mCode;
    }

    public int getCommandCodeDetail() {
	return mDetail;
    }

    public int getRecvDataType() {
	return mRecvDataType;
    }

    public int getCommandId() {
	return mId;
    }

    public int getResult() {
	return mResult;
    }

    /**
     * Base table of names for result values; any value not listed returns "Unknown".
     */
    private String getResultName(int argResult) {
	String buf = "Unknown";

	switch(argResult) {
	    case 0x00000000: buf = "OK"; break;
	    case 0x00000001: buf = "Ready"; break;
	    case 0x00000002: buf = "MFP Job in Progress"; break;
	    case 0x00000080: buf = "Password Error"; break;
	    case 0x00000081: buf = "Execution Impossible"; break;
	    case 0x00000082: buf = "Cancel"; break;
	    case 0x00000083: buf = "Remote Maintenance In Progress"; break;
	    case 0x00000088: buf = "Execution Error"; break;
	    case 0x00000089: buf = "FirmUpdate Rejected"; break;
	    case 0x0000008A: buf = "FirmUpdate Data Error"; break;
	    case 0x0000008B: buf = "FirmUpdate Difference Data Error"; break;
	    case 0x0000008C: buf = "FirmUpdate Cancel Error"; break;
 	    case 0x0000008D: buf = "FirmUpdate Retry Over"; break;
 	    case 0x0000008E: buf = "FirmUpdate Time Change Error"; break;
 	    case 0x0000008F: buf = "FirmUpdate Checksum Error"; break;
 	    case 0x00000090: buf = "FirmUpdate SFU Recovery Error"; break;
 	    case 0x00000091: buf = "FirmUpdate SFU Update Error"; break;
 	    case 0x00000092: buf = "FirmUpdate MFP Running Error"; break;
 	    case 0x00000093: buf = "FirmUpdate User-Cancel Error"; break;
 	    case 0x00000094: buf = "FirmUpdate Data Destruction"; break;
	    case 0x00000095: buf = "FirmUpdate SFU Creation Error"; break;
	    case 0x000000A0: buf = "FAX Connection Requested"; break;
 	    case 0x000000A1: buf = "Job Running Error"; break;
	    case 0x000000A2: buf = "Data: Other FSS Function Running"; break;
	    case 0x000000A3: buf = "Data: SIM-Mode Running Error"; break;
	    case 0x000000A4: buf = "Data: Log Running Error"; break;
 	    case 0x000000A5: buf = "Data: Other FSS Function Started"; break;
 	    case 0x000000A6: buf = "Data: SIM-Mode Started"; break;
 	    case 0x000000A7: buf = "Data: Job Started"; break;
 	    case 0x000000A8: buf = "Data: Main-Power Off"; break;
 	    case 0x000000A9: buf = "Data: Save Error"; break;
 	    case 0x000000AA: buf = "Data: Network Error"; break;
	    case 0x000000AB: buf = "Log: File Read Error"; break;
 	    case 0x000000AC: buf = "Memory Allocation Error"; break;
 	    case 0x000000F1: buf = "MFP System Error: FirmUp Time Change"; break;
 	    case 0x000000F2: buf = "MFP System Error: FirmUp Cancel"; break;
	}

	return buf;
    }

    /**
     * Starts from the base name and changes it only for TYPE_FIRMWARE_UPDATE with code 0x82.
     * There, 0xF0 becomes "Data-Receive in Progress" (otherwise "Unknown") and 0xF2 loses its ":
     * FirmUp Cancel" suffix.
     */
    public String getResultName(int argCmdType, int argCmdCode, int argResult) {
	String buf = getResultName(argResult);

	if (argCmdType == TYPE_FIRMWARE_UPDATE) {
	    if (argCmdCode == 0x82) {
		switch(argResult) {
		    case 0x000000F0: buf = "Data-Receive in Progress"; break;
		    case 0x000000F2: buf = "MFP System Error"; break;
		}
	    }
	}

	return buf;
    }

    public int getDataCount() {
	return mDataCount;
    }

    /**
     * Returns "reserved" unless the type is firmware update and the code is 0x81, 0x83, 0x84 or
     * 0x86. A matched code with an unlisted detail gives "Unknown". For example, type 0x20, code
     * 0x84, result 0x95 and detail 0xf4 give "SFU File Write Error (Disk Full)".
     */
    public String getResultDetailName(int argCmdType, int argCmdCode, int argResult, int argResultDetail) {
	String buf = "reserved";

	if (argCmdType == TYPE_FIRMWARE_UPDATE) {

	    if (argCmdCode == 0x81) {

		switch(argResultDetail) {
		    case 0x00: buf = "OK"; break;
		    case 0xf0: buf = "Duplicated Data"; break;
		    case 0xf1: buf = "Invalid ManagementId"; break;
		    case 0xf2: buf = "Invalid Sequence"; break;
		    case 0xf3: buf = "MFP System Error or Over Size Error"; break;
		    default: buf = "Unknown"; break;
		}

	    }

	    else if (argCmdCode == 0x83) {

		switch(argResultDetail) {
 		    case 0x00: buf = "OK"; break;
  		    case 0xf0: buf = "Invalid Size"; break;
  		    case 0xf1: buf = "Check Sum Error"; break;
  		    case 0xf2: buf = "Invalid ManagementId"; break;
  		    case 0xf3: buf = "MFP System Error"; break;
		    default: buf = "Unknown"; break;
		}

	    }

	    else if (argCmdCode == 0x84) {

		// Under code 0x84 the detail table depends on the result: 0x8D and 0x92 share one table,
		// and 0x94 and 0x95 each have their own. Any other result uses the last table, where 0xf1
		// is not listed and so gives "Unknown".
		if ((argResult == 0x8D) || (argResult == 0x92)) {
		    switch(argResultDetail) {
 			case 0x00: buf = "OK"; break;
			case 0xf0: buf = "Job in Progress"; break;
  			case 0xf1: buf = "System Setting Transition"; break;
			case 0xf2: buf = "FAX/IMS sending/receiving"; break;
			case 0xf3: buf = "SIM-Mode Running"; break;
			case 0xf4: buf = "System Resource Error"; break;
			case 0xf5: buf = "MFP System Error"; break;
		        default: buf = "Unknown"; break;
		    }
 		}

		else if ((argResult == 0x94)) {
		    switch(argResultDetail) {
 			case 0x00: buf = "OK"; break;
			case 0xf0: buf = "Job in Progress"; break;
  			case 0xf1: buf = "System Setting Transition"; break;
			default: buf = "Unknown"; break;
		    }
 		}

		else if ((argResult == 0x95)) {
		    switch(argResultDetail) {
 			case 0x00: buf = "OK"; break;
			case 0xf0: buf = "No splitted files"; break;
  			case 0xf1: buf = "Memory Allocation Error"; break;
			case 0xf2: buf = "SFU File Open Error"; break;
 			case 0xf3: buf = "Splitted File Open Error"; break;
  			case 0xf4: buf = "SFU File Write Error (Disk Full)"; break;
			case 0xf5: buf = "SFU File Write Error"; break;
 			case 0xf6: buf = "Splitted File Read Error"; break;
  			case 0xf7: buf = "HDD Access Error"; break;
		        default: buf = "Unknown"; break;
		    }
 		}

		else {
		    switch(argResultDetail) {
 			case 0x00: buf = "OK"; break;
 			case 0xf0: buf = "Creation Error"; break;
			case 0xf2: buf = "MFP System Error"; break;
			default: buf = "Unknown"; break;
		    }

		}

	    }

	    else if (argCmdCode == 0x86) {

		switch(argResultDetail) {
 		    case 0x00: buf = "OK"; break;
 		    case 0xf0: buf = "Not Changed"; break;
		    case 0xf1: buf = "MFP System Error"; break;
		    default: buf = "Unknown"; break;
		}

	    }
	}

	return buf;

    }

    /**
     * Separate table for remote results. The same value can name a different thing than in
     * getResultName: 0x80 is "Other Error" here but "Password Error" there.
     */
    public String getRemoteResultName(int argResult) {
	String buf = "Unknown";

	switch(argResult) {
	    case 0x00000000: buf = "OK"; break;
	    case 0x00000080: buf = "Other Error"; break;
	    case 0x00000081: buf = "Data No. Error"; break;
	    case 0x00000082: buf = "Data Error"; break;
	    case 0x00000083: buf = "Invalid Data"; break;
	    case 0x00000084: buf = "Engine Not Ready"; break;
	}

	return buf;
    }

    /**
     * Keeps only the low 8 bits, so setCommandType(0x120) stores 0x20. Like every setter here it
     * always returns true, and it leaves the parsed int fields unchanged.
     */
    public boolean setCommandType(int argType) {
	mByteType[0] = (byte) argType;
        return true;
    }

    public boolean setCommandCode(int argCode) {
	mByteCode[0] = (byte) argCode;
        return true;
    }

    public boolean setCommandCodeDetail(int argDetail) {
	mByteDetail[0] = (byte) argDetail;
        return true;
    }

    /**
     * Splits the id big-endian, the same way the stream constructor joins it: 0x01020304 becomes
     * bytes 01 02 03 04, which parse back to 0x01020304.
     */
    public boolean setCommandId(int argId) {
	mByteId[0] = (byte) ((argId >> 24) & 0xFF);
	mByteId[1] = (byte) ((argId >> 16) & 0xFF);
	mByteId[2] = (byte) ((argId >> 8) & 0xFF);
	mByteId[3] = (byte) ((argId) & 0xFF);
        return true;
    }

    public boolean setResult(int argResult) {
	mByteResult[0] = (byte) argResult;
        return true;
    }

    public boolean setDataCount(int argCount) {
	mByteDataCount[0] = (byte) argCount;
        return true;
    }

    /**
     * Writes the low 8 bits into the first trailing byte, the same byte getResultDetail reads.
     */
    public boolean setCounterPrint(int argValue) {
	mByteReserved2[0] = (byte) (argValue & 0xFF);
        return true;
    }

    /**
     * Reads the byte array directly, so unlike the other getters it reflects setCounterPrint.
     * After a parse it returns the first trailing byte as a value from 0 to 255.
     */
    public int getResultDetail() {
	return mByteReserved2[0] & 0xFF;
    }

    /**
     * Because init fixes every array size, this is always 16.
     */
    public int length() {
	int len = (mByteType.length +
	           mByteCode.length +
	           mByteDetail.length +
	           mByteReserved1.length +
	           mByteId.length +
	           mByteResult.length +
	           mByteDataCount.length +
	           mByteReserved2.length);

        return len;
    }

    /**
     * Writes the fields in the same order the stream constructor reads them, so bodies round-trip.
     * Any IOException from the stream goes to the caller.
     */
    public void setup(DataOutputStream argOutput) throws IOException {
	argOutput.write(mByteType);
	argOutput.write(mByteCode);
	argOutput.write(mByteDetail);
	argOutput.write(mByteReserved1);
	argOutput.write(mByteId);
	argOutput.write(mByteResult);
	argOutput.write(mByteDataCount);
	argOutput.write(mByteReserved2);
    }

    /**
     * Built from the byte arrays rather than the parsed ints, so it also shows values set on a
     * body built in memory. CID joins the four id bytes the same way the parse does.
     */
    @Override
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append(" CT=0x").append(Integer.toHexString(mByteType[0]));
	sb.append(" CC=0x").append(Integer.toHexString(mByteCode[0]));
	sb.append(" CD=0x").append(Integer.toHexString(mByteDetail[0]));
	sb.append(" RDT=0x").append(Integer.toHexString(mByteReserved1[0]));
	sb.append(" CID=0x").append(Integer.toHexString((((int) mByteId[0] & 0xFF) << 24) |
	                                                (((int) mByteId[1] & 0xFF) << 16) |
							(((int) mByteId[2] & 0xFF) << 8) |
							((int) mByteId[3] & 0xFF)
	                                               ));
	sb.append(" CR=0x").append(Integer.toHexString(mByteResult[0]));
	sb.append(" CDC=").append(Integer.toHexString(mByteDataCount[0]));
	sb.append(" CRD=").append(Integer.toHexString(mByteReserved2[0]));
	return sb.toString();
    }

}
