/*
 * Reads and writes the daily log-deletion schedule that the local schedule service keeps for one
 * externalApiPath. Each public method goes through getSchedule, which looks the schedule up by
 * that path. read flattens the schedule into a setting, while save builds a whole schedule from a
 * setting, creates or replaces it, and then starts or stops it by execFlag. Every request is a
 * JSON POST made through call, which turns a transport failure, or the first entry of the reply's
 * errorList, into SrdmDataAccessException. The ObjectMapper and the logger are static and shared
 * by all instances.
 */
package srdm.cloud.shared.setting;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import srdm.common.exception.SrdmDataAccessException;

/**
 * 定期ログ削除のスケジュール (commonService, ddManager, idpManager)。agentManager, tcoManager, fssManager と同じく
 * このホストのスケジュールサービス (/SrdmCloudScheduleService) に置く: スケジュールは実行中 (execFlag) の間、毎日
 * startHour:startMinute (UTC) に、設定したアカウント (loginInfo) のログインで externalApiPath を {"period":n} で呼ぶ。
 * 最初の設定でスケジュールを作る。
 */
public class DeleteLogSchedule {

	private static final Logger logger = LoggerFactory.getLogger(DeleteLogSchedule.class);

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * This fixed zone is written into each saved schedule, to match the UTC start date and start
	 * time built in save.
	 */
	private static final String TIME_ZONE = "Etc/UTC";

	private final RestTemplate rest;

	private final String externalApiPath;

	private final String systemId;

	/**
	 * @param requestFactory the connection to the schedule service (timeouts)
	 * @param externalApiPath what the schedule calls, e.g. /ddManager/log/startDeleteLog/
	 * @param systemId the system the schedule belongs to
	 */
	public DeleteLogSchedule(ClientHttpRequestFactory requestFactory, String externalApiPath, String systemId) {
		this.rest = new RestTemplate(requestFactory);
		this.externalApiPath = externalApiPath;
		this.systemId = systemId;
	}

	/**
	 * getSchedule/ of this schedule ({"resultData":[{"schedule":{...}}]}, empty when there is none), read as type.
	 */
	public <T> T getSchedule(String sessionId, Class<T> type) throws SrdmDataAccessException {
		ObjectNode req = request(sessionId, "/ipau/scheduleList/schedule");
		// The W filter matches entries whose externalApiPath equals this instance's path, so each
		// instance sees only its own schedule.
		req.put("W", "$input/externalApiPath = '" + externalApiPath + "'");
		req.put("R", "$input");
		return mapper.convertValue(call("getSchedule", req), type);
	}

	/**
	 * The setting (period, startHour, startMinute, execFlag) of the schedule as type; all 0 and false when there is
	 * none.
	 */
	public <T> T read(String sessionId, Class<T> type) throws SrdmDataAccessException {
		// path never throws on absent nodes, so an empty resultData ends in a missing node, and
		// the isObject check below then fails.
		JsonNode schedule = getSchedule(sessionId, JsonNode.class).path("resultData").path(0).path("schedule");
		ObjectNode setting = mapper.createObjectNode();
		if (schedule.isObject()) {
			JsonNode time = schedule.at("/runTime/timeList/0/time");
			// Example: a schedule whose parameter holds period 3, whose first time is hour 2,
			// minute 30, and whose status is RUNNING gives period 3, startHour 2, startMinute 30
			// and execFlag true. Any other status gives execFlag false.
			setting.put("period", period(schedule.path("externalApiJsonParam").asText()))
					.put("startHour", time.path("hour").asLong()).put("startMinute", time.path("minute").asLong())
					.put("execFlag", "RUNNING".equals(schedule.path("status").asText()));
		}
		return mapper.convertValue(setting, type);
	}

	/**
	 * Replaces the schedule by the setting (period, startHour, startMinute, execFlag; domainId, accountId of the
	 * login it runs under), creating it when there is none, then starts or stops it.
	 */
	public void save(String sessionId, Object setting) throws SrdmDataAccessException {
		// The setting is read as a tree, so any bean with these property names works. An absent
		// number reads as 0 and an absent id as an empty string.
		JsonNode s = mapper.valueToTree(setting);
		ObjectNode schedule = mapper.createObjectNode();
		schedule.put("scheduleName", "deleteLog");
		schedule.put("systemId", systemId);
		schedule.put("timeZone", TIME_ZONE);
		schedule.put("noWait", false);
		// The start date is today in UTC, written as yyyyMMdd.
		schedule.put("runStartDate", LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.BASIC_ISO_DATE));
		schedule.putObject("runDate").put("select", "EVEN_DAY").put("period", 1);
		ObjectNode runTime = schedule.putObject("runTime");
		runTime.put("select", "EVEN_TIME_FIXED");
		runTime.putArray("timeList").addObject().putObject("time").put("hour", s.path("startHour").asLong())
				.put("minute", s.path("startMinute").asLong());
		schedule.put("externalApiPath", externalApiPath);
		// 括弧と引用符は "&#x7b;" "&#x7d;" "&quot;" で (他のマネージャと同じ)
		schedule.put("externalApiJsonParam", "&#x7b;&quot;period&quot;:" + s.path("period").asLong() + "&#x7d;");
		schedule.putObject("loginInfo").put("domainId", s.path("domainId").asText())
				.put("accountId", s.path("accountId").asText());

