package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import srdm.cloud.agentManager.app.bean.group.GetRefGroupSummaryInfoReqBean;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionMap;

/** グループ情報テーブル操作
 */
public class GroupDBService {
	// let logger instance
	private static final Logger log = Logger.getLogger(GroupDBService.class);

	XMLUtil settingFile = new XMLUtil();

	/**
	 * referenceSRDMデータ集計用
	 *
	 * @param summaryInfoObj JSONObject -
	 *            referenceSRDMと各グループ集計用
	 * @return summaryInfoContentObj JSONObject - 各グループ集計用
	 */
	private JSONObject createSummaryInfoObjFromJSONObject(
			JSONObject summaryInfoObj) {

		// Counts are carried as strings. A missing count becomes "0", a missing version or model
		// name becomes "", and a missing timestamp becomes 0.
		String defaultValue = "0";
		JSONObject summaryInfoContentObj = new JSONObject();

		// communicationResult
		summaryInfoContentObj.put( "communicationResult", summaryInfoObj.optString("communicationResult", ""));

		// counter
		if (summaryInfoObj.has("counter")) {
			JSONObject srcCounter = summaryInfoObj.getJSONObject("counter");
			JSONObject counterObj = new JSONObject();
			counterObj.put("color", srcCounter.optString("color", defaultValue));
			counterObj.put("monochrome", srcCounter.optString("monochrome", defaultValue));
			counterObj.put("total", srcCounter.optString("total", defaultValue));
			summaryInfoContentObj.put("counter", counterObj);
		}

		// deviceCount
		if (summaryInfoObj.has("deviceCount")) {

			JSONObject srcDeviceCount = summaryInfoObj.getJSONObject("deviceCount");
			JSONArray fwVersionListObjEArray = new JSONArray();

			// fwVersionList
			if (srcDeviceCount.has("fwVersionList")) {
				JSONObject srcFwVersionList = srcDeviceCount.getJSONObject("fwVersionList");
				if (srcFwVersionList.has("e")) {
					JSONArray srcList = srcFwVersionList.getJSONArray("e");

					for (int i = 0; i < srcList.size(); i++) {
						// Every element of "e" must be an object; getJSONObject throws on any
						// other element type.
						JSONObject srcFwVersion = srcList.getJSONObject(i);
						JSONObject versionCountObj = new JSONObject();
						versionCountObj.put("count", srcFwVersion.optString("count", defaultValue));
						versionCountObj.put("version", srcFwVersion.optString("version", ""));
						fwVersionListObjEArray.add(versionCountObj);
					}
				}
			}

			// Once deviceCount exists, fwVersionList and sharpDeviceList always carry an "e"
			// array, empty when the source list or its "e" is missing.
			JSONObject fwVersionListObj = new JSONObject();
			fwVersionListObj.put("e", fwVersionListObjEArray);

			JSONArray sharpDeviceListObjEArray = new JSONArray();

			// sharpDeviceList
			if (srcDeviceCount.has("sharpDeviceList")) {
				JSONObject srcSharpDeviceList = srcDeviceCount
						.getJSONObject("sharpDeviceList");
				if (srcSharpDeviceList.has("e")) {
					JSONArray srcList = srcSharpDeviceList.getJSONArray("e");

					for (int i = 0; i < srcList.size(); i++) {

						JSONObject srcSharpDevice = srcList.getJSONObject(i);

						JSONObject sharpDeviceCountObj = new JSONObject();
						sharpDeviceCountObj.put("count", srcSharpDevice.optString("count", defaultValue));
						sharpDeviceCountObj.put("modelName", srcSharpDevice.optString("modelName", ""));

						sharpDeviceListObjEArray.add(sharpDeviceCountObj);
					}
				}
			}

			JSONObject sharpDeviceListObj = new JSONObject();
			sharpDeviceListObj.put("e", sharpDeviceListObjEArray);

			// total
			String total = srcDeviceCount.optString("total", defaultValue);

			JSONObject deviceCountObj = new JSONObject();
			deviceCountObj.put("fwVersionList", fwVersionListObj);
			deviceCountObj.put("sharpDeviceList", sharpDeviceListObj);
			deviceCountObj.put("total", total);

			summaryInfoContentObj.put("deviceCount", deviceCountObj);
		}

		// deviceStatusCount
		if (summaryInfoObj.has("deviceStatusCount")) {

			JSONObject srcDeviceStatusCount = summaryInfoObj
					.getJSONObject("deviceStatusCount");
			JSONObject deviceStatusCountObj = new JSONObject();

			deviceStatusCountObj.put("accountLimit", srcDeviceStatusCount.optString("accountLimit", defaultValue));
			deviceStatusCountObj.put("markerSupplyMissing", srcDeviceStatusCount.optString("markerSupplyMissing", defaultValue));
			deviceStatusCountObj.put("nearOverduePreventMaintenance", srcDeviceStatusCount.optString("nearOverduePreventMaintenance", defaultValue));
			deviceStatusCountObj.put("noResponse", srcDeviceStatusCount.optString("noResponse", defaultValue));
			deviceStatusCountObj.put("offline", srcDeviceStatusCount.optString("offline", defaultValue));
			deviceStatusCountObj.put("online", srcDeviceStatusCount.optString("online", defaultValue));
			deviceStatusCountObj.put("overduePreventMaintenance", srcDeviceStatusCount.optString("overduePreventMaintenance", defaultValue));
			deviceStatusCountObj.put("paperEmpty", srcDeviceStatusCount.optString("paperEmpty", defaultValue));
			deviceStatusCountObj.put("paperJam", srcDeviceStatusCount.optString("paperJam", defaultValue));
			deviceStatusCountObj.put("paperLow", srcDeviceStatusCount.optString("paperLow", defaultValue));
			deviceStatusCountObj.put("printerError", srcDeviceStatusCount.optString("printerError", defaultValue));
			deviceStatusCountObj.put("printerWarning", srcDeviceStatusCount.optString("printerWarning", defaultValue));
			deviceStatusCountObj.put("standby", srcDeviceStatusCount.optString("standby", defaultValue));
			deviceStatusCountObj.put("tonerEmpty", srcDeviceStatusCount.optString("tonerEmpty", defaultValue));
			deviceStatusCountObj.put("tonerLow", srcDeviceStatusCount.optString("tonerLow", defaultValue));
			deviceStatusCountObj.put("warmUp", srcDeviceStatusCount.optString("warmUp", defaultValue));
			deviceStatusCountObj.put("unknown", srcDeviceStatusCount.optString("unknown", defaultValue));

			summaryInfoContentObj.put("deviceStatusCount", deviceStatusCountObj);
		}

		// serviceCodeCount
		if (summaryInfoObj.has("serviceCodeCount")) {

			JSONObject srcServiceCodeCount = summaryInfoObj
					.getJSONObject("serviceCodeCount");
			JSONObject serviceCodeCountObj = new JSONObject();

			serviceCodeCountObj.put("fusingBelt", srcServiceCodeCount.optString("fusingBelt", defaultValue));
			serviceCodeCountObj.put("fusingWebUnit", srcServiceCodeCount.optString("fusingWebUnit", defaultValue));
			serviceCodeCountObj.put("maintenanceAll", srcServiceCodeCount.optString("maintenanceAll", defaultValue));
			serviceCodeCountObj.put("maintenanceAllAndCol", srcServiceCodeCount.optString("maintenanceAllAndCol", defaultValue));
			serviceCodeCountObj.put("maintenanceCol", srcServiceCodeCount.optString("maintenanceCol", defaultValue));
			serviceCodeCountObj.put("pressureRoller", srcServiceCodeCount.optString("pressureRoller", defaultValue));
			serviceCodeCountObj.put("tc1Unit", srcServiceCodeCount.optString("tc1Unit", defaultValue));
			serviceCodeCountObj.put("tc2Unit", srcServiceCodeCount.optString("tc2Unit", defaultValue));
			serviceCodeCountObj.put("troubleCode", srcServiceCodeCount.optString("troubleCode", defaultValue));

			summaryInfoContentObj.put("serviceCodeCount", serviceCodeCountObj);
		}

		// timestamp
		summaryInfoContentObj.put("timestamp", summaryInfoObj.optLong("timestamp", 0L));
		return summaryInfoContentObj;
	}

