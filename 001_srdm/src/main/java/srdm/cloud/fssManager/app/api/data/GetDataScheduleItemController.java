/*
 * Serves a POST endpoint that lists the data schedule items stored for one group. After the same
 * login-group check used elsewhere, it reads every "dataScheduleItem" document whose
 * scheduleItemGroupId equals the group id as a string, -1 when no group is given. Each document's
 * scheduleItem.dataList.data object becomes a ScheduleItemResult, with a midnight-UTC timestamp
 * derived from the start year, month and day, plus arrays of start days, start dates and
 * designated times. There is no paging; all matches are returned. Query errors map to E0096 or
 * E0001 as in the device list endpoint.
 */
package srdm.cloud.fssManager.app.api.data;

import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.data.DesignatedTime;
import srdm.cloud.fssManager.app.bean.data.GetDataScheduleItemReqDto;
import srdm.cloud.fssManager.app.bean.data.GetDataScheduleItemResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * MongoDBからリストを取得し、レスポンス形式に従ってリストを生成する.<br>
 */
@RestController
@RequestMapping("/data")
public class GetDataScheduleItemController {

	public Logger log = Logger.getLogger(getClass());
	private static final Class<GetDataScheduleItemResDto> RESPONSE_CLAZZ = GetDataScheduleItemResDto.class;

	/**
	 * Returns an empty string; it is the callback argument of every InputCheckRuntimeException
	 * thrown here.
	 */
	private String getCallback(GetDataScheduleItemReqDto reqDto){
		return "";
	}

