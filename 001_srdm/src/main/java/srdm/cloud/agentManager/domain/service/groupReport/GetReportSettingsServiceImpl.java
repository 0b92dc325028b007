/*
 * Returns the stored settings for one report type of a group as a JSON string. Type 1 is the
 * device report, 2 the usage report and 3 the date-range usage report. The group document is read
 * with only that type's reportSettings subtree projected. When its dayTimeFormat is empty, the
 * value is filled from the dateTimeFormat of the logged-in account, which
 * getTheDayTimeFormatFromAccount finds through the session id in cmnAccount. For type 3, an empty
 * dateRange.endDate is also set to today's date. Not-found and SrdmGeneralException pass through;
 * MongoDB query errors map to E0096 or E0001, and other runtime errors map to E0001 DB ERROR.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.GetReportSettingsReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetReportSettingsResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetReportSettingsServiceImpl extends BaseService{
	private static final Logger log = Logger
			.getLogger(GetReportSettingsServiceImpl.class);
	/**
	 * The report type codes compared with the request's getReportType. Each code picks the
	 * reportSettings subtree to project and return.
	 */
	private static final int DEVICE_REPORT = 1;
	private static final int USAGE_REPORT = 2;
	private static final int DATE_RANGE_USAGE_REPORT = 3;

	public String getReportSettings(GetReportSettingsReqBean reqBean) 
			throws SrdmGeneralException, SrdmDataNotFoundException {
		String sessionId = reqBean.getSessionId();

		GetReportSettingsResBean resBean = new GetReportSettingsResBean();

		DBDocument projectionFields = null;

		try {
			DBDocument searchField = new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()));

			// A report type outside 1 to 3 matches no branch here or below, so a found document
			// yields an empty result string.
			if (reqBean.getReportType() == DEVICE_REPORT) {
				projectionFields = new DBDocument("_id", Integer.valueOf(0)).append("organizationInfo.reportSettings.deviceReport", Integer.valueOf(1));
			} else if (reqBean.getReportType() == USAGE_REPORT) {
				projectionFields = new DBDocument("_id", Integer.valueOf(0)).append("organizationInfo.reportSettings.usageReport", Integer.valueOf(1));
			} else if (reqBean.getReportType() == DATE_RANGE_USAGE_REPORT) {
				projectionFields = new DBDocument("_id", Integer.valueOf(0)).append("organizationInfo.reportSettings.dateRangeUsageReport", Integer.valueOf(1));
			}
			DBDocument sortFields = new DBDocument();

			//DB参照情報を取得
			DBOperations req = new DBOperationsImpl();
			List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, searchField,
					projectionFields, sortFields);

			if (resultList.size() > 0) {
				String result = "";
				// deviceReport
				if (reqBean.getReportType() == DEVICE_REPORT) {
					// The format is read first only to decide whether the stored subtree can be
					// returned as it is.
					String dayTimeFormat = JSONObject.fromObject(resultList.get(0)).
							getJSONObject("organizationInfo").
							getJSONObject("reportSettings").
							getJSONObject("deviceReport").
							getString("dayTimeFormat");
					if (!dayTimeFormat.isEmpty()) {
						// A stored non-empty format wins, so the subtree is returned unchanged and
						// the account is not consulted.
						result = JSONObject.fromObject(resultList.get(0)).
								getJSONObject("organizationInfo").
								getJSONObject("reportSettings").
								getJSONObject("deviceReport").toString();
					} else {
						JSONObject deviceReport = JSONObject.fromObject(resultList.get(0)).
								getJSONObject("organizationInfo").
								getJSONObject("reportSettings").
								getJSONObject("deviceReport");
						// The account lookup returns "" when no active account matches, so the
						// returned dayTimeFormat can still be empty.
						String devicedayTimeFormat = getTheDayTimeFormatFromAccount(sessionId);
						deviceReport.put("dayTimeFormat", devicedayTimeFormat);
						result = deviceReport.toString();
					}
				} else if (reqBean.getReportType() == USAGE_REPORT) {
					String dayTimeFormat = JSONObject.fromObject(resultList.get(0)).
							getJSONObject("organizationInfo").
							getJSONObject("reportSettings").
							getJSONObject("usageReport").
							getString("dayTimeFormat");
					if (!dayTimeFormat.isEmpty()) {
						result = JSONObject.fromObject(resultList.get(0)).
								getJSONObject("organizationInfo").
								getJSONObject("reportSettings").
								getJSONObject("usageReport").toString();
					} else {
						JSONObject usageReport = JSONObject.fromObject(resultList.get(0)).
								getJSONObject("organizationInfo").
								getJSONObject("reportSettings").
								getJSONObject("usageReport");
						String usagedayTimeFormat = getTheDayTimeFormatFromAccount(sessionId);
						usageReport.put("dayTimeFormat", usagedayTimeFormat);
						result = usageReport.toString();
					}
				} else if (reqBean.getReportType() == DATE_RANGE_USAGE_REPORT) {
					// Both fills below are applied to this one parsed object, so the returned
					// string carries the account format and the default end date together.
					JSONObject dateRangeUsageReport = JSONObject.fromObject(resultList.get(0)).
							getJSONObject("organizationInfo").
							getJSONObject("reportSettings").
							getJSONObject("dateRangeUsageReport");
					String dayTimeFormat = dateRangeUsageReport.getString("dayTimeFormat");
					if ( dayTimeFormat.isEmpty() ) {
						String usagedayTimeFormat = getTheDayTimeFormatFromAccount(sessionId);						
						dateRangeUsageReport.put("dayTimeFormat", usagedayTimeFormat);

					}
					JSONObject dateRange = dateRangeUsageReport.getJSONObject("dateRange");
					String endDate = dateRange.getString("endDate");
					// Only endDate is defaulted. A stored non-empty endDate is returned unchanged.
					if (endDate == null || endDate.isEmpty() || endDate.equals("")) {
						// 終了日が未設定の場合は今日の日付をMM/dd/yyyy形式で設定
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
						long currentTimeMillis = System.currentTimeMillis();
						// The date is formatted as month/day/four-digit year in the JVM's default
						// time zone, so "today" follows the server's clock and zone.
						String today = simpleDateFormat.format(new Date(currentTimeMillis));

						dateRange.put("endDate", today);
					}					
					result = dateRangeUsageReport.toString();
				}
				resBean.setResult(result);

			} else {
				// No matching group document is logged at error level and reported as not found.
				log.error("GetReportSettingsAction The number of DB results is zero.");
				// 対象なしエラー
				throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
			}

		} catch(MongoDBQueryException me) {
			// MongoDBの検索でエラーが発生しました
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			//　RAM上限エラー
			if(errNum == 96){
				throw new SrdmGeneralException("E0096", "", "","RAM Size Exeeded");
			}

			throw new SrdmGeneralException("E0001", "", "", errMsg);
		} catch (SrdmGeneralException | SrdmDataNotFoundException e) {
			throw e;
		} catch (RuntimeException e) {
			log.error("GetReportSettingsAction Exception: " + e.getMessage());
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		return resBean.getResult();
	}
	/**
	 * Resolves the login account id for the session, then reads cmnAccount for that account where
	 * accountStatus is not "deleted". It returns account.dateTimeFormat from the first match, or
	 * "" if nothing matches. The account key is dateTimeFormat, while the report settings use
	 * dayTimeFormat.
	 */
	private String getTheDayTimeFormatFromAccount(String sessionId) throws SrdmGeneralException {
		String dayTimeFormat = "";
		SessionService sessionService = new SessionService();
		String loginAccountId = sessionService.getLoginAccountId(sessionId);

		// ログイン中のセッションIDとアカウントIDから、アカウント情報が格納されたコレクション（cmnAccount）から情報を取得する
		DBOperations dbRequest = new DBOperationsImpl();
		// projection
		DBDocument dbSourceObj = new DBDocument();
		// The projection keeps only the account subtree and drops _id, so the parse below starts
		// from account.
		dbSourceObj.append("account", 1). // account値
		append("_id", 0);

		// where field
		DBDocument accountIdObj = new DBDocument("account.accountId",loginAccountId);
		// 2.account.accountStatus
		DBDocument accountStatusObj = new DBDocument("account.accountStatus",new DBDocument("$ne","deleted"));//$ne:ではない
		List<DBDocument> conditionListObj = new ArrayList<DBDocument>();
		conditionListObj.add(accountIdObj);
		conditionListObj.add(accountStatusObj);

		// Both conditions must hold: the id must match, and accounts marked deleted are excluded.
		DBDocument whereConditionObject = new DBDocument("$and",conditionListObj);
		try {
			List<String> listResult = dbRequest.readFromDB("cmnAccount",0, 0, whereConditionObject, 
					dbSourceObj, new DBDocument());
			if (listResult.size() != 0) {

				// Only the first returned account is used, and no sort order is given.
				dayTimeFormat= JSONObject.fromObject(listResult.get(0)).
						getJSONObject("account").
						getString("dateTimeFormat");				
			}		
		} catch (MongoDBException e) {
			// A database failure in this lookup becomes E0001. The caller rethrows it unchanged
			// through its SrdmGeneralException catch.
			log.error("GetReportSettingsAction Exception: " + e.getMessage());
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		} 
		return dayTimeFormat;

	}
}