	/**
	 * 参照グループの集計情報を更新する
	 * 
	 * @param referenceGroupIdList List<Long> 参照グループIDリスト
	 * @throws IPauDBErrorException
	 *
	 */
	public void updateSummaryInfoReferenceGroup(List<Long> referenceGroupIdList) throws IPauDBErrorException {
    	try {
			StringBuilder sResult = new StringBuilder();
			List<String> sResultList = new ArrayList<String>();
			boolean	bFound = false;
	    	// Any exception from any group ends the whole loop and is only logged, so groups after
	    	// the failing one keep their old summary and the caller never sees an error.
	    	for (Long lItem : referenceGroupIdList) {
	    		/*検索条件設定*/
				List<String>responseList = DBQuery.fetch("referenceGroupInfo")
				.where(DBPropertyEntity.withName("g_groupType").isEqualTo("reference")
				.and (DBPropertyEntity.withName("g_groupId").isEqualTo(Long.toString(lItem))))
				.getAsList();
				for (String sItem : responseList) {

					JSONObject	jRefGrpInfo = new JSONObject();
					bFound = true;
					sResult.append(sItem);
					JSONObject result = JSONObject.fromObject(sItem);
					
					// getJSONObject yields a null-object rather than throwing when the key is
					// absent, which is why isNullObject is checked before reading deeper.
					JSONObject	jOrgInfo = result.getJSONObject("organizationInfo");
					if( !jOrgInfo.isNullObject() ) {
						JSONObject	jEditbleInfo = jOrgInfo.getJSONObject("editableInfo");
						if( !jEditbleInfo.isNullObject() ) {
							jRefGrpInfo.put("referenceGroupInfo", jEditbleInfo.getJSONObject("referenceGroupInfo"));
						}
					}

					// Rows without a "group" entry lack "groupId", so the later
					// getString("groupId") throws and ends the whole update.
					if( result.has("group") ) {
						JSONObject	jGroup = result.getJSONObject("group");
						String	groupId = jGroup.getString("groupId");
						String	groupType = jGroup.getString("groupType");
						
						jRefGrpInfo.put("groupId", groupId);
						jRefGrpInfo.put("groupType", groupType);
					}
					sResultList.add(jRefGrpInfo.toString());
				}
			}
	    	// No reference group matched any given ID (or the list was empty), so no login is
	    	// tried and nothing is written.
	    	if( !bFound ) {
	    		return;
	    	}
    		// 取得した全 参照グループからSRDMへログイン
			JSONArray getGroup = JSONArray.fromObject(sResultList);

			// 対象groupIdリスト初期化
			List<Long> listTargetGroupId = new ArrayList<Long>();
	        for( Object obj : getGroup ) {

	            JSONObject json = JSONObject.fromObject( obj );

				// 対象groupIdリスト取得
				String currentGroupId = json.getString("groupId");
				listTargetGroupId.add(Long.parseLong(currentGroupId));

				// データ格納処理
				String sSummaryInfo = referenceSRDM(currentGroupId, json.getJSONObject( "referenceGroupInfo" ));

				DBOperations dbRequest = new DBOperationsImpl();

				// An empty result stores "" as the summary instead of an object; referenceSRDM
				// only returns empty if its result string is empty.
				if ( StringUtils.isEmpty(sSummaryInfo)) {

					// 取得データが空の場合、DBのサマリーを空文字列に更新する

					// update condition <group.groupId, groupId>
					DBDocument	bSummaryInfo = new DBDocument();
					// Clears the summary by setting it to "" rather than removing the field.
					bSummaryInfo.append("group.summaryInfo", "");

					DBDocument conditionField = new DBDocument();
					// groupId is matched as a string, the same form used when the summary is
					// written in the else branch and in deleteSummary.
					conditionField.append(  "group.groupId", currentGroupId  );

					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
					DBDocument setQueryObj = new DBDocument();
					setQueryObj.append("$set", bSummaryInfo );
					collectionsMap.put("iPAUGroupCollection", setQueryObj);

					dbRequest.updateDB( conditionField, collectionsMap, true, false );

				} else {

					// 更新データがある場合、データを上書き。

					DBDocument	bSummaryInfo = new DBDocument();
					// 参照グループから取得　データ構造にグループ情報無し
					JSONObject result = JSONObject.fromObject(sSummaryInfo);
					// The stored summary is whatever the reference side returned, with only
					// timestamp and communicationResult replaced, not reshaped by
					// createSummaryInfoObjFromJSONObject.
					bSummaryInfo.append("group.summaryInfo", result);

					// update condition <group.groupId, groupId>
					DBDocument conditionField = new DBDocument();
					conditionField.append(  "group.groupId", currentGroupId  );

					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
					DBDocument setQueryObj = new DBDocument();
					setQueryObj.append("$set", bSummaryInfo );
					collectionsMap.put("iPAUGroupCollection", setQueryObj);

					dbRequest.updateDB( conditionField, collectionsMap, true, false );
				}
	        }

    	} catch (Exception e) {
			log.error("Exception in updateSummaryInfoReferenceGroup()", e);
		}
	}
	/**
	 * 集計更新用　親グループID取得関数
	 *
	 * @param listTargetGroupId List<Long>
	 * @return listGroupId List<String>
	 * @throws IPauDBErrorException
	 */
	public List<String> getUpperGroupIds(List<Long> listTargetGroupId) throws IPauDBErrorException {

		List<String> listGroupId = new ArrayList<String>();

		for (Long groupId : listTargetGroupId) {
			try {
					List<String> resultList = DBQuery.fetch("groupList")
							.where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))).getAsList();

