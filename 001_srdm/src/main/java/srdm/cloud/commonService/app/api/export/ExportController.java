/*
 * Builds an XML document from log entries fetched through LogService and keeps it in a static
 * in-memory map under a random UUID, then hands it out through a later GET download.
 * exportOperationLog and exportSystemLog both pass their entries to prepare, which writes a fixed
 * set of columns plus each entry's itemList and stores {file name, content}. downloadExportData
 * removes the entry as it serves it, so each requestId works for one download. The map is static
 * and concurrent, so every request thread shares it.
 */
package srdm.cloud.commonService.app.api.export;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
import srdm.cloud.commonService.domain.service.log.OpeLogService;
import srdm.cloud.shared.session.SessionInfo;
import srdm.common.constant.SrdmLogConstants;
import srdm.common.exception.SrdmBaseException;

/**
 * Export of the operation log (a domain and below) and of the system management log as XML, in two steps:
 * export/exportOperationLog/ or exportSystemLog/ answer {requestId}; GET export/downloadExportData/?requestId=
 * gives the file.
 */
@RestController
@RequestMapping("/export")
public class ExportController {

	/** prepared exports: requestId -> {file name, content}. */
	private static final Map<String, String[]> exports = new ConcurrentHashMap<>();

	@Autowired
	LogService logService;

	@Autowired
	DomainRepository domainRepository;

	@Autowired
	OpeLogService opeLogService;

	/**
	 * Exports the log of the requested domain together with every domain that findUnderDomainId
	 * returns for it. The export is then recorded in the operation log.
	 */
	@RequestMapping(value = "/exportOperationLog/", method = RequestMethod.POST)
	public MapResBean exportOperationLog(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		String domainId = ApiSupport.text(body, "domainId");
		// A missing or empty domainId, or the literal text "null", falls back to the login domain.
		if (domainId == null || domainId.isEmpty() || "null".equals(domainId)) {
			domainId = session.getDomainId();
		}
		// The domain check runs before any log is read. If it throws, no export is stored and no
		// operation log entry is written.
		ApiSupport.requireDomain(session, domainRepository, domainId);
		List<String> ids = new ArrayList<>(domainRepository.findUnderDomainId(domainId));
		// The requested domain goes first, ahead of its sub-domains. For example, "d1" with
		// sub-domains [d2, d3] gives [d1, d2, d3].
		ids.add(0, domainId);
		String requestId = prepare("operationLog", logService.getOperationLogs(ids));
		// This entry is written only after prepare has stored the export. It names the session's
		// domain and account as the actor and the exported domainId as its item.
		opeLogService.write(session.getDomainId(), session.getAccountId(), SrdmLogConstants.OPELOG_OPERATION_EXPORT_LOG,
				SrdmLogConstants.OPELOG_CODE_NORMAL, OpeLogService.items("domainId", domainId));
		return new MapResBean().put("requestId", requestId);
	}

	/**
	 * Needs the "system" permission and, unlike exportOperationLog, writes no operation log entry.
	 */
	@RequestMapping(value = "/exportSystemLog/", method = RequestMethod.POST)
	public MapResBean exportSystemLog(HttpServletRequest request) throws SrdmBaseException {
		SessionInfo session = ApiSupport.session(request);
		ApiSupport.requirePermission(session, "system");
		return new MapResBean().put("requestId", prepare("systemLog", logService.getSystemLogs()));
	}

	@RequestMapping(value = "/downloadExportData/", method = RequestMethod.GET)
	public void downloadExportData(@RequestParam("requestId") String requestId, HttpServletResponse response)
			throws IOException {
		// remove rather than get drops the entry as it is served. A repeated id, like an unknown
		// one, gets 404.
		String[] export = exports.remove(requestId);
		if (export == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/xml; charset=UTF-8");
		// The file name is root + ".xml", for example "operationLog.xml", as set by prepare.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + export[0] + "\"");
		response.getOutputStream().write(export[1].getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes one <log> element per entry inside a <root> element and stores the result under a new
	 * UUID. root also names the download file.
	 */
	private static String prepare(String root, List<Map<String, Object>> entries) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(root).append(">\n");
		// Each of these nine columns is written for every entry, as an empty element when the key
		// is absent, so every <log> has the same children in the same order.
		String[] columns = { "logId", "kind", "timestamp", "domainId", "domainName", "accountId", "accountName",
				"operation", "code" };
		for (Map<String, Object> e : entries) {
			xml.append("  <log>\n");
			for (String c : columns) {
				xml.append("    <").append(c).append('>').append(escape(e.get(c))).append("</").append(c).append(">\n");
			}
			// <itemList> is written even when the entry has none. A non-list itemList and non-map
			// items are skipped.
			xml.append("    <itemList>\n");
			if (e.get("itemList") instanceof List) {
				for (Object item : (List<?>) e.get("itemList")) {
					if (item instanceof Map) {
						Map<?, ?> m = (Map<?, ?>) item;
						xml.append("      <item><name>").append(escape(m.get("name"))).append("</name><value>")
								.append(escape(m.get("value"))).append("</value></item>\n");
					}
				}
			}
			xml.append("    </itemList>\n  </log>\n");
		}
		xml.append("</").append(root).append(">\n");
		String requestId = UUID.randomUUID().toString();
		exports.put(requestId, new String[] { root + ".xml", xml.toString() });
		return requestId;
	}

	/**
	 * null becomes an empty string, and other values use toString. & is replaced first so that the
	 * entities added by the later replacements are not escaped again. For example, "a<b" becomes
	 * "a&lt;b", not "a&amp;lt;b".
	 */
	private static String escape(Object value) {
		if (value == null) {
			return "";
		}
		return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
