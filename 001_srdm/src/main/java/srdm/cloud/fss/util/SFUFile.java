/*
 * Reads a firmware package file through a read-only RandomAccessFile. open parses a header, made
 * of a fixed global block, the number of body entries that block gives and a trailer, in file
 * order. After a successful open, callers match a model type against the parsed entries, list
 * name, version and remark, and use seek, read, getFileSize and getCheckSum on the raw file.
 * Errors are logged and reported through return values such as false, null, -1 or 0 instead of
 * being thrown. The product name of the last parsed header goes into a static field shared by all
 * instances.
 */
package srdm.cloud.fss.util;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SFUFile {

	public Logger log = Logger.getLogger(getClass());

	/**
	 * Open handle used both by the Header parser and by the raw-access methods; null until open is
	 * called.
	 */
	private RandomAccessFile mFile = null;

	/**
	 * Null before open; its body array stays null when the global block or a body entry fails to
	 * parse, which makes checkVersion return false and getVersionInfoList return null.
	 */
	private Header mHeader = null;
	
	/**
	 * Set by each header parse to the raw 12-byte product name decoded as UTF-8 and not trimmed;
	 * because it is static, callers see the value from the last file parsed by any instance.
	 */
	public static String productName = null;

	/**
	 * open sfu file
	 * 
	 * @param filePath	full path of sfu file
	 * @return true: success
	 */
	public boolean open(String filePath) {
		boolean bRet = false;
		try {
			mFile = new RandomAccessFile(filePath, "r");
			mHeader = new Header();
			if (mHeader.read() == true) {
				bRet = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
		// Any failure closes the handle, whether the file was missing or the header did not parse;
		// mFile itself is not reset to null.
		if (bRet == false) {
			this.close();
		}
		
			
		return bRet;
	}

	/**
	 * close
	 */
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

	/**
	 * change seek point
	 * 
	 * @param pos	seek point
	 */
	public void seek(long pos) {
		try {
			mFile.seek(pos);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
	}

	/**
	 * read from file to buffer
	 * 
	 * @param buf	buffer to store file content
	 * @return read bytes, -1: error
	 */
	public int read(byte[] buf) {
		// -1 is returned both at end of file and when the read throws, including when no file was
		// opened.
		int n = -1;
		try {
			n = mFile.read(buf);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
		return n;
	}

	/**
	 * check version of firmware
	 * 
	 * @param modelType	characters at index 4 and 5 of firmware version
	 * @return true: match found, false: no match
	 */
	public boolean checkVersion(String modelType){
		if (mHeader == null || mHeader.body == null){
			return false;
		}
		// A null modelType, or one whose trimmed length is not 2, never matches. Otherwise each
		// body's version string is compared at characters 4 and 5: modelType "EF" matches version
		// "ABCDEFGHIJKLMN" because substring(4, 6) is "EF".
		if (modelType != null && modelType.trim().length() == 2){
			String ver ;
			for (int i=0; i<mHeader.body.length; i++){
				ver = mHeader.body[i].getVersionNumber();
				if (modelType.equals(ver.substring(4, 6))){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * get version info of firmware
	 * 
	 * @return version info of firmware
	 * 		List( Array( Name, Version, Remark ) )
	 */
	public List<String[]> getVersionInfoList(){
		if (mHeader == null || mHeader.body == null){
			return null;
		}
		List<String[]> listVersionInfo = new ArrayList<String[]>();
		String[] tmp;
		for (int i=0; i<mHeader.body.length; i++){
			// Each entry is {nameL, version, nameS}, each trimmed of surrounding blanks, in the
			// same order as the body parts in the file.
			tmp = new String[] {
					mHeader.body[i].getNameL().trim(),
					mHeader.body[i].getVersionNumber().trim(),
					mHeader.body[i].getNameS().trim()
            };
			listVersionInfo.add(tmp);
		}
		return listVersionInfo;
	}

	/**
	 * get file size
	 * 
	 * @return size, 0: error
	 */
	public long getFileSize(){
		// length() on an unopened or closed file throws and is caught, so 0 means either an empty
		// file or an error.
		long len = 0;
		try {
			len = mFile.length();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
		return len;
	}
	
	/**
	 * get CheckSum
	 * 
	 * @param startPos:
	 * 			Starting position for seek
	 * @param length:
	 * 			size of firmware
	 * @return CheckSum, -1: file not open
	 */
	public long getCheckSum(long startPos, long length) {
		long sum = 0;
		// -1 only when no file has been opened; an I/O error partway through returns the sum
		// gathered so far.
		if (mFile == null) {
			return -1;
		}
		try {
			mFile.seek(startPos);
			int size = 4096;
			byte[] buf = new byte[size];
			long left = length;
			// The outer loop reads 4096-byte blocks, and left counts down two bytes per word so
			// the inner loop stops after length bytes. For example, length 6 sums the first three
			// words of the first block and breaks, and the outer loop ends because n becomes 4096.
			for (long n = 0; n < length; n += size) {
				int len = mFile.read(buf);
				// sum of 16-bit big-endian words
				for (int i = 0; i < len; i += 2) {
					// The masks undo sign extension of Java's signed bytes: bytes 0xFF 0x01 give
					// 0xFF01, not a negative value; bytes 12 34 56 78 add 0x1234 and 0x5678 for
					// 0x68AC.
					long tmp = (((buf[i] << 8) & 0xFF00) | (buf[i + 1] & 0xFF));
					// Keeps the running sum modulo 2^32, so 0xFFFFFFFF plus 0x0002 wraps to
					// 0x00000001.
					sum = (sum + tmp) & 0xFFFFFFFFL;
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
		sum = sum & 0xFFFFFFFFL;
		log.debug("SFUFile#getCheckSum(): start=0x"
				+ Long.toHexString(startPos) + " length="
				+ Long.toHexString(length) + " sum=0x"
				+ Long.toHexString(sum));
		return sum;
	}
	
	/**
	 * Parsed model of the header; its read method drives Global, Body and Trailer, each reading
	 * its fields in declaration order from the current position of mFile.
	 */
	private class Header {

		/**
		 * Global block of 32 bytes; its multi-byte numbers are read big-endian through getShort.
		 */
		private class Global {

			byte[] formatID = new byte[4]; // "SFUF"
			byte[] majorVersion = new byte[2];
			byte[] minorVersion = new byte[2];
			byte[] productName = new byte[12];
			byte[] createYear = new byte[4];
			byte[] createMonth = new byte[2];
			byte[] createDate = new byte[2];
			byte[] updateMethod = new byte[2];
			byte[] bodyPartNum = new byte[2];

			/**
			 * return size
			 */
			public int size(){
				return (formatID.length
						+ majorVersion.length
						+ minorVersion.length
						+ productName.length
						+ createYear.length
						+ createMonth.length
						+ createDate.length
						+ updateMethod.length
						+ bodyPartNum.length);
			}
			
			/**
			 * @return boolean: true: success
			 */
			public boolean read() {
				// A field read counts as failed only when it returns a negative count at end of
				// file; the failure throws with the field name as message, which is logged before
				// false is returned.
				try {
					int len = 0;
					len = mFile.read(formatID);
					if ( len < 0 )
						throw new Exception( "formatID" );
					String sfuf = new String(formatID, "UTF-8");
					// signed file: skip the signature block before the SFUF header
					if ( "SFOF".equals(sfuf) ) {
						// After skipping 348 bytes the next four bytes are checked; if they are
						// not "SFUF", four bytes at offset 0x104 are read instead, and parsing
						// continues from that position.
						byte[] dummy = new byte[348];
						len = mFile.read( dummy );
						if ( len < 0 )
							throw new Exception( "signature" );
						
						len = mFile.read(formatID);
						if ( len < 0 )
							throw new Exception( "formatID" );
					
						sfuf = new String(formatID, "UTF-8");
						if ( ! "SFUF".equals(sfuf) ) {
							mFile.seek( 0x104 );
							len = mFile.read( formatID );
							if ( len < 0 )
								throw new Exception( "LowEndModel" );
							sfuf = new String(formatID, "UTF-8");
						}
					}
					// Whichever path was taken, parsing goes on only when the identifier read last
					// is "SFUF"; the remaining global fields follow it directly.
					if ("SFUF".equals(sfuf) == false) {
						throw new Exception("SFUF");
					}
					len = mFile.read(majorVersion);
					if ( len < 0 )
						throw new Exception( "majorVersion" );
					len = mFile.read(minorVersion);
					if ( len < 0 )
						throw new Exception( "minorVersion" );
					len = mFile.read(productName);
					if ( len < 0 )
						throw new Exception( "productName" );
					len = mFile.read(createYear);
					if ( len < 0 )
						throw new Exception( "createYear" );
					len = mFile.read(createMonth);
					if ( len < 0 )
						throw new Exception( "createMonth" );
					len = mFile.read(createDate);
					if ( len < 0 )
						throw new Exception( "createDate" );
					len = mFile.read(updateMethod);
					if ( len < 0 )
						throw new Exception( "updateMethod" );
					len = mFile.read(bodyPartNum);
					if ( len < 0 )
						throw new Exception( "bodyPartNum" );
					return(true);
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage());
				}
				return(false);
			}

			/**
			 * get number of body parts
			 * 
			 * @return number of body parts
			 */
			public int getBodyPartNum() {
				return getShort(bodyPartNum);
			}

			/**
			 * get product name
			 * 
			 * @return product name
			 */
			public String getProductName() {
				return getString(productName);
			}
		}

		/**
		 * One body entry of 80 bytes, read field by field with the same failure rule as Global.
		 */
		private class Body {

			byte[] targetProgramID = new byte[2];
			byte[] versionNumber = new byte[14];
			byte[] romStartAddress = new byte[4];
			byte[] execStartAddress = new byte[4];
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
			byte[] reserved = new byte[16]; // not using

			/**
			 * return size
			 */
			public int size() {
				return(targetProgramID.length
						+ versionNumber.length
						+ romStartAddress.length
						+ execStartAddress.length
						+ length.length
						+ expansionLength.length
						+ crc.length
						+ expansionCRC.length
						+ compressPattern.length
						+ paddingNum.length
						+ information.length
						+ scatingInfo.length
						+ nameS.length
						+ nameL.length
						+ reserved.length);
			}

			/**
			 * read body part
			 * 
			 * @return boolean: true: success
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

					len = mFile.read(this.length);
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
					return(true);
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage());
				}
				return(false);
			}

			/**
			 * get ProgramID
			 * 
			 * @return ProgramID
			 */
			public int getTargetProgramID() {
				return(getShort(targetProgramID));
			}

			/**
			 * get firmware version
			 * 
			 * @return firmware version
			 */
			public String getVersionNumber() {
				return(getString(versionNumber));
			}

			/**
			 * get firmware length
			 * 
			 * @return length bytes
			 */
			public int getLength() {
				// Big-endian 4-byte value; a length with its top bit set comes back negative.
				return(getInt(length));
			}

			/**
			 * get firmware Remark
			 * 
			 * @return Remark
			 */
			public String getNameS() {
				return(getString(nameS));
			}

			/**
			 * get program name
			 * 
			 * @return program name
			 */
			public String getNameL() {
				return(getString(nameL));
			}
		}

		/**
		 * Eight bytes read immediately after the last body entry.
		 */
		private class Trailer {

			byte[] trailerPattern = new byte[4];
			byte[] headerCRC = new byte[4];

			/**
			 * return size
			 */
			public int size() {
				return(trailerPattern.length + headerCRC.length);
			}

			/**
			 * Trailer read
			 * 
			 * @return boolean: true: success
			 */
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
					return(true);
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage());
				}
				return(false);
			}
		}

		Global global = null;
		Body[] body = null;
		Trailer trailer = null;

		/**
		 * Seeks to 0 so parsing always starts at the beginning of the file, whatever seeks came
		 * before; after this call the file position sits just past the trailer.
		 */
		public boolean read() {
			try {
				mFile.seek(0);

				this.global = new Global();
				if (this.global.read() == false) {
					this.global = null;
					return(false);
				}

				int nBodies = this.global.getBodyPartNum();

				SFUFile.productName = this.global.getProductName();
				
				// bodyPartNum is an unsigned 16-bit value, so the array holds 0 to 65535 entries;
				// with zero entries the trailer is read right after the global block.
				this.body = new Body[nBodies];

				int total = 0;
				
				int len = 0;
				
				// dataLen adds up the header part sizes, so two bodies give 32 + 2*80 + 8 = 200,
				// while total adds the body length fields. Both sums are only logged and never
				// compared with the file length, so a mismatch does not fail the read.
				int dataLen = this.global.size();

				for (int i = 0; i < nBodies; i++) {
					this.body[i] = new Body();
					// A part entry that cannot be read fails the whole header read.
					if (this.body[i].read() == false) {
						this.body = null;
						return(false);
					}

					dataLen += this.body[i].size();

					len = this.body[i].getLength();
					total += len;

					log.debug("SFUFile:" 
							+ " ProgramID="	+ getShortHexString(this.body[i].getTargetProgramID())
							+ " NameL=["	+ this.body[i].getNameL() + "]"
							+ " NameS=["	+ this.body[i].getNameS() + "]"
							+ " Version=["	+ this.body[i].getVersionNumber() + "]"
							+ " Length="	+ this.body[i].getLength()
					);
				}
				
				this.trailer = new Trailer();
				// A trailer failure returns false but leaves the already parsed body array in
				// place.
				if (this.trailer.read() == false) {
					this.trailer = null;
					return(false);
				}

				dataLen += this.trailer.size();
				
				log.debug("SFUFile: Firmware Length : " + total + " " + getIntHexString(total));
				log.debug("SFUFile: File Data Length: " + dataLen + " " + getIntHexString(dataLen));

				long tmp = total + dataLen;
				log.debug("SFUFile: FW + File Data  : " + tmp + " " + getIntHexString((int)tmp));

				tmp = mFile.length();
				log.debug("SFUFile: File Length     : " + tmp + " " + getIntHexString((int)tmp));

				return(true);
			} catch (RuntimeException re) {
				re.printStackTrace();
				log.error(re.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage());
			}
			return(false);
		}
	}

	/**
	 * convert 2 bytes (big-endian) to int
	 */
	private int getShort(byte[] data) {
		// Masks each byte before shifting: {0x01, 0x02} gives 258, and {0xFF, 0xFF} gives 65535,
		// not -1.
		return(((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
	}

	/**
	 * convert 4 bytes (big-endian) to int
	 */
	private int getInt(byte[] data) {
		// {0x00, 0x00, 0x10, 0x00} gives 4096; a first byte of 0x80 or more yields a negative int.
		return(((data[0] & 0xFF) << 24)
				| ((data[1] & 0xFF) << 16)
				| ((data[2] & 0xFF) << 8) | (data[3] & 0xFF));
	}

	/**
	 * convert bytes to UTF-8 string
	 */
	private String getString(byte[] data) {
		String buf = "";
		try {
			// Decodes the whole array, including any padding bytes; only getVersionInfoList trims
			// the results.
			buf = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
		return(buf);
	}

	/**
	 * format value as "0x" followed by 4 hex digits
	 */
	private String getShortHexString(int n) {
		String buf = Integer.toHexString(n);

		int len = buf.length();
		// Pads on the left to four digits, so 0x1a becomes "0x001a"; longer strings are not cut,
		// and a negative int prints eight digits.
		for (int i = 0; i < 4 - len; i++) {
			buf = "0" + buf;
		}

		buf = "0x" + buf;
		return(buf);
	}

	/**
	 * format value as "0x" followed by 8 hex digits
	 */
	private String getIntHexString(int n) {
		String buf = Integer.toHexString(n);

		int len = buf.length();
		// Pads to eight digits, so 255 becomes "0x000000ff"; Integer.toHexString treats negatives
		// as unsigned, so -1 gives "0xffffffff".
		for (int i = 0; i < 8 - len; i++) {
			buf = "0" + buf;
		}

		buf = "0x" + buf;
		return(buf);
	}
}