					if (resultList.size() > 0) {

						for (String entry : resultList) {
							JSONObject groupInfoObj = JSONObject.fromObject(entry);

							// groups
							if (groupInfoObj != null && groupInfoObj.has( "group" ) ) {
								JSONObject groupObj = groupInfoObj.getJSONObject("group");

								// upperGroupList
								if (groupObj.has("upperGroupList")) {
									JSONObject upperGroupListObj = groupObj.getJSONObject("upperGroupList");

									// e
									if (upperGroupListObj.has("e")) {
										JSONArray upperGroupListArray = upperGroupListObj.getJSONArray("e");
										int n = upperGroupListArray.size();
										String groupIdStr;
										// Walks the upper-group list from its last element to its
										// first, so each group's parents are appended in reverse
										// stored order. IDs shared by several targets are added
										// once per target, never de-duplicated.
										for (int idx = n - 1; idx >= 0; idx--) {
											groupIdStr = upperGroupListArray.getJSONObject(idx).getString("groupId");
											listGroupId.add(groupIdStr);

										}
									}
								}
							}
						}
					}
			}
			catch (Exception e) {
				log.error("Exception@ getUpperGroupIds()" + e.getMessage());
				e.printStackTrace();
			}
		}
		return listGroupId;
	}

	/**
	 * 集計を削除する関数
	 *
	 * @param groupId <br>
	 *            Long グループのID
	 * @throws IPauDBErrorException
	 */
	public void deleteSummary(Long groupId) throws IPauDBErrorException {

		try {
			// Same clearing update as an empty fetch result in updateSummaryInfoReferenceGroup:
			// the summary becomes "" for the matching group.
			DBDocument	bSummaryInfo = new DBDocument( "group.summaryInfo", "" );
			DBDocument conditionField = new DBDocument( "group.groupId", String.valueOf(groupId) );
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", bSummaryInfo);

			collectionsMap.put("iPAUGroupCollection", setQueryObj);
			DBOperations dbRequest = new DBOperationsImpl();
			// clear summary info of the target group
			dbRequest.updateDB( conditionField, collectionsMap, true, false );

		} catch (Exception e) {
			log.error("Exception in deleteSummary() : " + e.getStackTrace().toString());
			e.printStackTrace();
		}
	}


	/**
	 * 参照グループ参照
	 *
	 * @param sGroupId  String 対象のグループ（参照グループ）
	 * @param referenceGroupInfo JSONObject 参照グループの接続情報
	 * @return String データ格納用パラメータ
	 * @throws IPauDBErrorException
	 *
	 */
	private String referenceSRDM(String sGroupId, JSONObject referenceGroupInfo) throws IPauDBErrorException {
		String	sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
		String	sReadTimeout    = settingFile.read("referenceSRDM/readTimeout");
		// preparing the parmeters for login  referenceGroupInfo
		JSONObject referenceLogin = new JSONObject();
		referenceLogin.put("URL", referenceGroupInfo.get("URL"));
		referenceLogin.put("domainId", referenceGroupInfo.get("domainId"));
		referenceLogin.put("password", referenceGroupInfo.get("password"));
		referenceLogin.put("userName", referenceGroupInfo.get("userName"));

		JSONObject jLoginRes = referenceLogin(referenceLogin);
		JSONArray jErrorList = jLoginRes.getJSONArray("errorList");
		// Any error blocks the fetch. If any error in the list has code "E0002" the result is
		// "noResponse"; otherwise it is "loginError", whatever the other codes are.
		if (jErrorList.size() > 0) {
			boolean bNoResponse = false;
			for (int i = 0; i < jErrorList.size(); i++ ) {
				JSONObject jErr = jErrorList.getJSONObject(i);

				String errorCode = jErr.getString("errorCode");

				if ( "E0002".equals(errorCode) ) {
				  bNoResponse = true;
				}
			}
			String communicationResult = "";
			if ( bNoResponse ) communicationResult = "noResponse";
			else 			   communicationResult = "loginError";
        	String sReturnJso = getSummaryInfoOfCommunicationResultInto(sGroupId, communicationResult);

        	log.warn("referenceSRDM(): LOGIN ERROR: groupId=" + sGroupId);
			return sReturnJso;
		}
		// A login with no errors but validateResultFlg false is also treated as a login failure.
		// No logout is attempted on either login-failure path.
		if (!jLoginRes.getBoolean("validateResultFlg")) {
        	String sReturnJso = getSummaryInfoOfCommunicationResultInto(sGroupId, "loginError");
			return sReturnJso;
		}

		// preparing the parmeters for login user information
		JSONObject referenceGetLoginAccountInfo = new JSONObject();
		referenceGetLoginAccountInfo.put("URL", referenceGroupInfo.get("URL"));
		referenceGetLoginAccountInfo.put("sessionId", jLoginRes.get("sessionId"));

		 JSONObject jGetLoginAccountInfoRes = referenceGetLoginAccountInfo( referenceGetLoginAccountInfo );

		// get the summary info of the reference group
		String sReferenceURL = checkURL(referenceGroupInfo.getString("URL"));

		GetRefGroupSummaryInfoReqBean reqDto = new GetRefGroupSummaryInfoReqBean();

		// The remote summary is requested for the home group of the logged-in account, not for
		// sGroupId, which is only used for local storage.
		reqDto.setGroupId(jGetLoginAccountInfoRes.getLong("homeGroupId"));

		// パラメータをJSONに変換
		String sendData = RestUtil.encodeJson(reqDto);

		// 接続先URLを設定
		String urlString = sReferenceURL + "agentManager/group/getRefGroupSummaryInfo/";

		String responseData = "";

		// cookies
		String[] cookies = new String[1];
		// The remote session is passed as a cookie named by this server's own session ID name, so
		// both sides must use the same cookie name.
		cookies[0] = SessionMap.getInstance().getSessionIdName() + "="+ jLoginRes.getString("sessionId");

		RestComUtil restCom = new RestComUtil();
		// Both timeouts come from the settings file; a missing or non-numeric value makes parseInt
		// throw before any request is sent.
		responseData = restCom.sendHttpsCookie(urlString, sendData, Integer.parseInt(sConnectTimeout) , Integer.parseInt(sReadTimeout), cookies);

		// An empty HTTP response counts as "noResponse", the same as a login that returned
		// "E0002".
		if (StringUtils.isEmpty( responseData )) {
        	return getSummaryInfoOfCommunicationResultInto( sGroupId, "noResponse" );
		}

		JSONObject getGroup = JSONObject.fromObject(responseData);
		JSONObject jCommon = getGroup.getJSONObject( "common" );
		jErrorList = jCommon.getJSONArray("errorList");
		if (jErrorList.size() > 0) {
        	return getSummaryInfoOfCommunicationResultInto( sGroupId, "abnormal" );
		}

    	JSONArray jResultData =	getGroup.getJSONArray("resultData");
        // Only the first resultData entry is used; an empty array is reported as "abnormal".
        if (jResultData.size() < 1) {
        	return getSummaryInfoOfCommunicationResultInto( sGroupId, "abnormal" );
        }

        JSONObject jSummaryInfo = jResultData.getJSONObject(0);

        JSONObject jSummaryInfoTab = new JSONObject();
        JSONObject jGroup = jSummaryInfo.getJSONObject( "group" );
        // If the entry has no "group", the result stays an empty object and is serialized as "{}",
        // which is not empty and so is written to the database as an empty summary.
        if (!jGroup.isNullObject()) {
        	jSummaryInfoTab = jGroup.getJSONObject( "summaryInfo" );

        	// 取得したデータのtimestampを現在のエポックミリ秒で上書きする
    		Date date = new Date();
    		long now = date.getTime();
    		jSummaryInfoTab.put("timestamp", now );
    		jSummaryInfoTab.put("communicationResult", "normal");
        }

		// preparing the parmeters for logout
		JSONObject referenceLogout = new JSONObject();
		referenceLogout.put("URL", referenceGroupInfo.get("URL"));
		referenceLogout.put("sessionId", jLoginRes.get("sessionId"));

		// referenceLogout  referenceGroupInfo
		JSONObject jLogoutRes = referenceLogout(referenceLogout);
		jErrorList = jLogoutRes.getJSONArray("errorList");
		// A failed logout discards the summary just fetched and reports "abnormal" in its place.
		if (jErrorList.size() > 0) {
			log.error("LOGOUT ERROR");
        	return getSummaryInfoOfCommunicationResultInto( sGroupId, "abnormal" );
		}

		return jSummaryInfoTab.toString();
	}

	/**
	 * ＤＢに保持した値を設定する。  通信結果
	 *
	 * @param sGroupId String 対象のグループID
	 * @param value String 通信結果
	 * @return String データ格納用パラメータ
	 * @throws IPauDBErrorException
	 *
	 */
	private String getSummaryInfoOfCommunicationResultInto(String sGroupId, String value) throws IPauDBErrorException {

		String summaryInfoStr = "";
		String communicationResult = value;

		// 現在時間取得
		Date date = new Date();
		long now = date.getTime();

		JSONObject summaryInfoJso = new JSONObject();

		// 既に保持している集計データに通信結果を設定する
		JSONObject groupObj = getGroup(Long.parseLong(sGroupId), "summaryInfo");
		if ( groupObj.has("summaryInfo") ) {
			summaryInfoJso = groupObj.getJSONObject("summaryInfo");
		}
		summaryInfoJso.put("communicationResult", communicationResult);

		summaryInfoJso.put("timestamp", now);
		summaryInfoStr = summaryInfoJso.toString();

		return summaryInfoStr;
	}

}
