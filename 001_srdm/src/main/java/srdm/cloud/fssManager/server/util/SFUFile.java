/*
 * Opens a firmware update file read-only and parses its header into per-part records, then answers
 * version queries, raw reads and checksums over that file. open() seeks to 0 and has the nested
 * Header classes read the global section, each body record and the trailer back to back. Each
 * field read moves the shared file pointer, so the field order in the read methods is the on-disk
 * layout. Every other method works on the file and header that open() left behind. I/O errors are
 * logged and turned into a default return value, never thrown.
 */
package srdm.cloud.fssManager.server.util;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SFUFile {
	/**
	 * Public and shared by the nested header classes, which log through the outer instance.
	 */
	public Logger log = Logger.getLogger(this.getClass());

	/**
	 * With no file open, seek, read and getFileSize catch the resulting exception, log it and
	 * return their default (nothing, -1, 0).
	 */
	private RandomAccessFile mFile = null;
	/**
	 * Its body array stays null until Header.read gets past the global section, which checkVersion
	 * and getVersionInfoList test for.
	 */
	private Header mHeader = null;
	/**
	 * The product name of the file this instance opened; empty until its header is read.
	 */
	public String productName = "";

	public SFUFile() {
	}

	/**
	 * Returns true only when the file opens and the header parse succeeds; on any failure the file
	 * is closed again, so a false result leaves nothing to close.
	 */
	public boolean open(String filePath) {
		boolean bRet = false;
		try {
			mFile = new RandomAccessFile(filePath, "r"); // read-only
			mHeader = new Header();
			if (mHeader.read()) {
				bRet = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
		if (bRet == false) {
			close();
		}
		return bRet;
	}

	public void close() {
		if (mFile != null) {
			try {
				mFile.close();
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage());
			}
		}
	}

	public void seek(long pos) {
		try {
			mFile.seek(pos);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
	}

	/**
	 * Reads from the current file position, so callers seek first; returns the count read, or -1
	 * at end of file or on error.
	 */
	public int read(byte[] buf) {
		int n = -1;
		try {
			n = mFile.read(buf);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
		return n;
	}

	// true if any body part's version number has modelType at characters 4-5
	public boolean checkVersion(String modelType) {
		if (mHeader == null || mHeader.body == null) {
			return false;
		}

		// The trim only applies to the length test; the untrimmed string is what gets compared, so
		// "x " passes this check but cannot match.
		if (modelType == null || modelType.trim().length() != 2) {
			return false;
		}

		for (int i = 0; i < mHeader.body.length; i++) {
			String ver = mHeader.body[i].getVersionNumber();
			if (modelType.equals(ver.substring(4, 6)))
				return true;
		}
		return false;
	}

	// one entry per body part: { trimmed NameL, trimmed Version_Number, trimmed NameS }
	public List<String[]> getVersionInfoList() {
		// Gives null rather than an empty list when no header was parsed; a file declaring zero
		// parts gives an empty list.
		if (mHeader == null || mHeader.body == null) {
			return null;
		}

		List<String[]> listVersionInfo = new ArrayList<String[]>();
		for (int i = 0; i < mHeader.body.length; i++) {
			String[] tmp = { mHeader.body[i].getNameL().trim(),
					mHeader.body[i].getVersionNumber().trim(),
					mHeader.body[i].getNameS().trim() };
			listVersionInfo.add(tmp);

		}

		return listVersionInfo;
	}

	public long getFileSize() {
		long len = 0;
		try {
			len = mFile.length();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
		return len;
	}

	/*
	 * 32-bit sum of the big-endian 16-bit words in the given range of the file
	 * 
	 * @param startPos start position
	 * 
	 * @param length number of bytes
	 * 
	 * @return CheckSum
	 */
	public long getCheckSum(long startPos, long length) {
		// Returns -1 with no file open; a read error mid-way returns the partial sum. Example:
		// bytes 12 34 AB CD give 0x1234 + 0xABCD = 0xBE01, and sums past 32 bits wrap.
		long sum = 0;
		if (mFile == null) {
			return -1;
		}
		try {
			int size = 4096;
			mFile.seek(startPos);
			byte[] buf = new byte[size]; // 4K bytes
			long left = length;
			// The inner loop stops once `left` reaches zero, so bytes past `length` in the last
			// block are not summed; for length 5000 the first block sums 2048 words, the second
			// stops after 452.
			for (long n = 0; n < length; n += size) {
				int len = mFile.read(buf);
				for (int i = 0; i < len; i += 2) {
					// Masking with 0xff00 and 0xff strips the sign extension Java applies to
					// negative bytes.
					long tmp = ((buf[i] << 8) & 0xff00)
							| (((buf[i + 1]) & 0xff));
					sum = (sum + tmp) & 0xFFFFFFFFl;
					left -= 2;
					if (left <= 0) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}

		sum = sum & 0xFFFFFFFFl;
		log.debug("SFUFile#getCheckSum(): start=0x"
				+ Long.toHexString(startPos) + " length="
				+ Long.toHexString(length) + " sum=0x" + Long.toHexString(sum));
		return sum;
	}

	private class Header {

		@SuppressWarnings("unused")
		private class Global {
			/**
			 * 4+2+2+12+4+2+2+2+2 = 32 bytes.
			 */
			public int size() {
				return formatID.length + majorVersion.length
						+ minorVersion.length + productName.length
						+ createYear.length + createMonth.length
						+ createDate.length + updateMethod.length
						+ bodyPartNum.length;
			}

			/**
			 * Expects the file pointer at offset 0. Only end of file (len < 0) counts as failure;
			 * a short read of a field is accepted.
			 */
			public boolean read() {
				try {
					int len = 0;
					len = mFile.read(formatID);
					if (len < 0) {
						throw new Exception("formatID");
					}
					// a signed file ("SFOF") carries a signature block before the SFUF header
					String sfuf = new String(formatID, "UTF-8");
					if ("SFOF".equals(sfuf)) {
						// The 348 bytes after the first ID are skipped; if "SFUF" still does not
						// follow, the ID is re-read at fixed offset 0x104 before the final check.
						byte[] dummy = new byte[348];
						len = mFile.read(dummy);
						if (len < 0) {
							throw new Exception("signature");
						}
						len = mFile.read(formatID);
						if (len < 0) {
							throw new Exception("formatID");
						}
						sfuf = new String(formatID, "UTF-8");
						if (!"SFUF".equals(sfuf)) {
							mFile.seek(0x00000104);
							len = mFile.read(formatID);
							if (len < 0) {
								throw new Exception("LowEndModel");
							}
							sfuf = new String(formatID, "UTF-8");
						}
					}
					if (!"SFUF".equals(sfuf)) {
						throw new Exception("SFUF");
					}
					len = mFile.read(majorVersion);
					if (len < 0) {
						throw new Exception("majorVersion");
					}
					len = mFile.read(minorVersion);
					if (len < 0) {
						throw new Exception("minorVersion");
					}
					len = mFile.read(productName);
					if (len < 0) {
						throw new Exception("productName");
					}
					len = mFile.read(createYear);
					if (len < 0) {
						throw new Exception("createYear");
					}
					len = mFile.read(createMonth);
					if (len < 0) {
						throw new Exception("createMonth");
					}
					len = mFile.read(createDate);
					if (len < 0) {
						throw new Exception("createDate");
					}
					len = mFile.read(updateMethod);
					if (len < 0) {
						throw new Exception("updateMethod");
					}
					len = mFile.read(bodyPartNum);
					if (len < 0) {
						throw new Exception("bodyPartNum");
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage());
				}
				return false;
			}

			/**
			 * Big-endian unsigned 16-bit, so 0 to 65535 parts.
			 */
			public int getBodyPartNum() {
				return getShort(bodyPartNum);
			}

			public String getProductName() {
				return getString(productName);
			}

			byte[] formatID = new byte[4];
			byte[] majorVersion = new byte[2];
			byte[] minorVersion = new byte[2];
			byte[] productName = new byte[12];
			byte[] createYear = new byte[4];
			byte[] createMonth = new byte[2];
			byte[] createDate = new byte[2];
			byte[] updateMethod = new byte[2];
			byte[] bodyPartNum = new byte[2];
		} // Global

		private class Body {
			/**
			 * 2+14+4+4+4+4+4+4+2+2+2+2+4+12+16 = 80 bytes per record.
			 */
			public int size() {
				return targetProgramID.length + versionNumber.length
						+ romStartAddress.length + execStartAddress.length
						+ length.length + expansionLength.length + crc.length
						+ expansionCRC.length + compressPattern.length
						+ paddingNum.length + information.length
						+ scatingInfo.length + nameS.length + nameL.length
						+ reserved.length;
			}

			/**
			 * Same sequential pattern as Global.read; records lie back to back, so this must run
			 * exactly once per part, in order.
			 */
			public boolean read() {
				try {
					int len = 0;
					len = mFile.read(targetProgramID);
					if (len < 0) {
						throw new Exception("targetProgramID");
					}
					len = mFile.read(versionNumber);
					if (len < 0) {
						throw new Exception("versionNumber");
					}
					len = mFile.read(romStartAddress);
					if (len < 0) {
						throw new Exception("romStartAddress");
					}
					len = mFile.read(execStartAddress);
					if (len < 0) {
						throw new Exception("execStartAddress");
					}
					len = mFile.read(length);
					if (len < 0) {
						throw new Exception("length");
					}
					len = mFile.read(expansionLength);
					if (len < 0) {
						throw new Exception("expansionLength");
					}
					len = mFile.read(crc);
					if (len < 0) {
						throw new Exception("crc");
					}
					len = mFile.read(expansionCRC);
					if (len < 0) {
						throw new Exception("expansionCRC");
					}
					len = mFile.read(compressPattern);
					if (len < 0) {
						throw new Exception("compressPattern");
					}
					len = mFile.read(paddingNum);
					if (len < 0) {
						throw new Exception("paddingNum");
					}
					len = mFile.read(information);
					if (len < 0) {
						throw new Exception("information");
					}
					len = mFile.read(scatingInfo);
					if (len < 0) {
						throw new Exception("scatingInfo");
					}
					len = mFile.read(nameS);
					if (len < 0) {
						throw new Exception("nameS");
					}
					len = mFile.read(nameL);
					if (len < 0) {
						throw new Exception("nameL");
					}
					len = mFile.read(reserved);
					if (len < 0) {
						throw new Exception("reserved");
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage());
				}

				return false;
			}

			public int getTargetProgramID() {
				return getShort(targetProgramID);
			}

			public String getVersionNumber() {
				return getString(versionNumber);
			}

			/**
			 * Big-endian 32-bit read into an int, so a value with the top bit set comes out
			 * negative.
			 */
			public int getLength() {
				return getInt(length);
			}

			public String getNameS() {
				return getString(nameS);
			}

			public String getNameL() {
				return getString(nameL);
			}

			byte[] targetProgramID = new byte[2];
			byte[] versionNumber = new byte[14];
			byte[] romStartAddress = new byte[4];
			byte[] execStartAddress = new byte[4];
			// the length of the body field of the bin file
			byte[] length = new byte[4];
			byte[] expansionLength = new byte[4];
			byte[] crc = new byte[4];
			byte[] expansionCRC = new byte[4];
			byte[] compressPattern = new byte[2];
			byte[] paddingNum = new byte[2];
			byte[] information = new byte[2];
			byte[] scatingInfo = new byte[2];
			byte[] nameS = new byte[4];
			byte[] nameL = new byte[12];
			byte[] reserved = new byte[16];
		} // Body

		private class Trailer {
			/**
			 * 4 + 4 = 8 bytes.
			 */
			public int size() {
				return trailerPattern.length + headerCRC.length;
			}

			public boolean read() {
				try {
					int len = 0;
					len = mFile.read(trailerPattern);
					if (len < 0) {
						throw new Exception("trailerPattern");
					}
					len = mFile.read(headerCRC);
					if (len < 0) {
						throw new Exception("headerCRC");
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage());
				}

				return false;
			}

			byte[] trailerPattern = new byte[4];
			byte[] headerCRC = new byte[4];
		} // Trailer

		/**
		 * Seeks to 0 before parsing, so a repeated call rereads from the start. A Global failure
		 * nulls global and returns false before body is allocated.
		 */
		public boolean read() {
			try {

				mFile.seek(0);
				global = new Global();
				if (global.read() == false) {
					global = null;
					return false;
				}
				// Zero parts gives an empty array, so checkVersion returns false and the version
				// list is empty.
				int nBodies = global.getBodyPartNum();
				// Assigns the outer instance's field, not Global's byte array.
				productName = global.getProductName();
				body = new Body[nBodies];
				int total = 0;
				int len = 0;
				// Header byte count is 32 + 80 per part + 8; with two parts, 32 + 160 + 8 = 200.
				int dataLen = global.size();
				for (int i = 0; i < nBodies; i++) {
					body[i] = new Body();
					body[i].read();
					dataLen += body[i].size();
					len = body[i].getLength();
					total += len;
					log.debug("SFUFile: ProgramID="
							+ getShortHexString(body[i].getTargetProgramID())
							+ " NameL=[" + body[i].getNameL() + "] NameS=["
							+ body[i].getNameS() + "] Version=["
							+ body[i].getVersionNumber() + "] Length="
							+ body[i].getLength());
				}
				trailer = new Trailer();
				trailer.read();
				dataLen += trailer.size();
				log.debug("SFUFile: Firmware Length : " + total + " "
						+ getIntHexString(total));
				log.debug("SFUFile: File Data Length: " + dataLen + " "
						+ getIntHexString(dataLen));
				// These sums are only logged next to the real file length for comparison; they do
				// not affect the result.
				long tmp = total + dataLen;
				log.debug("SFUFile: FW + File Data  : " + tmp + " "
						+ getIntHexString((int) tmp));
				tmp = mFile.length();
				log.debug("SFUFile: File Length     : " + tmp + " "
						+ getIntHexString((int) tmp));
				return true;
			} catch (RuntimeException re) {
				re.printStackTrace();
				log.error(re.getMessage());
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage());
				return false;
			}
		}

		Global global = null;
		Body[] body = null;
		Trailer trailer = null;
	} // Header

	/**
	 * Big-endian; {0x01, 0x02} gives 258.
	 */
	private int getShort(byte[] data) {
		return ((data[0] & 0xff) << 8) | (data[1] & 0xff);
	}

	private int getInt(byte[] data) {
		return ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16)
				| ((data[2] & 0xff) << 8) | (data[3] & 0xff);
	}

	/**
	 * Decodes the whole fixed-width field with no trimming, so any padding stays in the string;
	 * getVersionInfoList trims its copies.
	 */
	private String getString(byte[] data) {
		String buf = "";
		try {
			buf = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
		return buf;
	}

	/**
	 * Pads to at least four hex digits, e.g. 0x1a becomes "0x001a"; longer values are not cut.
	 */
	private String getShortHexString(int n) {
		String buf = Integer.toHexString(n);
		int len = buf.length();
		for (int i = 0; i < 4 - len; i++) {
			buf = "0" + buf;
		}
		buf = "0x" + buf;
		return buf;
	}

	/**
	 * Negative ints come out as their eight-digit two's-complement hex.
	 */
	private String getIntHexString(int n) {
		String buf = Integer.toHexString(n);
		int len = buf.length();
		for (int i = 0; i < 8 - len; i++) {
			buf = "0" + buf;
		}
		buf = "0x" + buf;
		return buf;
	}

}
