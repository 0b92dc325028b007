package srdm.cloud.fss.lib.response;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

import srdm.cloud.fss.util.SFUFile;

public class FssResponse {
	public static Logger log = Logger.getLogger(FssResponse.class);

	/**
	 * Sends a complete XML reply; returns false if the writer is missing or reports an error after
	 * closing.
	 */
	public boolean send(HttpServletResponse argResponse, String argContent) throws ServletException, IOException {
		argResponse.setContentType("text/xml; charset=UTF-8");

		PrintWriter out = argResponse.getWriter();
		if (out == null) {
			log.error("send: getWriter() error");
			return false;
		}
		out.println(argContent);

		out.close();

		// PrintWriter does not throw on write failure, so checkError() is the only way to detect
		// it.
		if (out.checkError()) {
			log.error("send: checkError() returns true.");
			return false;
		}
		return true;
	}

	/**
	 * 成功応答にデータを付ける
	 *
	 * <p>MFPにレスポンスを返す（ファイルの指定範囲を16進文字列で埋め込む）</p>
	 *
	 * @param argResponse			HttpServletResponse
	 * @param argContentBefore		ファイルデータの前に送るXML
	 * @param argFilePath			送信するファイルのパス
	 * @param argStartPos			File内の開始位置（ファイルチャンク）
	 * @param argSize				File内の長さ（ファイルチャンク）
	 * @param argContentAfter		ファイルデータの後に送るXML
	 * @return						HTTP send success / failed
	 * @throws ServletException
	 * @throws IOException
	 */
	public boolean send(HttpServletResponse argResponse, String argContentBefore, String argFilePath, long argStartPos, long argSize, String argContentAfter)
			throws ServletException, IOException {
		boolean bRet = true;

		SFUFile file = new SFUFile();
		boolean opened = file.open(argFilePath);
		long dataLength = 0;	// Bytes the file can actually supply
		if (opened && argSize > 0) {
			file.seek(argStartPos);
			byte[] probe = new byte[2048];
			int r;
			while (dataLength < argSize && (r = file.read(probe)) >= 0) {
				dataLength += r;
			}
			dataLength = Math.min(dataLength, argSize);
		}

		// Each file byte becomes two hex characters, so 1000 bytes add 2000 to the length. The
		// XML parts are counted in UTF-8 bytes.
		int contentLength = argContentBefore.getBytes(StandardCharsets.UTF_8).length + argContentAfter.getBytes(StandardCharsets.UTF_8).length + (int) dataLength * 2;
		log.debug("set Content-Length: " + contentLength);
		argResponse.setContentType("text/xml; charset=UTF-8");
		argResponse.setContentLength(contentLength);

		PrintWriter out = null;

		try {
			out = argResponse.getWriter();
		} catch (IOException e) {
			e.printStackTrace();
			log.error("fileTransfer: getWriter(): " + e);
		}
		if (out == null) {
			log.error("fileTransfer: getWriter() error");
			file.close();
			return false;
		}

		out.write(argContentBefore);

		// If the file cannot be opened, the surrounding XML is still sent with no data between it.
		if (opened) {
			if (argSize > 0) {
				file.seek(argStartPos);	// Move to the start position

				final int size = 2048;
				byte[] buf = new byte[size];
				StringBuffer sb = null;
				String data = "";
				long sent = 0;	// The total length sent
				int n = 0;		// The length read from a file

				log.debug("FileTransfer: [Start] from=0x" + Long.toHexString(argStartPos) + " len=0x" + Long.toHexString(argSize));
				// Reads in 2048-byte blocks until argSize bytes are sent or the file ends early.
				while (sent < argSize) {
					n = file.read(buf);
					if (n < 0) {	// End
						break;
					}
					// Trims the last block so no byte past argStartPos + argSize is sent; for
					// example 2000 already sent of 3000 with 2048 read gives 1000.
					if (sent + n > argSize) {	// Output the specified length only
						n = (int) (argSize - sent);
					}

					sb = new StringBuffer(n << 1);
					for (int i = 0; i < n; i++) {
						// Each byte is sent as two upper-case hex digits
						sb.append(Integer.toHexString((buf[i] >> 4) & 0x0F).toUpperCase());
						sb.append(Integer.toHexString((buf[i] >> 0) & 0x0F).toUpperCase());
					}
					data = sb.toString();
					sb = null;	// Release
					out.write(data);
					if (out.checkError()) {
						log.error("FileTransfer: [Print Stream Error] from=0x" + Long.toHexString(argStartPos + sent) + " to=0x" + Long.toHexString(argStartPos + sent + n - 1)
								+ " len=0x" + Long.toHexString(n) + " sent=0x" + Long.toHexString((sent + n)) + " / " + Long.toHexString(argSize) + " bytes"
								+ " (" + (int) (((sent + n) * 100) / argSize) + "%)");
						bRet = false;
						break;
					}

					// Advances only after a successful write, so the logged figures count bytes
					// actually passed to the writer.
					sent += n;
				}
				log.debug("FileTransfer: [End]   from=0x" + Long.toHexString(argStartPos) + " to=0x" + Long.toHexString(argStartPos + sent)
					+ " / " + Long.toHexString(argSize) + " bytes"
					+ " (" + (int) ((sent * 100) / argSize) + "%)");
			}
		}
		file.close();

		out.write(argContentAfter);
		out.flush();	// Flush the remained data
		out.close();
		if (out.checkError()) {
			log.error("fileTransfer: checkError() returns true.");
			bRet = false;
		}
		return bRet;
	}
}