	/**
	 * @param reqDto リクエスト用Dto
	 * @param commonRequestData リクエスト共通
	 * @return レスポンス用Dto
	 * @throws SrdmGeneralException
	 * @throws InputCheckRuntimeException
	 */
	@RequestMapping(value ="/getDataScheduleItem/", method = RequestMethod.POST)
	public GetDataScheduleItemResDto execMain(
			@Validated @RequestBody GetDataScheduleItemReqDto reqDto,
			CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {

		// -----------------------------------------------------------------
		// object for parameter
		// -----------------------------------------------------------------

		GetDataScheduleItemResDto resDto = new GetDataScheduleItemResDto();
		log.info("GetDataScheduleItemAction Start");

		try {
			// -----------------------------------------------------------------
			// object get information
			// -----------------------------------------------------------------

			if(reqDto.getGroupId() != null){

				/**** E0050 ****/
				SessionService sessionService = new SessionService();
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();

				// A true result for the login group and the requested group rejects the request
				// with E0050 before the schedule query.
				if(groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)){
					throw new InputCheckRuntimeException(
							new ErrorDto("E0050","groupId",checkgroupId,"Bad LoginID"),
							RESPONSE_CLAZZ,getCallback(reqDto));
				}
			}
			//-----------------------------------------------
			// Common Processing
			//-----------------------------------------------

			// Set Default Values for each parameter
			long groupId = -1L;
			if(reqDto.getGroupId() != null ){
				groupId = reqDto.getGroupId();
			}
			// The list is created before querying, so a group with no items gets an empty
			// scheduleList and no resultCount.
			resDto.setGroupId(groupId);
			resDto.setScheduleList(new ArrayList<GetDataScheduleItemResDto.ScheduleItemResult>());

			//---------------------------
			//  Main Processing
			//---------------------------
			//　DBからスケジュール項目一覧を取得
			//  fetch対象のcollection名設定
			List<String> listResponse = DBQuery.fetch("dataScheduleItem")
										.where(DBPropertyEntity.withName("scheduleItemGroupId").isEqualTo(String.valueOf(groupId)))
										.getAsList();

			// resultCount is set only when at least one item is found.
			if(listResponse != null && listResponse.size() > 0)
			{
				long size = listResponse.size();
				resDto.setResultCount(size);


				for (String res: listResponse){
					GetDataScheduleItemResDto.ScheduleItemResult tmp = new GetDataScheduleItemResDto.ScheduleItemResult();

					// "scheduleItem"の中をgetする。
					JSONObject dataListObj = JSONObject.fromObject(ApplicationCommonUtil.deleteControlChars(res)).getJSONObject("scheduleItem").getJSONObject("dataList");
					JSONObject data = dataListObj.getJSONObject("data");


					tmp.setScheduleId(  (String) JsonUtil.getValue(data, "scheduleItemId")  );
					tmp.setScheduleName(  (String) JsonUtil.getValue(data, "scheduleItemName")  );

					Number temp;
					// Each numeric field read this way must be present: a missing one throws
					// NullPointerException, which the final catch reports as E0001 "DB ERROR".
					temp = (Number) JsonUtil.getValue(data, "startDateYear");
					tmp.setStartDateYear(temp.longValue());


					temp = (Number) JsonUtil.getValue(data, "startDateMonth");
					tmp.setStartDateMonth(temp.longValue());


					temp = (Number) JsonUtil.getValue(data, "startDateDay");
					tmp.setStartDateDay(temp.longValue());

					// The calendar is zeroed at the epoch in GMT so hours, minutes, seconds and
					// milliseconds stay 0 and the timestamp is midnight UTC of the start date.
					Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
					startDateCalendar.setTimeInMillis(0L);
					startDateCalendar.set(Calendar.YEAR, (int)(long) tmp.getStartDateYear());
					// The stored month is 1-based while Calendar.MONTH is 0-based, so a stored 1
					// becomes January (0).
					startDateCalendar.set(Calendar.MONTH, ((int)(long) tmp.getStartDateMonth()) -1 );
					startDateCalendar.set(Calendar.DATE,(int)(long) tmp.getStartDateDay());

					long lTimeStamp = startDateCalendar.getTimeInMillis();
					tmp.setStartDateTimestamp(lTimeStamp);

					tmp.setExecDateType(  (String) JsonUtil.getValue(data, "execDateType")  );

					temp = (Number) JsonUtil.getValue(data, "execDateInterval");
					tmp.setExecDateInterval(temp.longValue());

					JSONArray textstartDay;
					// Without a "startDay" key, startDay is never set on the result.
					if(data.has("startDay")){
						textstartDay = data.getJSONArray("startDay");
						String [] startDay =new String[textstartDay.size()];
						for( int i = 0; i < textstartDay.size(); i++ ){
							// Entries may be objects carrying a "startDay" field or plain strings;
							// a missing value becomes "".
							if( textstartDay.get(i) instanceof JSONObject ){
								if(JsonUtil.getValue(textstartDay.getJSONObject(i),"startDay") != null){
									startDay[i] = (String) JsonUtil.getValue(textstartDay.getJSONObject(i),"startDay");
								}else{
									startDay[i] = "";
								}
							}else{
								if(textstartDay.getString(i) != null ){
									startDay[i] =textstartDay.getString(i);
								}else{
									startDay[i] = "";
								}
							}
						}
						tmp.setStartDay(startDay);
					}

					JSONArray textstartDate;
					if(data.has("startDate")){
						textstartDate = data.getJSONArray("startDate");
						Long [] startDate =new Long[textstartDate.size()];
						for( int i = 0; i < textstartDate.size(); i++ ){
							// Object entries lacking a "startDate" field leave a null slot in the
							// array, unlike startDay, which fills "".
							if( textstartDate.get(i) instanceof JSONObject ){
								if(JsonUtil.getValue(textstartDate.getJSONObject(i),"startDate") != null){
									temp = (Number) JsonUtil.getValue(textstartDate.getJSONObject(i),"startDate");
									startDate[i] = temp.longValue();
								}
							}else{
								// Plain entries are read directly as longs.
								startDate[i] = textstartDate.getLong(i);
							}
						}
						tmp.setStartDate(startDate);
					}

					tmp.setExecTimeType(  (String) JsonUtil.getValue(data, "execTimeType")  );

					temp =  (Number) JsonUtil.getValue(data, "startTimeRangeHour");

					tmp.setStartTimeRangeHour(temp.longValue());

					temp =  (Number) JsonUtil.getValue(data, "startTimeRangeMinute");
					tmp.setStartTimeRangeMinute(temp.longValue());

					temp =  (Number) JsonUtil.getValue(data, "endTimeRangeHour");
					tmp.setEndTimeRangeHour(temp.longValue());

					temp =  (Number) JsonUtil.getValue(data, "endTimeRangeMinute");
					tmp.setEndTimeRangeMinute(temp.longValue());

					temp =  (Number) JsonUtil.getValue(data, "execTimeIntervalHour");
					tmp.setExecTimeIntervalHour(temp.longValue());

					temp =  (Number) JsonUtil.getValue(data, "execTimeIntervalMinute");
					tmp.setExecTimeIntervalMinute(temp.longValue());

					JSONArray designatedTimeList = data.getJSONArray("designatedTimeList");
					JSONObject designatedTime;
					if(designatedTimeList != null){
						tmp.setDesignatedTimeList(new ArrayList<DesignatedTime>());
						for( int index = 0; index < designatedTimeList.size(); index++ ){
							// Each list element is expected to wrap its hour and minute in a
							// "designatedTime" object; elements where that lookup gives null are
							// skipped.
							designatedTime = JSONObject.fromObject(designatedTimeList.getJSONObject(index)).getJSONObject("designatedTime");
							if(designatedTime != null){
								Number hour = (Number) JsonUtil.getValue(designatedTime, "hour");
								Number minute = (Number) JsonUtil.getValue(designatedTime, "minute");
								DesignatedTime dt =new DesignatedTime();
								dt.setHour(hour.longValue());
								dt.setMinute(minute.longValue());
								tmp.getDesignatedTimeList().add(dt);
							}
						}
					}

					tmp.setTimeZoneId(  (String) JsonUtil.getValue(data, "timeZoneId")  );

					// listに追加
					resDto.getScheduleList().add(tmp);

					tmp = null;
				}

			 }

			// -----------------------------------------------------------------
			// Response value
			// -----------------------------------------------------------------

			return resDto;

		} catch (InputCheckRuntimeException e) {
			throw e;
		} catch (MongoDBQueryException exception) {
			int errValue = exception.getErrorCode();
			String errorMessage = exception.getMessage();
			log.warn("DB ERROR: " + errorMessage);

			// Code 96 becomes E0096; any other query error becomes E0001 with the driver's
			// message.
			if (errValue == 96){
				// 96 : RAM Size Exceeded
				throw new InputCheckRuntimeException(
						new ErrorDto("E0096", "", "",
								"RAM Size Exeeded"),
								RESPONSE_CLAZZ, getCallback(reqDto));
			} else {
				throw new InputCheckRuntimeException(
						new ErrorDto("E0001", "", "",
								 errorMessage.toString()),
								RESPONSE_CLAZZ, getCallback(reqDto));
			}
		} catch (Exception e) {
			log.warn("DB ERROR: " + e);
			// Parsing, cast and null-value failures in the conversion loop all end here as E0001.
			throw new InputCheckRuntimeException(
					new ErrorDto("E0001", "", "",
							"DB ERROR"),
							RESPONSE_CLAZZ, getCallback(reqDto));
		}
	}

}
