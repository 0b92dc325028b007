/*
 * Logs timestamped start and end markers at debug level, and offers instance helpers that convert
 * between hex text and bytes, print bytes as an address/hex/ASCII table to the debug log, and trim
 * or pad strings to a fixed width. dumpAttachment decodes hex text with toBinary and passes the
 * bytes to dump. The String-and-length hex overload zero-pads or truncates UTF-8 bytes into a
 * stream, and the stream overload renders them as uppercase hex. Only the static logger is shared.
 */
package srdm.cloud.fss.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.log4j.Logger;

public class FssStringUtil {
	private static Logger log = Logger.getLogger(FssStringUtil.class);

	public static void start(String argClass) {
		log.debug("***** [" + argClass + "] START: " + new java.util.Date() + " *****");
	}

	public static void end(String argClass) {
		log.debug("***** [" + argClass + "] END: " + new java.util.Date() + " *****");
	}

	public void dumpAttachment(String argTitle, String argAttachment) {
		int len = argAttachment.length();
		// Two hex characters make one byte, so the buffer is half the text length.
		byte[] bytes = new byte[len / 2];
		this.toBinary(argAttachment, bytes);
		this.dump(argTitle, bytes);
	}

	public void dump(String argTitle, byte[] argData) {
		try {
			log.debug("*** DUMP *** [" + argTitle + "] length: 0x" + Integer.toHexString(argData.length) + " (" + argData.length + ")");
			log.debug("Address : +0 +1 +2 +3 +4 +5 +6 +7 +8 +9 +A +B +C +D +E +F : 0123456789ABCDEF");
			log.debug("--------+-------------------------------------------------+-----------------");

			String ascii = "";
			String hex = "";

			int len = argData.length;
			for (int i = 0; i < len; i++) {
				if ((i % 16) == 0) {
					// Left-pads the offset to eight hex digits, e.g. i=32 gives "000000020", whose
					// last eight characters are "00000020".
					String addr = "0000000" + Integer.toHexString(i);
					addr = addr.substring(addr.length() - 8);
					hex = addr + ":";
					ascii = "";
				}

				hex += " ";
				// Masks to 0..255 so negative bytes print correctly, e.g. byte -1 becomes 255 and
				// prints "ff".
				int n = argData[i] & 0x000000ff;
				if (n < 16) {
					hex += "0";
				}
				hex += Integer.toHexString(n);
				if (n >= 0x20 && n <= 0x7e) {
					ascii += (char)n;
				} else {
					ascii += ".";
				}

				if (((i + 1) % 16) == 0) {
					log.debug(hex + " : " + ascii);
				}
			} // for
			// Pads a final partial row with three spaces per missing byte so the ASCII column
			// lines up. A length that is a nonzero multiple of 16 leaves 16 ASCII characters and
			// skips this. Empty input logs one row of blanks.
			int al = ascii.length();
			if (al < 16) {
				StringBuffer sb = new StringBuffer();
				for (int i = al; i < 16; i++) {
					sb.append("   ");
				}

				hex += sb.toString();
				log.debug(hex + " : " + ascii);
			}
			log.debug("");
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
	}

	public boolean toBinary(String argAttachment, byte[] argCommand) {
		try {
			byte b = (byte)0;

			char c1 = (char)0x00;
			char c2 = (char)0x00;

			int n = 0;
			// The first character of each pair sets the high nibble and the second adds the low
			// nibble, e.g. "4f" gives 0x40 + 15 = 0x4F. A non-hex first character gives a zero
			// high nibble, and a non-hex second character adds nothing. Any exception is caught
			// and yields false.
			for (int i = 0; i < argAttachment.length(); i = i + 2) {
				c1 = argAttachment.charAt(i);
				if (c1 >= '0' && c1 <= '9') {
					b = (byte)((c1 - '0') << 4);
				} else if (c1 >= 'A' && c1 <= 'F') {
					b = (byte)(((c1 - 'A') + 10) << 4);
				} else if (c1 >= 'a' && c1 <= 'f') {
					b = (byte)(((c1 - 'a') + 10) << 4);
				} else {
					b = (byte)0;
				}

				c2 = argAttachment.charAt(i + 1);
				if (c2 >= '0' && c2 <= '9') {
					b += (c2 - '0');
				} else if (c2 >= 'A' && c2 <= 'F') {
					b += ((c2 - 'A') + 10);
				} else if (c2 >= 'a' && c2 <= 'f') {
					b += ((c2 - 'a') + 10);
				}

				argCommand[n] = b;
				n++;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
		return false;
	}

	/**
	 * Takes the argByte lowest bytes of argNum and prepends each one, so the output is big-endian,
	 * e.g. (0x1234, 3) gives "001234". The arithmetic shift fills the higher bytes of a negative
	 * number with FF.
	 */
	public String makeHexString(int argNum, int argByte) {
		String buf = "";
		int num = argNum;

		for (int i = 0; i < argByte; i++) {
			String tmp = "";

			int n = num & 0x000000ff;
			for (int j = 0; j < 2; j++) {
				int nn = n & 0x0000000f;
				if (nn < 10)
					tmp = (char)(nn + '0') + tmp;
				else
					tmp = (char)(nn - 10 + 'A') + tmp;
				n = n >> 4;
			}

			num = num >> 8;
			buf = tmp + buf;
		}
		return buf;
	}

	public String makeHexString(ByteArrayOutputStream argBuffer) {
		ByteArrayInputStream bais = new ByteArrayInputStream(argBuffer.toByteArray());
		int len = argBuffer.size();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			int n = bais.read();
			if (n < 16)
				sb.append("0");
			sb.append(Integer.toHexString(n));
		}
		String buf = sb.toString();
		// Integer.toHexString yields lowercase, so the result is uppercased here.
		buf = buf.toUpperCase();
		return buf;
	}

	public String makeHexString(byte[] argBuffer, int argBytes) {
		String buf = "";
		if (argBuffer == null || argBytes <= 0) {
			return buf;
		}

		int len = argBuffer.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len && i < argBytes; i++) {
			int n = argBuffer[i] & 0x000000ff;
			if (n < 16)
				sb.append("0");
			sb.append(Integer.toHexString(n));
		}
		buf = sb.toString();
		buf = buf.toUpperCase();
		return buf;
	}

	public String makeHexString(String argBuffer, int argBytes) {
		if (argBuffer == null || argBuffer.length() == 0) {
			return "";
		}
		if (argBytes < 1) {
			return "";
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// The output is always exactly argBytes long: longer UTF-8 input is cut, and shorter
			// input is padded with zero bytes, e.g. ("AB", 4) gives "41420000".
			byte[] buf = new byte[argBytes];
			for (int i = 0; i < buf.length; i++) {
				buf[i] = (byte)0x00;
			}
			byte[] tmp = argBuffer.getBytes("UTF-8");
			for (int i = 0; i < buf.length && i < tmp.length; i++) {
				buf[i] = tmp[i];
			}

			baos.write(buf, 0, argBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error(e.getMessage());
			return "";
		}

		return makeHexString(baos);
	}

	/**
	 * argBytes is the UTF-8 byte count, so multibyte UTF-8 text is converted whole.
	 */
	public String makeHexString(String argBuffer) {
		// Null leaves len at 0, and the called overload returns "" for null input.
		int len = 0;
		if (argBuffer != null) {
			try {
				len = argBuffer.getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				len = argBuffer.length();
			}
		}
		return makeHexString(argBuffer, len);
	}

	public String alignString(String buf, int size) {
		return alignString(buf, size, false);
	}
	
	public String alignString(String buf, int size, boolean tail) {
		String tmp = buf;
		if (tmp == null) {
			tmp = "";
		}

		int len = tmp.length();
		// With tail the end is kept, otherwise the start, e.g. ("abcdef", 4, true) gives "cdef".
		// Padding checks the original len, so a trimmed string gets no padding.
		if (len > size) {
			if (tail) {
				tmp = tmp.substring(len - size);
			} else {
				tmp = tmp.substring(0, size);
			}
		}

		if (len < size) {
			int diff = size - len;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < diff; i++) {
				sb.append(" ");
			}
			tmp += sb.toString();
		}
		return tmp;
	}

	public boolean copyStringToByte(byte[] argDest, String argSrc) {
		if (argSrc == null) {
			return false;
		}

		int len = argSrc.length();
		if (len > argDest.length) {
			return false;
		}

		for (int i = 0; i < len; i++) {
			// The cast keeps only the low 8 bits of each char. Bytes past len keep their old
			// values.
			argDest[i] = (byte)argSrc.charAt(i);
		}

		return true;
	}

}
