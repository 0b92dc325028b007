package srdm.cloud.commonService.app.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.cloud.commonService.domain.repository.domain.DomainRepository;
import srdm.cloud.commonService.util.SessionUtil;
import srdm.cloud.shared.session.SessionInfo;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.constant.SrdmConstants;
import srdm.common.exception.SrdmGeneralException;

/**
 * What the commonService controllers share: the login of the request, permission and domain checks, request
 * values, and filtering/sorting/paging of lists held in memory (accounts, roles, domains are few).
 */
public final class ApiSupport {

	private ApiSupport() {
	}

	/**
	 * E0021 when the session id of the request matches no session in SessionMap. Every controller
	 * call starts here.
	 */
	public static SessionInfo session(HttpServletRequest request) throws SrdmGeneralException {
		SessionInfo session = SessionMap.getInstance().getSession(SessionUtil.getSessionId(request));
		if (session == null) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0021, "Login indispensable error");
		}
		return session;
	}

	/** E0024 unless the role grants the permission. */
	public static void requirePermission(SessionInfo session, String permission) throws SrdmGeneralException {
		if (!session.getPermissions().contains(permission)) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0024, "You do not have sufficient privileges.");
		}
	}

	/** E0024 unless domainId is the login domain or below it. */
	public static void requireDomain(SessionInfo session, DomainRepository domains, String domainId)
			throws SrdmGeneralException {
		if (!domains.isUnderDomain(session.getDomainId(), domainId)) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0024, "domainId", domainId,
					"You do not have sufficient privileges.");
		}
	}

	/** the text of a member, null when absent or JSON null. */
	public static String text(JsonNode body, String field) {
		// A null body is allowed; every reader below then returns its default or an empty result.
		JsonNode n = body == null ? null : body.get(field);
		return n == null || n.isNull() ? null : n.asText();
	}

	/** E0011 when the member is absent or empty. */
	public static String required(JsonNode body, String field) throws SrdmGeneralException {
		String value = text(body, field);
		// The empty string counts as missing, but the text "null" passes through as a value.
		if (value == null || value.isEmpty()) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0011, field, "", "This field is required.");
		}
		return value;
	}

	public static List<String> textList(JsonNode body, String field) {
		List<String> list = new ArrayList<>();
		JsonNode n = body == null ? null : body.get(field);
		// A member that isn't an array gives an empty list. Elements are taken as text, so 5
		// becomes "5".
		if (n != null && n.isArray()) {
			for (JsonNode e : n) {
				list.add(e.asText());
			}
		}
		return list;
	}

	public static long number(JsonNode body, String field, long defaultValue) {
		JsonNode n = body == null ? null : body.get(field);
		// Empty text counts as absent. Text is parsed after trimming, so " 20" gives 20; text that
		// isn't a whole number throws NumberFormatException.
		if (n == null || n.isNull() || n.asText().isEmpty()) {
			return defaultValue;
		}
		return n.isNumber() ? n.asLong() : Long.parseLong(n.asText().trim());
	}

	public static boolean bool(JsonNode body, String field, boolean defaultValue) {
		JsonNode n = body == null ? null : body.get(field);
		// Only "true", in any case, gives true; "yes" or 1 give false.
		return n == null || n.isNull() ? defaultValue : Boolean.parseBoolean(n.asText());
	}

	/**
	 * Keeps the rows matching every simpleFilter entry ({key, value}: the row's value contains the text, case
	 * ignored), sorts them by orderBy ({key, order "ascending"|"descending"}). Rows are maps of plain values.
	 */
	public static List<Map<String, Object>> filterAndSort(List<Map<String, Object>> rows, JsonNode body) {
		List<Map<String, Object>> result = new ArrayList<>();
		JsonNode filters = body == null ? null : body.get("simpleFilter");
		for (Map<String, Object> row : rows) {
			boolean keep = true;
			if (filters != null && filters.isArray()) {
				for (JsonNode f : filters) {
					Object v = row.get(f.path("key").asText());
					// An empty value matches every row holding the key. A row without the key, or
					// with a null value, is always dropped.
					String want = f.path("value").asText("").toLowerCase();
					if (v == null || !v.toString().toLowerCase().contains(want)) {
						keep = false;
						break;
					}
				}
			}
			if (keep) {
				result.add(row);
			}
		}
		JsonNode orderBy = body == null ? null : body.get("orderBy");
		if (orderBy != null && orderBy.isArray() && orderBy.size() > 0) {
			Comparator<Map<String, Object>> cmp = null;
			for (JsonNode o : orderBy) {
				String key = o.path("key").asText();
				Comparator<Map<String, Object>> c = Comparator.comparing(
						(Map<String, Object> r) -> r.get(key) == null ? "" : r.get(key).toString().toLowerCase());
				if ("descending".equalsIgnoreCase(o.path("order").asText())) {
					c = c.reversed();
				}
				// The first orderBy entry decides the order; later entries only break ties.
				cmp = cmp == null ? c : cmp.thenComparing(c);
			}
			result.sort(cmp);
		}
		return result;
	}

	/** the page startIndex (1-based) .. startIndex+count-1 of the rows. */
	public static <T> List<T> page(List<T> rows, JsonNode body) {
		// A startIndex below 1 counts as 1, an absent count means all rows, and a negative count
		// gives none. With 25 rows, startIndex 21 and count 10 give rows 21..25.
		long start = Math.max(1, number(body, "startIndex", 1));
		long count = number(body, "count", rows.size());
		if (start > rows.size()) {
			return new ArrayList<>();
		}
		int from = (int) (start - 1);
		int to = (int) Math.min(rows.size(), from + Math.max(0, count));
		return new ArrayList<>(rows.subList(from, to));
	}
}
