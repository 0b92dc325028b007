/*
 * Serves the operation log and the system log to the screens and packs the server's log files for
 * download. Operation log requests are scoped by domainTree, which resolves the requested domain
 * plus the domains below it. System log requests instead need the "system" permission. List calls
 * turn each entry into a list row, filter and sort the rows, then page them, so totalCount counts
 * the matches and resultCount the rows on the page. The file download takes two calls:
 * makeDownloadLogFile stores a zip under a UUID in the static downloads map, and downloadLogFile
 * takes it out once.
 */
package srdm.cloud.commonService.app.api.log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.cloud.commonService.app.api.ApiSupport;
import srdm.cloud.commonService.app.bean.MapResBean;
import srdm.cloud.commonService.domain.repository.domain.DomainRepository;
import srdm.cloud.commonService.domain.service.log.LogService;
import srdm.cloud.shared.session.SessionInfo;
import srdm.common.constant.SrdmConstants;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Operation log (of a domain and the domains below it) and system management log ("system" permission):
 * list, detail, delete; download of the server's log files of one type (two steps).
 */
@RestController
@RequestMapping("/log")
public class LogController {

	/** prepared log file downloads: requestId -> zip. */
	private static final Map<String, byte[]> downloads = new ConcurrentHashMap<>();

	@Autowired
	LogService logService;

	@Autowired
	DomainRepository domainRepository;

	/**
	 * Asks for no permission name. The only check here is the domain check inside domainTree.
	 */
	@RequestMapping(value = "/getOperationLog/", method = RequestMethod.POST)
	public MapResBean getOperationLog(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> entry : logService.getOperationLogs(domainTree(session, body))) {
			rows.add(LogService.listRow(entry));
		}
		List<Map<String, Object>> matched = ApiSupport.filterAndSort(rows, body);
		List<Map<String, Object>> page = ApiSupport.page(matched, body);
		return new MapResBean().put("resultCount", page.size()).put("totalCount", matched.size()).put("logList", page);
	}

	@RequestMapping(value = "/getOperationLogDetail/", method = RequestMethod.POST)
	public MapResBean getOperationLogDetail(@RequestBody JsonNode body, HttpServletRequest request)
			throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		String logId = ApiSupport.required(body, "logId");
		Map<String, Object> entry = logService.getOperationLog(logId);
		// An entry outside the login domain tree is answered with the same E0019 as a missing
		// entry, so the two cases look alike to the caller.
		if (entry == null || !domainRepository.isUnderDomain(session.getDomainId(), (String) entry.get("domainId"))) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0019, "logId", logId, "Log Not found!!.");
		}
		// The detail answer holds only the id and the entry's itemList.
		return new MapResBean().put("logId", logId).put("itemList", entry.get("itemList"));
	}

	@RequestMapping(value = "/deleteOperationLog/", method = RequestMethod.POST)
	public MapResBean deleteOperationLog(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		// Deleting needs "system", although listing does not. Here null goes where the scheduled
		// delete passes a cutoff time, applied to the whole domain tree.
		ApiSupport.requirePermission(session, "system");
		logService.deleteOperationLogs(domainTree(session, body), null);
		return new MapResBean().put("result", true);
	}

	@RequestMapping(value = "/getSystemLog/", method = RequestMethod.POST)
	public MapResBean getSystemLog(@RequestBody(required = false) JsonNode body, HttpServletRequest request)
			throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "system");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> entry : logService.getSystemLogs()) {
			rows.add(LogService.listRow(entry));
		}
		List<Map<String, Object>> matched = ApiSupport.filterAndSort(rows, body);
		List<Map<String, Object>> page = ApiSupport.page(matched, body);
		return new MapResBean().put("resultCount", page.size()).put("totalCount", matched.size()).put("logList", page);
	}

	@RequestMapping(value = "/getSystemLogDetail/", method = RequestMethod.POST)
	public MapResBean getSystemLogDetail(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "system");
		String logId = ApiSupport.required(body, "logId");
		Map<String, Object> entry = logService.getSystemLog(logId);
		if (entry == null) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0019, "logId", logId, "Log Not found!!.");
		}
		return new MapResBean().put("logId", logId).put("itemList", entry.get("itemList"));
	}

	@RequestMapping(value = "/deleteSystemLog/", method = RequestMethod.POST)
	public MapResBean deleteSystemLog(HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "system");
		// Passes null where StartDeleteLogController passes a cutoff time.
		logService.deleteSystemLogs(null);
		return new MapResBean().put("result", true);
	}

	/** {logType}: zips the server's log files of that type (${catalina.home}/logs) and answers {requestId}. */
	@RequestMapping(value = "/makeDownloadLogFile/", method = RequestMethod.POST)
	public MapResBean makeDownloadLogFile(@RequestBody JsonNode body, HttpServletRequest request) throws Exception {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "system");
		String logType = ApiSupport.required(body, "logType");
		// APPLOG_TYPE maps a logType to glob patterns. An unknown type fails with E0014 before any
		// file is read.
		List<String> patterns = SrdmConstants.APPLOG_TYPE.get(logType);
		if (patterns == null) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0014, "logType", logType, "Invalid Value.");
		}
		// The logs folder is taken under the catalina.home system property, or under the working
		// directory when that property is unset.
		Path dir = Paths.get(System.getProperty("catalina.home", "."), "logs");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole zip is built in memory, and closing the ZipOutputStream finishes it before
		// toByteArray is read below. If the directory is missing or no file matches, an empty zip
		// is still stored under a new requestId.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			if (Files.isDirectory(dir)) {
				for (String pattern : patterns) {
					try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, pattern)) {
						for (Path f : files) {
							// Entries are named by file name alone, since all files come from the
							// one directory. Sub-directories are skipped by isRegularFile.
							if (Files.isRegularFile(f)) {
								zip.putNextEntry(new ZipEntry(f.getFileName().toString()));
								Files.copy(f, zip);
								zip.closeEntry();
							}
						}
					}
				}
			}
		}
		String requestId = UUID.randomUUID().toString();
		// The zip stays in the static map until downloadLogFile takes it.
		downloads.put(requestId, bytes.toByteArray());
		return new MapResBean().put("requestId", requestId);
	}

	@RequestMapping(value = "/downloadLogFile/", method = RequestMethod.GET)
	public void downloadLogFile(@RequestParam("requestId") String requestId, HttpServletResponse response)
			throws IOException {
		// remove makes each id good for a single download. A repeated or unknown id gets 404.
		byte[] zip = downloads.remove(requestId);
		if (zip == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/zip");
		response.setHeader("Content-Disposition", "attachment; filename=\"log.zip\"");
		response.getOutputStream().write(zip);
	}

	/** the requested domain (default: the login domain) and the domains below it. */
	private List<String> domainTree(SessionInfo session, JsonNode body) throws SrdmBaseException {
		String domainId = ApiSupport.text(body, "domainId");
		// A missing or empty domainId, or the literal text "null", falls back to the login domain.
		if (domainId == null || domainId.isEmpty() || "null".equals(domainId)) {
			domainId = session.getDomainId();
		}
		// Runs before the sub-domains are read, so a rejected domain fails the whole request.
		ApiSupport.requireDomain(session, domainRepository, domainId);
		List<String> ids = new ArrayList<>(domainRepository.findUnderDomainId(domainId));
		// The requested domain goes first, ahead of the ids from findUnderDomainId.
		ids.add(0, domainId);
		return ids;
	}
}
