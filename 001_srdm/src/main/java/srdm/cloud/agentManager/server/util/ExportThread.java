package srdm.cloud.agentManager.server.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * One export request: builds the export data (ExportData) and writes it to the request's file
 * (ExportThreadUtil.getExportFilePath), then marks the request complete. A failed export leaves
 * no file, so the download reports the request as not found.
 */
public class ExportThread implements Runnable {

	private static final Logger log = Logger.getLogger(ExportThread.class);

	private final JSONObject requestData;

	public ExportThread(JSONObject requestData) {
		this.requestData = requestData;
	}

	@Override
	public void run() {
		// reqId is read before the try so that the finally block can always mark this request
		// complete.
		Long reqId = requestData.getLong("reqId");
		try {
			String data = new ExportData().getExportData(requestData);
			Path file = ExportThreadUtil.getExportFilePath(reqId);
			Files.createDirectories(file.getParent());
			// Null export data still produces a file, just an empty one.
			Files.write(file, (data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
			log.info("export written: reqId=" + reqId + " operation=" + requestData.optString("operation")
					+ " file=" + file);
		} catch (IOException | RuntimeException e) {
			log.error("export failed: reqId=" + reqId + " operation=" + requestData.optString("operation"), e);
		} finally {
			// This runs on success and on failure alike, so anyone waiting on completion never
			// waits forever.
			ExportThreadUtil.complete(reqId);
		}
	}
}
