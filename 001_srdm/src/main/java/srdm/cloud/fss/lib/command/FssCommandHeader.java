/*
 * Holds the fixed-layout binary header of an FSS command as byte arrays of 16, 16, 16, 32 and 16
 * bytes: magic code, model code, serial number, password and a reserved block. The stream
 * constructor parses a header into those arrays and into trimmed UTF-8 strings. The other
 * constructor starts an outgoing header that the setters fill and setup then writes, in the same
 * field order the parser reads.
 */
package srdm.cloud.fss.lib.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import srdm.cloud.fss.util.FssStringUtil;

public class FssCommandHeader {
	private static Logger log = Logger.getLogger(FssCommandHeader.class);	
	public static final String FSSCmdIF_Ver0100 = "FSSCmdIF_Ver0100";
	public static final String FSSCmdIF_Ver0101 = "FSSCmdIF_Ver0101";
	public static final String FSSCmdIF_Ver0102 = "FSSCmdIF_Ver0102";
	public static final List<String> FSSCmdIF_Version = Arrays.asList(
			new String[] {
				FSSCmdIF_Ver0100,
				FSSCmdIF_Ver0101,
				FSSCmdIF_Ver0102
			}
		);
	
	/**
	 * Becomes true only after all five reads in the stream constructor succeed; the other
	 * constructor leaves it false.
	 */
	private boolean mOK = false;
	
	private byte[] mByteMagicCode;
	private byte[] mByteModelCode;
	private byte[] mByteSerialNumber;
	private byte[] mBytePassword;
	private byte[] mByteReserved;

	private String mMagicCode = null;
	private String mModelCode = null;
	private String mSerialNumber = null;
	private String mPassword = null;

	/**
	 * Gives every field its wire size; the stream constructor reads straight into these arrays, so
	 * changing a size changes the parsed layout.
	 */
	private void init() {
		this.mByteMagicCode = new byte[16];
		this.mByteModelCode = new byte[16];
		this.mByteSerialNumber = new byte[16];
		this.mBytePassword = new byte[32];
		this.mByteReserved = new byte[16];
	}

	public FssCommandHeader(String magicCode) {
		init();
		this.setMagicCode(magicCode);
		this.setPassword("fss_service");
	}
	
	/**
	 * Reads the five fields in wire order. Reaching end of stream, or any other exception, is
	 * logged and swallowed and leaves isHeaderOK false, so callers must check it before trusting
	 * the getters.
	 */
	@SuppressWarnings("null")
	public FssCommandHeader(DataInputStream argInput) {
		mOK = false;
		
		init();
	
		try {
			int len = 0;
	
			len = argInput.read(this.mByteMagicCode);
			if (len < 0) {
				throw new IOException("mByteMagicCode");
			}
			// trim strips the trailing NUL and space padding, so a 16-byte field holding five
			// characters yields a five-character string.
			mMagicCode = new String(this.mByteMagicCode, "UTF-8").trim();
	
			len = argInput.read(this.mByteModelCode);
			if (len < 0) {
				throw new IOException("mByteModelCode");
			}
			mModelCode = new String(this.mByteModelCode, "UTF-8").trim();
	
			len = argInput.read(this.mByteSerialNumber);
			if (len < 0) {
				throw new IOException("mByteSerialNumber");
			}
			mSerialNumber = new String(this.mByteSerialNumber, "UTF-8").trim();
	
			len = argInput.read(this.mBytePassword);
			if (len < 0) {
				throw new IOException("mBytePassword");
			}
			mPassword = new String(this.mBytePassword, "UTF-8").trim();
	
			// The reserved block is consumed to keep the stream position right but is not decoded.
			len = argInput.read(this.mByteReserved);
			if (len < 0) {
				throw new IOException("mByteReserved");
			}
	
			mOK = true;
		} catch (Exception e) {
			log.error(e.getMessage());
			for (StackTraceElement ste : e.getStackTrace()) {
				log.error(ste);
			}
		}
	}
	
	public boolean isHeaderOK() {
		return mOK;
	}
	
	public String getMagicCode() {
		return this.mMagicCode;
	}
	
	public String getModelCode() {
		return this.mModelCode;
	}
	
	public String getSerialNumber() {
		return this.mSerialNumber;
	}
	
	public String getPassword() {
		return this.mPassword;
	}

	public boolean setMagicCode(String magicCode) {
		if(!FSSCmdIF_Version.contains(magicCode)) {	// Unknown Magic code (logged, but still used)
			log.error("setMagicCode(): unsupported version: [" + magicCode + "]");
		}
		try {
			mByteMagicCode = magicCode.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean setPassword(String password) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(password);
			// Pads to 32 characters with spaces, then overwrites the padding bytes with zeros. An
			// 11-character ASCII password gives 11 text bytes followed by 21 zero bytes; input
			// longer than 32 keeps its own length.
			for(int i=password.length(); i<32; i++) {
				sb.append(' ');
			}
			mBytePassword = sb.toString().getBytes("UTF-8");
			for(int i=password.length(); i<32; i++) {
				mBytePassword[i] = 0x00;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean setModelCode(String argModelCode) {
		return new FssStringUtil().copyStringToByte(mByteModelCode, argModelCode);
	}

	public boolean setSerialNumber(String argSerialNumber) {
		return new FssStringUtil().copyStringToByte(mByteSerialNumber, argSerialNumber);
	}

	/**
	 * Sums the current array lengths, which setMagicCode and setPassword may replace; with the
	 * default sizes this is 16+16+16+32+16 = 96.
	 */
	public int length() {
		int len = 0;
		len += this.mByteMagicCode.length;
		len += this.mByteModelCode.length;
		len += this.mByteSerialNumber.length;
		len += this.mBytePassword.length;
		len += this.mByteReserved.length;
		return len;
	}

	public void setup(DataOutputStream argOutput) throws IOException {
		argOutput.write(this.mByteMagicCode);
		argOutput.write(this.mByteModelCode);
		argOutput.write(this.mByteSerialNumber);
		argOutput.write(this.mBytePassword);
		argOutput.write(this.mByteReserved);
	}
}
