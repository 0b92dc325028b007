package srdm.stubs.schedule;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in for the schedule server SrdmCloudScheduleService (not part of the sources), which agentManager,
 * tcoManager and fssManager call on this host at /SrdmCloudScheduleService/&lt;operation&gt;/ (POST, JSON, answers
 * {"common":{"errorList":[...]}, ...}). It keeps the schedules (the list /ipau/scheduleList/schedule) in memory and,
 * at each schedule's time, calls back its externalApiPath on this server with its externalApiJsonParam as the body
 * (plus the schedule's scheduleId, which the callers cannot store in it: it is issued when the schedule is created),
 * under a session opened through /commonService/account/loginForSchedule/ for the schedule's loginInfo.
 *
 * Only the "W" clause of a query is read (conditions "$input/path = value", value 'text', a number, or a list
 * ('a','b') / (a,b), joined by "and"); results are the stored schedules themselves ({"schedule":{...}}), the
 * callers read those fields. Status: WAIT (stopped), RUNNING, PAUSE (paused group), ONE_TIME_SCHEDULE (runs once at
 * runStartDate/runStartTime). Run days: EVEN_DAY (every period days from runStartDate), EVEN_WEEK (weekday flags),
 * EVEN_MONTH_FIXED (day list); run times: EVEN_TIME_FIXED (timeList), EVEN_TIME_APPOINT (from timeList[0] to
 * timeList[1] every periodHour:periodMinute), in the schedule's timeZone.
 * The log deletion schedules of the three managers exist from the start (stopped, at 0:00, period 30), as the
 * managers' get/setDeleteLogSchedule expect to find them.
 */
@WebServlet(urlPatterns = { "/getSchedule/", "/setSchedule/", "/createSchedule/", "/deleteSchedule/",
		"/existsSchedule/", "/startSchedule/", "/stopSchedule/", "/isRunningSchedule/", "/existsGroupSchedule/",
		"/deleteGroupSchedule/", "/pauseGroupSchedule/", "/resumeGroupSchedule/", "/createOneTimeSchedule/",
		"/setOneTimeSchedule/", "/isRunningScheduleService/" })
public class ScheduleServiceStandIn extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** the seeded administrator (commonService seedData.json), owner of the initial log deletion schedules */
	static final String ROOT_DOMAIN_ID = "D-00000000-0000-0000-0000-000000000001";
	static final String ADMIN_ACCOUNT_ID = "A-00000000-0000-0000-0000-000000000001";

	static final String RUNNING = "RUNNING";
	static final String WAIT = "WAIT";
	static final String PAUSE = "PAUSE";
	static final String ONE_TIME = "ONE_TIME_SCHEDULE";

	private static final ObjectMapper MAPPER = JsonMapper.builder().enable(JsonReadFeature.ALLOW_TRAILING_COMMA)
			.build();

	private static final Pattern CONDITION = Pattern
			.compile("\\$input/([\\w/]+)\\s*=\\s*(\\(([^)]*)\\)|'((?:[^']|'')*)'|\"([^\"]*)\"|([^\\s)]+))");

	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	private final List<ObjectNode> schedules = new ArrayList<>();

	/** scheduleId -> the minute (UTC yyyyMMddHHmm) it last ran */
	private final Map<String, String> lastRun = new HashMap<>();

	private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	private ScheduledExecutorService timer;

	/** this server's HTTP port, for the callbacks */
	private volatile int port;

	@Override
	public void init() {
		port = Integer.getInteger("srdm.port.http", 0);
		schedules.add(deleteLogSchedule("/agentManager/log/startDeleteLog/", "MIB"));
		schedules.add(deleteLogSchedule("/tcoManager/log/startDeleteLog/", "TCO"));
		schedules.add(deleteLogSchedule("/fssManager/log/startDeleteLog/", "FSS"));
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "ScheduleServiceStandIn");
			t.setDaemon(true);
			return t;
		});
		timer.scheduleWithFixedDelay(() -> runDue(ZonedDateTime.now(ZoneOffset.UTC)), 5, 15, TimeUnit.SECONDS);
	}

	@Override
	public void destroy() {
		timer.shutdownNow();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		port = req.getLocalPort();
		JsonNode body;
		try {
			body = MAPPER.readTree(req.getInputStream());
		} catch (IOException e) {
			body = null;
		}
		if (body == null || !body.isObject()) {
			body = MAPPER.createObjectNode();
		}
		ObjectNode res = MAPPER.createObjectNode();
		ArrayNode errors = res.putObject("common").putArray("errorList");
		synchronized (schedules) {
			handle(req.getServletPath(), body, res, errors);
		}
		resp.setContentType("application/json;charset=UTF-8");
		resp.getWriter().write(MAPPER.writeValueAsString(res));
	}

	private void handle(String operation, JsonNode body, ObjectNode res, ArrayNode errors) {
		switch (operation) {
		case "/getSchedule/": {
			ArrayNode result = res.putArray("resultData");
			for (ObjectNode s : schedules) {
				if (matches(s, body.path("W").asText(""))) {
					result.addObject().set("schedule", s.deepCopy());
				}
			}
			break;
		}
		case "/createSchedule/": {
			JsonNode node = body.path("R").path("insertNode").path("schedule");
			if (!node.isObject()) {
				error(errors, "R", "insertNode.schedule missing");
				break;
			}
			ObjectNode s = ((ObjectNode) node).deepCopy();
			if (s.path("scheduleId").asText("").isEmpty()) {
				s.put("scheduleId", UUID.randomUUID().toString());
			}
			if (s.path("status").asText("").isEmpty()) {
				s.put("status", WAIT);
			}
			schedules.add(0, s);
			res.put("scheduleId", s.get("scheduleId").asText());
			break;
		}
		case "/setSchedule/": {
			String id = body.path("scheduleId").asText();
			ObjectNode old = find(id);
			JsonNode node = body.path("R").path("with").path("schedule");
			if (old == null || !node.isObject()) {
				error(errors, "scheduleId", id);
				break;
			}
			ObjectNode s = ((ObjectNode) node).deepCopy();
			s.put("scheduleId", id);
			if (s.path("status").asText("").isEmpty()) {
				// the run state is the server's: a replaced schedule keeps it
				s.set("status", old.get("status"));
			}
			schedules.set(schedules.indexOf(old), s);
			break;
		}
		case "/deleteSchedule/":
			schedules.removeIf(s -> s.path("scheduleId").asText().equals(body.path("scheduleId").asText()));
			break;
		case "/existsSchedule/":
			res.put("exists", find(body.path("scheduleId").asText()) != null);
			break;
		case "/startSchedule/":
		case "/stopSchedule/":
			for (JsonNode id : body.path("scheduleIds")) {
				ObjectNode s = find(id.path("scheduleId").asText());
				if (s != null) {
					s.put("status", "/startSchedule/".equals(operation) ? RUNNING : WAIT);
				}
			}
			break;
		case "/isRunningSchedule/": {
			ArrayNode result = res.putArray("resultData");
			for (JsonNode id : body.path("scheduleIds")) {
				ObjectNode s = find(id.path("scheduleId").asText());
				if (s != null) {
					result.addObject().putObject("schedule").put("scheduleId", s.get("scheduleId").asText())
							.put("status", s.path("status").asText());
				}
			}
			break;
		}
		case "/existsGroupSchedule/":
			res.put("exists", schedules.stream().anyMatch(s -> sameGroup(s, body)));
			break;
		case "/deleteGroupSchedule/":
			schedules.removeIf(s -> sameGroup(s, body));
			break;
		case "/pauseGroupSchedule/":
		case "/resumeGroupSchedule/": {
			boolean pause = "/pauseGroupSchedule/".equals(operation);
			for (ObjectNode s : schedules) {
				if (sameGroup(s, body) && s.path("status").asText().equals(pause ? RUNNING : PAUSE)) {
					s.put("status", pause ? PAUSE : RUNNING);
				}
			}
			break;
		}
		case "/createOneTimeSchedule/": {
			ObjectNode s = MAPPER.createObjectNode();
			s.put("scheduleId", UUID.randomUUID().toString());
			s.put("groupId", body.path("groupId").asText());
			s.put("systemId", body.path("systemId").asText());
			s.put("status", ONE_TIME);
			s.put("noWait", false);
			s.put("externalApiPath", body.path("externalApiPath").asText());
			s.put("externalApiJsonParam", body.path("externalApiJsonParam").asText());
			setOneTime(s, body);
			schedules.add(0, s);
			res.put("scheduleId", s.get("scheduleId").asText());
			break;
		}
		case "/setOneTimeSchedule/": {
			ObjectNode s = find(body.path("scheduleId").asText());
			if (s == null) {
				error(errors, "scheduleId", body.path("scheduleId").asText());
				break;
			}
			setOneTime(s, body);
			lastRun.remove(s.get("scheduleId").asText());
			break;
		}
		case "/isRunningScheduleService/":
			res.put("isRunningScheduleService", true);
			break;
		default:
			break;
		}
	}

	/** name, time zone, start date and time (runStartDate yyyyMMdd, runStartTime HHmm) and login of a one-time run */
	private static void setOneTime(ObjectNode s, JsonNode body) {
		s.put("scheduleName", body.path("scheduleName").asText());
		s.put("timeZone", body.path("timeZoneId").asText("Etc/GMT+0"));
		s.put("runStartDate", body.path("runStartDate").asText());
		s.putObject("runDate").put("select", "ONE_TIME");
		String hm = body.path("runStartTime").asText("0000");
		ObjectNode runTime = s.putObject("runTime");
		runTime.put("select", "EVEN_TIME_FIXED");
		runTime.putArray("timeList").addObject().putObject("time").put("hour", Integer.parseInt(hm.substring(0, 2)))
				.put("minute", Integer.parseInt(hm.substring(2, 4)));
		ObjectNode login = s.putObject("loginInfo");
		login.put("domainId", body.path("loginDomainId").asText(""));
		login.put("accountId", body.path("loginAccountId").asText(""));
		if (body.has("loginGroupId")) {
			login.put("groupId", body.path("loginGroupId").asText());
		}
	}

	private static ObjectNode deleteLogSchedule(String path, String systemId) {
		ObjectNode s = MAPPER.createObjectNode();
		s.put("scheduleId", UUID.nameUUIDFromBytes(path.getBytes()).toString());
		s.put("scheduleName", "deleteLog");
		s.put("groupId", 1);
		s.put("timeZone", "Etc/GMT+0");
		s.put("systemId", systemId);
		s.put("status", WAIT);
		s.put("noWait", false);
		s.put("externalApiPath", path);
		s.put("externalApiJsonParam", "&#x7b;&quot;period&quot;:30&#x7d;");
		s.put("runStartDate", "20000101");
		s.putObject("runDate").put("select", "EVEN_DAY").put("period", 1);
		ObjectNode runTime = s.putObject("runTime");
		runTime.put("select", "EVEN_TIME_FIXED");
		runTime.putArray("timeList").addObject().putObject("time").put("hour", 0).put("minute", 0);
		s.putObject("loginInfo").put("domainId", ROOT_DOMAIN_ID).put("accountId", ADMIN_ACCOUNT_ID);
		return s;
	}

	private ObjectNode find(String scheduleId) {
		for (ObjectNode s : schedules) {
			if (s.path("scheduleId").asText().equals(scheduleId)) {
				return s;
			}
		}
		return null;
	}

	private static boolean sameGroup(JsonNode schedule, JsonNode body) {
		return body.has("groupId") && body.get("groupId").asText().equals(schedule.path("groupId").asText());
	}

	private static void error(ArrayNode errors, String field, String value) {
		errors.addObject().put("errorCode", "E0019").put("errorField", field).put("errorValue", value)
				.put("errorMessage", "Schedule not found");
	}

	/** every condition "$input/path = value" of the W clause holds for the schedule (no W: every schedule) */
	static boolean matches(JsonNode schedule, String where) {
		Matcher m = CONDITION.matcher(where);
		while (m.find()) {
			JsonNode node = schedule;
			for (String name : m.group(1).split("/")) {
				node = node.path(name);
			}
			String actual = node.asText();
			List<String> expected = new ArrayList<>();
			if (m.group(3) != null) {
				for (String option : m.group(3).split(",")) {
					expected.add(option.trim().replaceAll("^'|'$", "").replace("''", "'"));
				}
			} else if (m.group(4) != null) {
				expected.add(m.group(4).replace("''", "'"));
			} else {
				expected.add(m.group(5) != null ? m.group(5) : m.group(6));
			}
			if (!expected.contains(actual)) {
				return false;
			}
		}
		return true;
	}

	/** runs the schedules due at this minute (each at most once a minute; a one-time schedule once) */
	void runDue(ZonedDateTime now) {
		String minute = now.withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
		List<ObjectNode> due = new ArrayList<>();
		synchronized (schedules) {
			for (ObjectNode s : schedules) {
				String id = s.path("scheduleId").asText();
				boolean oneTime = ONE_TIME.equals(s.path("status").asText());
				if ((oneTime ? !lastRun.containsKey(id) : !minute.equals(lastRun.get(id))) && isDue(s, now)) {
					lastRun.put(id, minute);
					due.add(s.deepCopy());
				}
			}
		}
		for (ObjectNode s : due) {
			try {
				call(s);
			} catch (Exception e) {
				log("schedule " + s.path("scheduleId").asText() + " " + s.path("externalApiPath").asText() + ": " + e);
			}
		}
	}

	static boolean isDue(JsonNode s, ZonedDateTime now) {
		String status = s.path("status").asText();
		if (!RUNNING.equals(status) && !ONE_TIME.equals(status)) {
			return false;
		}
		ZonedDateTime t;
		LocalDate start;
		try {
			t = now.withZoneSameInstant(ZoneId.of(s.path("timeZone").asText("Etc/GMT+0")));
			start = LocalDate.parse(s.path("runStartDate").asText(), YMD);
		} catch (RuntimeException e) {
			return false;
		}
		JsonNode runDate = s.path("runDate");
		JsonNode runTime = s.path("runTime");
		JsonNode timeList = runTime.path("timeList");
		int nowMinute = t.getHour() * 60 + t.getMinute();
		if (ONE_TIME.equals(status)) {
			LocalDateTime at = start.atStartOfDay().plusMinutes(minuteOf(timeList.path(0)));
			return !t.toLocalDateTime().isBefore(at);
		}
		LocalDate today = t.toLocalDate();
		if (today.isBefore(start)) {
			return false;
		}
		boolean day;
		switch (runDate.path("select").asText()) {
		case "EVEN_DAY":
			day = ChronoUnit.DAYS.between(start, today) % Math.max(1, runDate.path("period").asInt(1)) == 0;
			break;
		case "EVEN_WEEK":
			day = runDate.path(today.getDayOfWeek().name().toLowerCase(Locale.ROOT)).asBoolean(false);
			break;
		case "EVEN_MONTH_FIXED":
			day = false;
			for (JsonNode d : runDate.path("day")) {
				day |= d.asInt() == today.getDayOfMonth();
			}
			break;
		default:
			day = false;
		}
		if (!day) {
			return false;
		}
		switch (runTime.path("select").asText()) {
		case "EVEN_TIME_FIXED":
			for (JsonNode time : timeList) {
				if (minuteOf(time) == nowMinute) {
					return true;
				}
			}
			return false;
		case "EVEN_TIME_APPOINT": {
			int from = minuteOf(timeList.path(0));
			int to = minuteOf(timeList.path(1));
			int every = runTime.path("periodHour").asInt(0) * 60 + runTime.path("periodMinute").asInt(0);
			return nowMinute >= from && nowMinute <= to && (every <= 0 ? nowMinute == from : (nowMinute - from) % every == 0);
		}
		default:
			return false;
		}
	}

	private static int minuteOf(JsonNode element) {
		JsonNode time = element.path("time");
		return time.path("hour").asInt(0) * 60 + time.path("minute").asInt(0);
	}

	/** POSTs the schedule's externalApiJsonParam to its externalApiPath, logged in as its loginInfo account */
	private void call(JsonNode s) throws IOException, InterruptedException {
		String base = "http://127.0.0.1:" + port;
		String cookie = null;
		JsonNode login = s.path("loginInfo");
		if (!login.path("accountId").asText("").isEmpty()) {
			ObjectNode who = MAPPER.createObjectNode().put("domainId", login.path("domainId").asText(""))
					.put("accountId", login.path("accountId").asText());
			HttpResponse<String> r = post(base + "/commonService/account/loginForSchedule/", who.toString(), null);
			cookie = r.headers().firstValue("Set-Cookie").map(c -> c.split(";", 2)[0]).orElse(null);
		}
		String param = unescape(s.path("externalApiJsonParam").asText(""));
		ObjectNode body = (ObjectNode) MAPPER.readTree(param.isEmpty() ? "{}" : param);
		// the callback names the schedule it runs for (tcoManager's startCheckSecuritySchedule reads scheduleId)
		if (!body.has("scheduleId")) {
			body.put("scheduleId", s.path("scheduleId").asText());
		}
		HttpResponse<String> r = post(base + s.path("externalApiPath").asText(), body.toString(), cookie);
		log("schedule " + s.path("scheduleId").asText() + " called " + s.path("externalApiPath").asText() + " -> "
				+ r.statusCode());
		if (cookie != null) {
			post(base + "/commonService/account/logoutForSchedule/", "{}", cookie);
		}
	}

	private HttpResponse<String> post(String url, String json, String cookie) throws IOException, InterruptedException {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json));
		if (cookie != null) {
			b.header("Cookie", cookie);
		}
		return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** the callers keep the parameter as XML text: {"period":30} is stored as &#x7b;&quot;period&quot;:30&#x7d; */
	static String unescape(String text) {
		return text.replace("&#x7b;", "{").replace("&#x7d;", "}").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
