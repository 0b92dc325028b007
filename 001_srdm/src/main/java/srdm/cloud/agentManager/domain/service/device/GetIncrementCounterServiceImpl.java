/*
 * Answers an incremental counter request for one device with per-interval usage totals as JSON. It
 * checks the caller's group and the request options, then splits the requested time range into
 * calendar intervals and reads the device's raw counter documents.
 * getStartDateEndDateAggregatePatternIntervals builds the intervals, newest first.
 * getIncrementCounter finds a baseline record and turns successive counter readings into
 * differences keyed by timestamp, and getPatternData sums those differences for each interval. The
 * response text is built by hand: the encoded response bean loses its closing brace, and a
 * counterList array is appended whose last entry names the device.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetIncrementCounterReqBean;
import srdm.cloud.agentManager.app.bean.device.GetIncrementCounterResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetIncrementCounterServiceImpl extends BaseService {
	private static final org.apache.log4j.Logger log = org.apache.log4j.Logger
			.getLogger(GetIncrementCounterServiceImpl.class);

	/**
	 * Returns the finished response text. A validation failure is rethrown as is, and database and
	 * JSON errors become SrdmGeneralException with code E0001, or E0096 for Mongo error code 96.
	 */
	public String getIncrementCounter(GetIncrementCounterReqBean reqBean)
			throws SrdmGeneralException {

		// resBean is only encoded as the opening of the response; nothing is set on it here.
		GetIncrementCounterResBean resBean = new GetIncrementCounterResBean();
		String retData = "";
		try {
			SessionService sessionService = new SessionService();
			// The login group comes from the session id in the request.
			Long loginGroupId = sessionService.getLoginGroupId((reqBean
					.getSessionId()));
			GroupDBService gdb = new GroupDBService();
			String checkgroupId = ((reqBean.getGroupId().toString()));

			// The checks run in order and the first failure wins. The request is refused with
			// E0050 when containsUpperSpecifiedGroupId reports true for the login group and the
			// requested group. After that, only pattern 1 and an interval value of at least 1 are
			// accepted.
			if ((gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(),
					checkgroupId))) {
				throw new SrdmGeneralException("E0050", "loginId", "",
						"Bad LoginID");
			} else if (!(Long.valueOf("1").equals(reqBean.getPattern()))) {
				throw new SrdmGeneralException("E0018", "pattern",
						String.valueOf(reqBean.getPattern()), "Bad pattern");
			} else if (reqBean.getIntervalData().getValue().intValue() < 1) {
				throw new SrdmGeneralException("E0018", "value",
						String.valueOf(reqBean.getIntervalData().getValue()),
						"Bad value");
			} else {

				// Variable Declaration
				String timeZoneId = reqBean.getTimeZoneId();
				// Each map holds startDate and endDate in epoch milliseconds, and the list is
				// newest first. A unit other than hour, day, week or month yields an empty list.
				List<Map<String, Long>> intervals = getStartDateEndDateAggregatePatternIntervals(
						TimeZone.getTimeZone(timeZoneId), new Date(
								reqBean.getStartDate()),
						new Date(reqBean.getEndDate()), reqBean
								.getIntervalData().getUnit(), reqBean
								.getIntervalData().getValue().intValue());

				String deviceId = "";
				// Only the last entry of the device id list is used; with an empty list the id
				// stays the empty string.
				if (reqBean.getDeviceIdList().size() > 0) {
					for (String devId : reqBean.getDeviceIdList()) {
						deviceId = (devId);
					}

				}

				// Collects one JSON object string per interval, followed by the device entry.
				List<String> finalcgResult = new ArrayList<String>();
				String stringifiedObk = "";
				int intervalsSize = intervals.size();
				// Because the list is newest first, index 0 is the latest interval and the last
				// index is the earliest. So iStartDate and iEndDate below start out spanning the
				// whole request.
				Map<String, Long> eInterval = intervals.get(0);
				Map<String, Long> sInterval = intervals.get(intervalsSize - 1);
				Map<String, Map<String, Integer>> diffSets = new HashMap<String, Map<String, Integer>>();

				// cur* hold the current document's counters and prev* the previous in-range
				// reading. diff* hold the latest difference; they start at zero, and that zero is
				// what the first reading stores.
				int curCopyCounts = 0, curPrintCounts = 0, curIFaxCounts = 0, curFaxCounts = 0, curFDCounts = 0, curOtherCounts = 0;
				int prevCopyCounts = 0, prevPrintCounts = 0, prevIFaxCounts = 0, prevFaxCounts = 0, prevFDCounts = 0, prevOtherCounts = 0;
				int diffCopyCounts = 0, diffPrintCounts = 0, diffIFaxCounts = 0, diffFaxCounts = 0, diffFDCounts = 0, diffOtherCounts = 0;
				boolean bFirstEntry = true;
				Long iStartDate = sInterval.get("startDate");
				Long iEndDate = eInterval.get("endDate");
				List<Map<String, Long>> tempIntervals = new ArrayList<Map<String, Long>>();
				List<DBDocument> baseReoc = null;
				List<DBDocument> cdresutls = new ArrayList<DBDocument>();

				// Walks the intervals oldest first, asking for a baseRecord between each
				// interval's start and the overall end. The first hit whose counterData carries at
				// least one of the six counters sets iStartDate to its timestamp and ends the
				// search.
				tempIntervals.addAll(intervals);
				Collections.reverse(tempIntervals);
				for (Map<String, Long> entry : tempIntervals) {
					Long stDate = entry.get("startDate");
					baseReoc = ExportThreadUtil.getCounterRawData(deviceId,
							stDate, iEndDate, ("baseRecord"));// get last record
																// from curret
																// record
					if (baseReoc.isEmpty()) {
						continue;
					}
					// we have found something.
					JSONObject bcounterData = JSONObject.fromObject(
							(baseReoc.get(0).toString())).getJSONObject(
							"counterData");
					if (bcounterData.has("copies") || bcounterData.has("prints")
							|| bcounterData.has("internetFax")
							|| bcounterData.has("fax")
							|| bcounterData.has("filingData")
							|| bcounterData.has("others")) {
						// This baseline timestamp becomes the lower bound for the full counter
						// query and for the in-range check below.
						String baseTime = bcounterData.getString("timestamp");
						iStartDate = Long.parseLong(baseTime);
						break;
					} else {
						// Clearing matters when this was the last interval tried: the emptiness
						// check after the loop then skips the counter query.
						baseReoc.clear(); // reset the result list, we dont
											// want this.
						continue;
					}
				}
				// Without a usable base record cdresutls stays an empty list, so every interval is
				// reported with noData true.
				if (baseReoc != null && !baseReoc.isEmpty()) {
					
					// The range runs from the baseline record's timestamp to the end of the latest
					// interval.
					cdresutls = ExportThreadUtil.getCounterRawData(deviceId,
							iStartDate, iEndDate, ("")); // get all counter data

					System.out.println("cg result size" + cdresutls.size());
					System.out.println("cg result values "
							+ cdresutls.toString());
					for (DBDocument dbo : cdresutls) {
						// put the difference diff in a map
						stringifiedObk = (dbo.toString());
						JSONObject sItemObj = JSONObject
								.fromObject(stringifiedObk);
						JSONObject sItemGroupObj = sItemObj
								.getJSONObject("counterData");
						String curTimeStamp = sItemGroupObj
								.getString("timestamp");

						Long sUptime = Long.parseLong(curTimeStamp);

						JSONObject counterData = JSONObject.fromObject(
								dbo.toString()).getJSONObject("counterData");

						// optInt gives 0 for any counter the document lacks.
						curCopyCounts = counterData.optInt("copies");
						curPrintCounts = counterData.optInt("prints");
						curIFaxCounts = counterData.optInt("internetFax");
						curFaxCounts = counterData.optInt("fax");
						curFDCounts = counterData.optInt("filingData");
						curOtherCounts = counterData.optInt("others");
						Map<String, Integer> diffCounts = new HashMap<String, Integer>();

						// Differences are taken between consecutive in-range documents in the
						// order the query returns them. Each is stored under the document's
						// timestamp string, so a repeated timestamp overwrites the earlier entry.
						// Example: copies readings 100, 130 and 150 store differences 0, 30 and
						// 20.
						if (sUptime <= iEndDate && sUptime >= iStartDate) {

							// The first in-range reading only sets the baseline. It is stored with
							// all-zero differences because no diff* value has been computed yet.
							if (bFirstEntry) {
								prevCopyCounts = curCopyCounts;
								prevPrintCounts = curPrintCounts;
								prevIFaxCounts = curIFaxCounts;
								prevFaxCounts = curFaxCounts;
								prevFDCounts = curFDCounts;
								prevOtherCounts = curOtherCounts;

								diffCounts.put("copies", diffCopyCounts);
								diffCounts.put("prints", diffPrintCounts);
								diffCounts.put("internetFax", diffIFaxCounts);
								diffCounts.put("fax", diffFaxCounts);
								diffCounts.put("filingData", diffFDCounts);
								diffCounts.put("others", diffOtherCounts);

								diffSets.put(curTimeStamp, diffCounts);
								bFirstEntry = false;
								continue;
							}

							diffCopyCounts = curCopyCounts - prevCopyCounts;
							prevCopyCounts = curCopyCounts;

							diffPrintCounts = curPrintCounts - prevPrintCounts;
							prevPrintCounts = curPrintCounts;

							diffIFaxCounts = curIFaxCounts - prevIFaxCounts;
							prevIFaxCounts = curIFaxCounts;

							diffFaxCounts = curFaxCounts - prevFaxCounts;
							prevFaxCounts = curFaxCounts;

							diffFDCounts = curFDCounts - prevFDCounts;
							prevFDCounts = curFDCounts;

							diffOtherCounts = curOtherCounts - prevOtherCounts;
							prevOtherCounts = curOtherCounts;

							diffCounts.put("copies", diffCopyCounts);
							diffCounts.put("prints", diffPrintCounts);
							diffCounts.put("internetFax", diffIFaxCounts);
							diffCounts.put("fax", diffFaxCounts);
							diffCounts.put("filingData", diffFDCounts);
							diffCounts.put("others", diffOtherCounts);

							diffSets.put(curTimeStamp, diffCounts);

						}

					}

				}

				// Intervals are taken newest first, so counterList lists the latest interval
				// first. The end passed down is one millisecond before the interval end, and it is
				// also the timestamp reported for that interval; an interval ending at 2000 is
				// reported as 1999.
				for (int i = 0; i < intervalsSize; i++) {
					Map<String, Long> curDate = intervals.get(i);
					Long curStartDate = curDate.get("startDate");

					Long curEndDate = curDate.get("endDate");
					curEndDate = curEndDate - 1;

					finalcgResult.add(getPatternData(curStartDate, curEndDate,
							cdresutls, diffSets));
				}

				// The device id entry goes after all interval entries, so it is always the last
				// element of counterList.
				JSONObject jsonDevId = new JSONObject();
				jsonDevId.put("deviceId", (deviceId));
				finalcgResult.add(jsonDevId.toString());

				List<String> sResultList = finalcgResult;
				// The response is assembled as text: the encoded bean without its final brace, a
				// comma, the counterList array, then a newline and a closing brace. The cut drops
				// the character before the last brace as well, since the substring ends at index -
				// 1.
				retData = RestUtil.encodeJson(resBean);
				int index = 0;
				index = StringUtils.lastIndexOf(retData, "}"); // find the last
																// index of }
				if (index != -1) {
					retData = retData.substring(0, index - 1); // strip it of
																// the trailing
																// } and white
																// space
				}

				retData += (",");
				StringBuilder buf = new StringBuilder();

				index = 0;
				buf.append("\"counterList\":[");
				// Each element is a complete JSON object string. Its outer braces are removed and
				// added back so that every entry starts on its own indented line, separated by
				// commas.
				for (String tmp : sResultList) {
					tmp = tmp.substring(1); // remove starting {
					tmp = tmp.substring(0, tmp.length() - 1); // remove
																// ending }

					if (index != 0) {
						buf.append(",");
					}
					buf.append("\n\t\t"); // add the line break and indent
					buf.append("{");
					buf.append(tmp);
					buf.append("}");
					index++;
				}
				buf.append("]");
				retData += (buf.toString());
				retData += ("\n}");
			}

		} catch (SrdmGeneralException e) {
			throw e;
		} catch (MongoDBQueryException me) {
			// Mongo error code 96 is reported as E0096; any other query error becomes E0001
			// carrying the driver's message.
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "",
						"", "RAM Size Exeeded");
			}
			throw new SrdmGeneralException("E0001", "", "",
					errMsg);
		} catch (JSONException e) {
			// JSON parsing failures on stored documents and errors of the IPau database layer both
			// end as E0001, with the cause logged.
			log.error("JSONException", e);
			throw new SrdmGeneralException("E0001", "", "",
					"Inside item error of DB");
		} catch (IPauDBErrorException e) {
			log.error("DB ERROR", e);
			throw new SrdmGeneralException("E0001", "", "",
					"DB ERROR");
		}
		// Reached only on success, since every catch branch throws.
		log.info("GetIncrementCounter End");
		return retData;

	}

	/**
	 * Builds the JSON object for one interval by summing the stored differences of each document
	 * whose timestamp t satisfies startInterval <= t < endInterval. The result is reported under
	 * the timestamp endInterval. Example: with bounds 1000 and 1999, documents at 1200 (copies
	 * difference 30) and 1800 (difference 20) give copies 50.
	 */
	private String getPatternData(long startInterval, long endInterval,
			List<DBDocument> cdresutls,
			Map<String, Map<String, Integer>> diffSets) {

		JSONObject counterNode = new JSONObject();
		JSONObject counterdata = new JSONObject();
		String stringifiedObk = "";
		try {
			// Variable Declaration
			boolean updateFlag = false;
			String timeStamp = "";
			boolean tmeStampMatch = false;
			int diffCopyCounts = 0, diffPrintCounts = 0, diffIFaxCounts = 0, diffFaxCounts = 0, diffFDataCounts = 0, diffOtherCounts = 0;
			JSONArray jCounterDataArr = new JSONArray();
			JSONObject countNode = new JSONObject();
			JSONArray jsonCountArr = new JSONArray();
			Long curStartDate = startInterval;
			Long curEndDate = endInterval;

			// Every document is parsed again for each interval, so the work grows with documents
			// times intervals.
			for (DBDocument dbo : cdresutls) {
				stringifiedObk = (dbo.toString());
				JSONObject sItemObj = JSONObject.fromObject(stringifiedObk);
				JSONObject sItemGroupObj = sItemObj
						.getJSONObject("counterData");
				timeStamp = sItemGroupObj.getString("timestamp");
				Long sUptime = Long.parseLong(timeStamp);
				if (sUptime >= curStartDate && sUptime < curEndDate) {
					// A document in range with no diffSets entry still marks the interval as
					// having data, but leaves the sums unchanged.
					Map<String, Integer> differences = diffSets.get(timeStamp);
					if (differences != null) {

						diffCopyCounts += differences.get("copies");
						diffPrintCounts += differences.get("prints");
						diffIFaxCounts += differences.get("internetFax");
						diffFaxCounts += differences.get("fax");
						diffFDataCounts += differences.get("filingData");
						diffOtherCounts += differences.get("others");

					}
					tmeStampMatch = true;
				}

			}
			// noData is false whenever at least one document fell inside the interval, even if all
			// six sums are zero.
			if (tmeStampMatch) {
				updateFlag = true;
			}
			if (updateFlag == true) {

				// counterData holds one entry with the timestamp, the noData flag and a counter
				// array of six item/value pairs. The order is copies, internetFax, fax, prints,
				// filingData, others, and every value is a string.
				counterdata.put("timestamp", Long.toString(curEndDate));
				counterdata.put("noData", "false");

				// "copies"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/copies/value");
				countNode.put("value", Integer.toString(diffCopyCounts));
				jsonCountArr.add(countNode);

				// "internetFax"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/internetFax/value");
				countNode.put("value", Integer.toString(diffIFaxCounts));
				jsonCountArr.add(countNode);

				// "fax"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/fax/value");
				countNode.put("value", Integer.toString(diffFaxCounts));
				jsonCountArr.add(countNode);

				// "prints"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/prints/value");
				countNode.put("value", Integer.toString(diffPrintCounts));
				jsonCountArr.add(countNode);

				// "filingData"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/filingData/value");
				countNode.put("value", Integer.toString(diffFDataCounts));
				jsonCountArr.add(countNode);

				// "others"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/others/value");
				countNode.put("value", Integer.toString(diffOtherCounts));
				jsonCountArr.add(countNode);

				counterdata.put("counter", jsonCountArr);
				jCounterDataArr.add(counterdata);
				counterNode.put("counterData", jCounterDataArr);

				updateFlag = false;
			}

			else {
				// With no document in range the same six items are emitted with value 0 and noData
				// true, so every interval entry has the same shape.
				counterdata.put("timestamp", Long.toString(curEndDate));
				counterdata.put("noData", "true");

				// "copies"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/copies/value");
				countNode.put("value", "0");
				jsonCountArr.add(countNode);

				// "internetFax"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/internetFax/value");
				countNode.put("value", "0");
				jsonCountArr.add(countNode);

				// "fax"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/fax/value");
				countNode.put("value", "0");
				jsonCountArr.add(countNode);

				// "prints"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/prints/value");
				countNode.put("value", "0");
				jsonCountArr.add(countNode);

				// "filingData"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/filingData/value");
				countNode.put("value", "0");
				jsonCountArr.add(countNode);

				// "others"
				countNode
						.put("item",
								"device/counter/TYPE/detail/output/JOBTYPE/others/value");
				countNode.put("value", "0");
				jsonCountArr.add(countNode);

				counterdata.put("counter", jsonCountArr);
				jCounterDataArr.add(counterdata);
				counterNode.put("counterData", jCounterDataArr);
			}

		} catch (NumberFormatException e) {
			log.error("Exception@ getPatternData()", e);
		}

		return counterNode.toString();
	}

	/**
	 * Splits the range into consecutive intervals in the given time zone, stepping value units of
	 * hour, day, week or month. If startDate is not on a unit boundary, the first interval runs to
	 * the next boundary; otherwise it is a full step. Each later interval starts where the
	 * previous ended, the loop stops once an end reaches endDate, and the last end is clipped to
	 * endDate. Example: hour, value 2, 10:20 to 13:30 gives 10:20 to 11:00, 11:00 to 13:00 and
	 * 13:00 to 13:30, the 15:00 end being clipped.
	 */
	private List<Map<String, Long>> getStartDateEndDateAggregatePatternIntervals(
			final TimeZone timeZone, final Date startDate, final Date endDate,
			final String unit, final int value) {

		log.debug("TimeZone = " + timeZone + ", StartDate = " + startDate
				+ ", EndDate = " + endDate + ", Unit = " + unit
				+ ", Value = " + value);
		/*
		 * declare interval list
		 */
		List<Map<String, Long>> intervals = new ArrayList<Map<String, Long>>();
		Calendar startDateCalendar = Calendar.getInstance(timeZone);
		startDateCalendar.setTimeInMillis(startDate.getTime());
		if ("hour".equals(unit)) {
			// Only the minute is checked. A start such as 10:00:30 takes the full-step branch and
			// keeps its 30 seconds in every later boundary.
			if (startDateCalendar.get(Calendar.MINUTE) > 0) {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", startDateCalendar.getTimeInMillis());
				// The partial first interval always advances one unit to the boundary, whatever
				// value is. Later steps use value.
				startDateCalendar.set(Calendar.MILLISECOND, 0);
				startDateCalendar.set(Calendar.SECOND, 0);
				startDateCalendar.set(Calendar.MINUTE, 0);
				startDateCalendar.add(Calendar.HOUR_OF_DAY, 1);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			} else {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", startDateCalendar.getTimeInMillis());
				startDateCalendar.add(Calendar.HOUR_OF_DAY, value);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			}
			// startDateCalendar always sits at the current last end, so each pass only advances it
			// by value units to make the next end.
			while (intervals.get(intervals.size() - 1).get("endDate") < endDate
					.getTime()) {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", intervals.get(intervals.size() - 1)
						.get("endDate"));
				startDateCalendar.add(Calendar.HOUR_OF_DAY, value);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			}
			if (intervals.get(intervals.size() - 1).get("endDate") > endDate
					.getTime()) {
				intervals.get(intervals.size() - 1).put("endDate",
						endDate.getTime());
			}
		}
		if ("day".equals(unit)) {
			// A day start counts as aligned at midnight; seconds are not checked. The partial
			// first interval ends at the next midnight in the given zone.
			if (startDateCalendar.get(Calendar.HOUR_OF_DAY) > 0
					|| startDateCalendar.get(Calendar.MINUTE) > 0) {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", startDateCalendar.getTimeInMillis());
				startDateCalendar.set(Calendar.MILLISECOND, 0);
				startDateCalendar.set(Calendar.SECOND, 0);
				startDateCalendar.set(Calendar.MINUTE, 0);
				startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
				startDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			} else {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", startDateCalendar.getTimeInMillis());
				startDateCalendar.add(Calendar.DAY_OF_MONTH, value);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			}
			while (intervals.get(intervals.size() - 1).get("endDate") < endDate
					.getTime()) {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", intervals.get(intervals.size() - 1)
						.get("endDate"));
				startDateCalendar.add(Calendar.DAY_OF_MONTH, value);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			}
			if (intervals.get(intervals.size() - 1).get("endDate") > endDate
					.getTime()) {
				intervals.get(intervals.size() - 1).put("endDate",
						endDate.getTime());
			}
		}
		if ("week".equals(unit)) {
			// Weeks are aligned to Sunday midnight. A Sunday start after midnight runs to the
			// following Sunday midnight, and a Sunday midnight start takes a full step of value
			// weeks.
			if (Calendar.SUNDAY == startDateCalendar
					.get(Calendar.DAY_OF_WEEK)) {
				if (startDateCalendar.get(Calendar.HOUR_OF_DAY) > 0
						|| startDateCalendar.get(Calendar.MINUTE) > 0) {
					Map<String, Long> interval = new HashMap<String, Long>();
					interval.put("startDate",
							startDateCalendar.getTimeInMillis());
					startDateCalendar.set(Calendar.MILLISECOND, 0);
					startDateCalendar.set(Calendar.SECOND, 0);
					startDateCalendar.set(Calendar.MINUTE, 0);
					startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
					startDateCalendar.add(Calendar.WEEK_OF_MONTH, 1);
					interval.put("endDate",
							startDateCalendar.getTimeInMillis());
					intervals.add(interval);
				} else {
					Map<String, Long> interval = new HashMap<String, Long>();
					interval.put("startDate",
							startDateCalendar.getTimeInMillis());
					startDateCalendar.add(Calendar.WEEK_OF_MONTH, value);
					interval.put("endDate",
							startDateCalendar.getTimeInMillis());
					intervals.add(interval);
				}
			} else {
				// Any other weekday is moved to Sunday within the calendar's current week and then
				// forward one week, so the first interval ends on a Sunday midnight. Which Sunday
				// that is depends on the calendar's first day of week, taken from the default
				// locale.
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", startDateCalendar.getTimeInMillis());
				startDateCalendar.set(Calendar.MILLISECOND, 0);
				startDateCalendar.set(Calendar.SECOND, 0);
				startDateCalendar.set(Calendar.MINUTE, 0);
				startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
				startDateCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				startDateCalendar.add(Calendar.WEEK_OF_MONTH, 1);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			}
			while (intervals.get(intervals.size() - 1).get("endDate") < endDate
					.getTime()) {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", intervals.get(intervals.size() - 1)
						.get("endDate"));
				// Adding to WEEK_OF_MONTH moves by whole weeks, so later boundaries keep the same
				// weekday and time of day.
				startDateCalendar.add(Calendar.WEEK_OF_MONTH, value);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			}
			if (intervals.get(intervals.size() - 1).get("endDate") > endDate
					.getTime()) {
				intervals.get(intervals.size() - 1).put("endDate",
						endDate.getTime());
			}
		}
		if ("month".equals(unit)) {
			// A month start counts as aligned only on day 1 at midnight. Otherwise the first
			// interval ends on the first of the next month, and later steps add value months from
			// there.
			if (startDateCalendar.get(Calendar.DAY_OF_MONTH) > 1
					|| startDateCalendar.get(Calendar.HOUR_OF_DAY) > 0
					|| startDateCalendar.get(Calendar.MINUTE) > 0) {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", startDateCalendar.getTimeInMillis());
				startDateCalendar.set(Calendar.MILLISECOND, 0);
				startDateCalendar.set(Calendar.SECOND, 0);
				startDateCalendar.set(Calendar.MINUTE, 0);
				startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
				startDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
				startDateCalendar.add(Calendar.MONTH, 1);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			} else {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", startDateCalendar.getTimeInMillis());
				startDateCalendar.add(Calendar.MONTH, value);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			}
			while (intervals.get(intervals.size() - 1).get("endDate") < endDate
					.getTime()) {
				Map<String, Long> interval = new HashMap<String, Long>();
				interval.put("startDate", intervals.get(intervals.size() - 1)
						.get("endDate"));
				startDateCalendar.add(Calendar.MONTH, value);
				interval.put("endDate", startDateCalendar.getTimeInMillis());
				intervals.add(interval);
			}
			if (intervals.get(intervals.size() - 1).get("endDate") > endDate
					.getTime()) {
				intervals.get(intervals.size() - 1).put("endDate",
						endDate.getTime());
			}
		}
		if (intervals.size() < Integer.MAX_VALUE) {
			log.info("Aggregation interval list size[" + intervals.size() + "]");
		} else {
			log.warn("Aggregation interval list size is Integer MAX VALUE");
		}
		// Debug output lists each interval with its start, its end minus one millisecond (the
		// timestamp later reported for it) and its end. The dates are formatted in the JVM's
		// default time zone, not the requested one.
		if (log.isDebugEnabled()) {
			int index = 0;
			for (Map<String, Long> interval : intervals) {
				long debugStartDate = interval.get("startDate");
				long debugEndDate = interval.get("endDate");
				index++;
				String debug = "";
				debug += "Index = " + String.valueOf(index) + ", ";
				debug += "StartDate(Format) = "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
								.format(new Date(debugStartDate)) + ", ";
				debug += "Timestamp(Format) = "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
								.format(new Date(debugEndDate - 1)) + ", ";
				debug += "EndDate(Format) = "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
								.format(new Date(debugEndDate)) + ", ";
				debug += "StartDate(long) = " + String.valueOf(debugStartDate)
						+ ", ";
				debug += "Timestamp(long) = "
						+ String.valueOf(debugEndDate - 1) + ", ";
				debug += "EndDate(long) = " + String.valueOf(debugEndDate);
				log.debug(debug);
			}

		}
		// Built oldest first and reversed at the end, so callers receive the newest interval at
		// index 0.
		Collections.reverse(intervals);
		return intervals;
	}

}