		// The id is looked up again on every save, so the choice between create and replace
		// follows what the service holds at that moment.
		String scheduleId = scheduleId(sessionId);
		if (scheduleId == null) {
			ObjectNode req = request(sessionId, "/ipau/scheduleList");
			req.putObject("R").put("asFirstInto", "$input").putObject("insertNode").set("schedule", schedule);
			call("createSchedule", req);
			// The create reply is not read for the id; this second lookup supplies the scheduleId
			// that the start or stop call below needs.
			scheduleId = scheduleId(sessionId);
		} else {
			ObjectNode req = request(sessionId, "/ipau/scheduleList/schedule");
			req.put("scheduleId", scheduleId);
			// The entry is named both by scheduleId and by the W filter, and its node is replaced
			// by the schedule built above.
			req.put("W", "$input/scheduleId = '" + scheduleId + "'");
			req.putObject("R").put("replaceNode", "$input").putObject("with").set("schedule", schedule);
			call("setSchedule", req);
		}
		ObjectNode req = mapper.createObjectNode();
		req.putArray("scheduleIds").addObject().put("scheduleId", scheduleId);
		req.put("sessionId", sessionId);
		// This runs after the create or replace, so the new settings are the ones that start. An
		// absent execFlag reads as false and stops the schedule.
		call(s.path("execFlag").asBoolean() ? "startSchedule" : "stopSchedule", req);
		logger.info("{} at {}:{} UTC, period {}, execFlag {}", externalApiPath, s.path("startHour"),
				s.path("startMinute"), s.path("period"), s.path("execFlag"));
	}

	/** the period of an externalApiJsonParam (&#x7b;&quot;period&quot;:3&#x7d;) */
	public static long period(String externalApiJsonParam) {
		// The entity forms hold ';' and '&' but no ':', so the first ':' comes right before the
		// number and the next '&' right after it. For example, "...:3&#x7d;" gives "3". A value
		// with no '&' after the ':' throws.
		String p = externalApiJsonParam.substring(externalApiJsonParam.indexOf(':') + 1);
		return Long.parseLong(p.substring(0, p.indexOf('&')).trim());
	}

	private String scheduleId(String sessionId) throws SrdmDataAccessException {
		JsonNode id = getSchedule(sessionId, JsonNode.class).at("/resultData/0/schedule/scheduleId");
		// null means there is no schedule yet, which makes save create one.
		return id.isMissingNode() ? null : id.asText();
	}

	private static ObjectNode request(String sessionId, String in) {
		ObjectNode req = mapper.createObjectNode();
		req.put("sessionId", sessionId);
		// This is the common query frame: $input ranges over the node at in, and the callers add
		// their W and R clauses to it.
		req.putObject("F").put("variable", "$input").put("in", in);
		return req;
	}

	/** POSTs to the schedule service; its errorList as SrdmDataAccessException */
	private JsonNode call(String operation, JsonNode req) throws SrdmDataAccessException {
		// The target is always the local host, on the port in the srdm.port.http system property,
		// with the operation name as the last path segment.
		String url = "http://127.0.0.1:" + System.getProperty("srdm.port.http", "0") + "/SrdmCloudScheduleService/"
				+ operation + "/";
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		JsonNode res;
		try {
			res = mapper.readTree(rest.postForObject(url, new HttpEntity<>(req.toString(), headers), String.class));
		} catch (RestClientException | IOException e) {
			logger.error("{} {}: schedule service not reached.", operation, externalApiPath, e);
			throw new SrdmDataAccessException("schedule service error.", e);
		}
		// Only the first error entry is reported. A reply with no errorList is returned unchanged.
		JsonNode error = res.at("/common/errorList/0");
		if (!error.isMissingNode()) {
			logger.error("{} {}: {}", operation, externalApiPath, error);
			throw new SrdmDataAccessException(error.path("errorField").asText(), error.path("errorValue").asText(),
					error.path("errorMessage").asText());
		}
		return res;
	}
}
