package srdm.cloud.tcoManager.domain.service.db;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.message.sender.service.util.StringUtil;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.bean.SimpleFilter;
import srdm.cloud.tcoManager.app.bean.Sort;
import srdm.cloud.tcoManager.app.bean.device.CheckMFPPasswordReqBean;
import srdm.cloud.tcoManager.app.bean.device.CheckMFPPasswordResBean;
import srdm.cloud.tcoManager.app.bean.device.CheckMFPServicePasswordReqBean;
import srdm.cloud.tcoManager.app.bean.device.CheckMFPServicePasswordResBean;
import srdm.cloud.tcoManager.app.bean.device.FunctionFilter;
import srdm.cloud.tcoManager.app.bean.device.GetDeviceInfoReqBean;
import srdm.cloud.tcoManager.app.bean.device.GetDeviceInfoResBean;
import srdm.cloud.tcoManager.app.bean.device.SetMFPPasswordReqBean;
import srdm.cloud.tcoManager.app.bean.device.SetMFPPasswordResBean;
import srdm.cloud.tcoManager.app.bean.device.SetMFPServicePasswordReqBean;
import srdm.cloud.tcoManager.app.bean.device.SetMFPServicePasswordResBean;
import srdm.cloud.tcoManager.app.bean.device.SetSSLCommunicationReqBean;
import srdm.cloud.tcoManager.app.bean.device.SetSSLCommunicationResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DBFilterUtil;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.TcoManagerSetting;
import srdm.cloud.tcoManager.util.mfp.AbstractMfpFinalization;
import srdm.cloud.tcoManager.util.mfp.AbstractMfpResponce;
import srdm.cloud.tcoManager.util.mfp.DefaultLoginMfpRequest;
import srdm.cloud.tcoManager.util.mfp.DefaultMfp;
import srdm.cloud.tcoManager.util.mfp.DefaultMfpRequest;
import srdm.cloud.tcoManager.util.mfp.Mfp;
import srdm.cloud.tcoManager.util.mfp.MfpFinalization;
import srdm.cloud.tcoManager.util.mfp.MfpRequest;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;
import srdm.cloud.tcoManager.util.mfp.MfpResponce;
import srdm.cloud.tcoManager.util.mfp.ServiceAccountLoginMfpRequest;
import srdm.cloud.tcoManager.util.otp.BasePhrase;
import srdm.cloud.tcoManager.util.otp.GenerateApprspId;
import srdm.common.CryptoUtil;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * デバイスサービス
 **/
@Service
@Scope("prototype")
public class DeviceServiceImpl extends BaseService {

	/** Logger */
	private static final Logger log = Logger.getLogger(DeviceServiceImpl.class);

	/** ログサービス */
	@Autowired
	LogServiceImpl logService;

	/** 操作ログ情報 */
	private LogInfo opeLogInfo;

	/**
	 * 操作ログ情報
	 */
	static class LogInfo {
		/** 対象グループID */
		private String targetGroupId = null;
		/** ログイングループID */
		private String loginGroupId = null;
		/** アカウントID */
		private String accountId = null;
		/** 操作ログID */
		private Long opeLogId = null;

		/**
		 * コンストラクタ.
		 *
		 * @param targetGroupId 対象グループID
		 * @param loginGroupId ログイングループID
		 * @param accountId アカウントID
		 */
		LogInfo(long targetGroupId, long loginGroupId, long accountId) {
			// The numeric IDs are turned into decimal strings, because the fields are Strings and
			// are handed as they stand to the log service calls, so a group 42 is stored as "42".
			this.targetGroupId = Long.toString(targetGroupId);
			this.loginGroupId = Long.toString(loginGroupId);
			this.accountId = Long.toString(accountId);
		}

		/**
		 * コンストラクタ.
		 *
		 * @param targetGroupId 対象グループID
		 * @param loginGroupId ログイングループID
		 * @param accountId アカウントID
		 */
		LogInfo(String targetGroupId, String loginGroupId, String accountId) {
			// The values are stored as given. The callers in this class take them from the session
			// login map and pass that map's domainId as loginGroupId; a key missing from the map
			// leaves the matching field null.
			this.targetGroupId = targetGroupId;
			this.loginGroupId = loginGroupId;
			this.accountId = accountId;
		}

		/**
		 * 操作ログIDを設定
		 *
		 * @param opeLogId 操作ログID
		 */
		private void setOpeLogId(Long opeLogId) {
			// opeLogId stays null until the caller has created the operation log. setPassword and
			// mfpFinalization pass this value to addOperationLogDetail and updateOperationLog, so
			// it must be set before they run.
			this.opeLogId = opeLogId;
		}
	}

	/**
	 * 機器一覧取得
	 *
	 * @param reqBean リクエストBean.
	 * @return 機器一覧取得レスポンスBean.
	 * @throws SrdmBaseException 業務例外.
	 */
	public GetDeviceInfoResBean getDeviceInfo(GetDeviceInfoReqBean reqBean) throws SrdmBaseException {
		// The response echoes every paging, sort and filter parameter of the request. The device
		// list is then built by validating the group, turning each filter into a MongoDB
		// condition, reading one page from the collection and flattening each returned JSON
		// document into a Device entry.
		GetDeviceInfoResBean resBean = new GetDeviceInfoResBean();
		// リクエストプロパティ取得
		String sessionId = reqBean.getSessionId();
		Long groupId = reqBean.getGroupId();
		Long startIndex = reqBean.getStartIndex();
		Long count = reqBean.getCount();
		String filterId = reqBean.getFilterId();
		Boolean totalFlag = reqBean.getTotalFlag();
		// SimpleFilterOptionList,FilterOptionListの取得
		List<SimpleFilter> simpleFilterList = reqBean.getSimpleFilterList();
		List<FunctionFilter> functionFilterList = reqBean.getFunctionFilterList();

		// レスポンスプロパティセット
		resBean.setSessionId(sessionId);
		resBean.setGroupId(groupId);
		resBean.setStartIndex(startIndex);
		resBean.setCount(count);
		resBean.setFilterId(filterId);
		resBean.setTotalFlag(totalFlag);
		resBean.setSortList(reqBean.getSortList());
		resBean.setSimpleFilterList(simpleFilterList);
		resBean.setFunctionFilterList(functionFilterList);

		// The session gives both the login group, used for the privilege check, and the login
		// domain, which is needed only when a saved filter is looked up by filterId.
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String loginDomainId = DbUtil.getDomainIdFromSession(sessionId);

		// groupId is required here, since it is unboxed through toString; a null group ID fails
		// before any check runs.
		String checkgroupId = groupId.toString();
		// グループIDチェック Bad groupId
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		StrUtil.trace(1);
		// The group condition below uses $elemMatch so that groupId and both "managed" attributes
		// must hold on the same element of the group list; separate dotted conditions could be met
		// by different elements.
		DBOperations dbRequest = new DBOperationsImpl();

		// Debug 指定された機器がTCO対象か検索
		DBDocument commSettingsgroupIdCondition =
				new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
						new DBDocument("$elemMatch", new DBDocument("group.groupId", checkgroupId)
								.append("group.groupAttribute", "managed").append("group.deviceAttribute", "managed")));

		// In this method the capability path serves only to build the key for the
		// powerManagementEnabled function filter.
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";
		List<DBDocument> secDBConditionList = new ArrayList<DBDocument>();
		// The two capability conditions are ANDed: the first asks that all three capability flags
		// hold the string "true" or "false", and the second asks that at least one of them is
		// "true". A device whose flags are all "false", or that lacks one of them, is not listed.
		DBDocument secDBSupportCondition = secDBSupportCondition();
		secDBConditionList.add(secDBSupportCondition);
		DBDocument secDBConditionAllCondition = secDBSupportConditionAll();
		secDBConditionList.add(secDBConditionAllCondition);
		DBDocument secDBConditionListObj = new DBDocument("$and", secDBConditionList);

		// The query nests as {$and:[{$and:[groupCondition, capabilityCondition]}]}. conditionList
		// is the list given to searchFields, and the simple filters, function filters and saved
		// filter later in this method are appended to conditionList after this point.
		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(commSettingsgroupIdCondition);
		condition.add(secDBConditionListObj);
		DBDocument conditionObj = new DBDocument("$and", condition);
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(conditionObj);
		DBDocument searchFields = new DBDocument("$and", conditionList);
		// エラーチェック用の変数を初期化
		ErrorInfoStore errorStore = new ErrorInfoStore();

		// サービス権限があるかどうか
		boolean isService = DbUtil.checkPermission(sessionId, "service");

		// simpleFilterListがすべてnullでないことをチェックする
		if (simpleFilterList != null && !simpleFilterList.isEmpty()) {
			// i counts only entries that pass the null checks, so error names use that count
			// rather than the raw list position: for [null, {key "foo"}] the bad key is reported
			// as filterKey[0]. It also gives the insertion position in detailsList.
			int i = 0;
			List<DBDocument> detailsList = new ArrayList<DBDocument>();
			for (SimpleFilter filter : simpleFilterList) {
				// フィルタがnullか、キーや値がnullの時はスキップ
				if (filter != null && filter.getFilterKey() != null && filter.getFilterSet() != null) {

					// 変換後のキー
					String key;
					// 変換後の値
					String value;
					// 変換前のキー
					String preKey;
					// Device property fields live under the per-device property list path,
					// password-check fields under communicationSettings, and communicationResult,
					// ipAddress and macAddress under generalInfo.
					String dbBasePath = "device.y.devicesmsPropertyList.";
					String dbCommSettingsPath = "device.communicationSettings.";
					// bNotEqual is set only by a communicationStatus filter with "true", switching
					// that filter from a regex match to a $ne comparison.
					boolean bNotEqual = false;
					value = filter.getFilterSet();
					preKey = filter.getFilterKey();
					key = preKey;
					// communicationStatus is stored inversely as communicationResult: "false"
					// means the result matches "0000", and "true" means it is not equal to "0000".
					// So filterSet "true" becomes {communicationResult: {$ne: "0000"}}.
					if ("communicationStatus".equals(preKey)) {
						if (!("true".equals(value) || "false".equals(value))) {
							errorStore.addError("E0029", "filterSet[" + i + "]", value, "Invalid pattern");
						}
						key = "device.generalInfo.communicationResult";
						// trueなら"0000"以外、falseなら"0000"
						if ("true".equals(value)) {
							bNotEqual = true;
						}
						value = "0000";
					} else if ("adminPasswordCheck".equals(preKey)) {
						if (!("2".equals(value) || "3".equals(value) || "1".equals(value) || "0".equals(value))) {
							errorStore.addError("E0029", "filterSet[" + i + "]", value, "Invalid pattern");
						}
						key = dbCommSettingsPath + "adminPasswordCheck";
					} else if ("servicePasswordCheck".equals(preKey)) {
						// Without service permission an E0024 error is recorded and the key is
						// left as the raw request key; the expression is still built, but the
						// collected error stops the request before the query runs.
						if (isService) {
							if (!("2".equals(value) || "3".equals(value) || "1".equals(value) || "0".equals(value))) {
								errorStore.addError("E0029", "filterSet[" + i + "]", value, "Invalid pattern");
							}
							key = dbCommSettingsPath + "servicePasswordCheck";
						} else { // 実行権限がない場合
							errorStore.addError("E0024", "filterSet[" + i + "]", value, "Permission Required.");
						}
					} else if ("result".equals(preKey)) {
						// 許容されている値のいずれか
						if (!TcoManagerConstants.SecurityCheckResult_FilterValue.FilterValuesList.contains(value)) {
							errorStore.addError("E0029", "filterSet[" + i + "]", value, "Invalid pattern");
						}

						// セキュリティ診断結果
						key = dbBasePath + "tcoDeviceInfo.lastCheckResult";
						// セキュリティ診断結果のDB登録値に変換して取得
						if (value.equalsIgnoreCase("Failed")) {
							// "Failed" and "Warning" map to the string form of constant value
							// lists rather than a single code, and that string is then used as the
							// regex pattern below.
							value = TcoManagerConstants.SecurityCheckResult_FilterValue.FilterValuesListFailed
									.toString();
						} else if (value.equalsIgnoreCase("Warning")) {
							value = TcoManagerConstants.SecurityCheckResult_FilterValue.FilterValuesListWarning
									.toString();
						} else if (value.equalsIgnoreCase("OK")) {
							value = TcoManagerConstants.SecurityCheckStatus.NO_DIFFERENCE.getSecurityCheckStatus();
						} else if (value.equalsIgnoreCase("Not Executed")) {
							value = TcoManagerConstants.SecurityCheckStatus.NOT_EXECUTED.getSecurityCheckStatus();
						}
						// else 以降想定外

					} else if ("applySecurityPolicyResult".equals(preKey)) {
						// 許容値以外はエラーとする
						if (!TcoManagerConstants.SecurityCheckApplyResult_FilterValue.FilterValueList.contains(value)) {
							errorStore.addError("E0029", "filterSet[" + i + "]", value, "Invalid pattern");
						}

						// ポリシー適用結果
						key = dbBasePath + "tcoDeviceInfo.applySecurityPolicyResult";
						// ポリシー適用結果を DB登録値に変換して取得
						if (value.equalsIgnoreCase("Failed")) {
							// Apply results map as Failed to the string form of a constant list,
							// "Not Executed" to "0" and "Succeed" to "1", compared in either
							// letter case.
							value = TcoManagerConstants.ApplyResultStatus.FilterValuesList.toString();
						} else if (value.equalsIgnoreCase("Not Executed")) {
							value = "0";
						} else if (value.equalsIgnoreCase("Succeed")) {
							value = "1";
						}
						// else 以降想定外
					} else if ("securityLevel".equals(preKey)) {
						// The security level filter takes only "0" to "3" and is matched against
						// tcoDeviceInfo.securityId.
						if (!("0".equals(value) || "1".equals(value) || "2".equals(value) || "3".equals(value))) {
							errorStore.addError("E0029", "filterSet[" + i + "]", value, "Invalid pattern");
						}
						key = dbBasePath + "tcoDeviceInfo.securityId";
					} else if ("powerManagementExecutionResult".equals(preKey)) {
						// Only the four listed execution states are accepted, and they are matched
						// exactly as typed against powerManagementExecutionResult.
						if (!("exception".equals(value) || "executing".equals(value) || "normal".equals(value)
								|| "operation-not-available".equals(value))) {
							errorStore.addError("E0029", "filterSet[" + i + "]", value, "Invalid pattern");
						}

						// 省電力実行結果
						key = dbBasePath + "tcoDeviceInfo.powerManagementExecutionResult";
					} else if ("modelName".equals(preKey)) {
						// The free-text keys below carry no value validation; they become
						// case-insensitive regex matches on the mapped field, so a name filter
						// "lab" matches a friendlyName of "Lab-2F".
						key = dbBasePath + "statusInfo.deviceLog.modelName";
					} else if ("name".equals(preKey)) {
						key = dbBasePath + "statusInfo.deviceLog.friendlyName";
					} else if ("ipAddress".equals(preKey)) {
						key = "device.generalInfo.ipAddress";
					} else if ("location".equals(preKey)) {
						key = dbBasePath + "statusInfo.deviceLog.location";
					} else if ("description".equals(preKey)) {
						key = dbBasePath + "statusInfo.deviceLog.description";
					} else if ("macAddress".equals(preKey)) {
						key = "device.generalInfo.macAddress";
					} else if ("serialNumber".equals(preKey)) {
						key = dbBasePath + "statusInfo.deviceLog.serialNumber";
					} else {
						errorStore.addError("E0029", "filterKey[" + i + "]", key, "Invalid pattern");
					}

					StrUtil.trace(4);
					// Except for a communicationStatus "true" filter, each filter becomes {$regex,
					// $options:"i"}. The fixed "0000" of communicationStatus is used directly, and
					// every other value goes through StringUtil.escape before it becomes a
					// pattern.
					DBDocument filterExpression = new DBDocument();
					if ("communicationStatus".equals(filter.getFilterKey())) {
						if (bNotEqual) {
							filterExpression.put("$ne", value);
						} else {
							filterExpression.put("$regex", value);
							filterExpression.put("$options", "i");
						}
					} else {
						filterExpression.put("$regex", StringUtil.escape(value));
						filterExpression.put("$options", "i");
					}
					DBDocument valueObj = new DBDocument(key, filterExpression);
					// Because i grows by one for each added element, add(i, …) always places the
					// new condition at the end of detailsList.
					detailsList.add(i, valueObj);
					i++;
				}
			}
			// All accepted simple filters are combined with $and, so a device must meet every one
			// of them.
			conditionList.add(new DBDocument("$and", detailsList));
		}
		// filterOptionList
		if (functionFilterList != null && !functionFilterList.isEmpty()) {
			// Function filters are read as given: only powerManagementEnabled is recognised, its
			// value must be "true" or "false", and it becomes an exact equality on the stored
			// capability string. Each entry is appended as its own term of conditionList.
			for (FunctionFilter filter : functionFilterList) {
				String value = filter.getFilterSet();
				String preKey = filter.getFilterKey();
				// 変換後のキー
				String key = preKey;
				// キーの確認
				if ("powerManagementEnabled".equals(preKey)) {
					if (!("true".equals(value) || "false".equals(value))) {
						errorStore.addError("E0029", "filterSet", value, "Invalid pattern");
					}
					key = pathFunction + ".powerManagement";
				} else {
					errorStore.addError("E0029", "filterKey", key, "Invalid pattern");
				}
				StrUtil.trace(5);
				DBDocument powerMngtCondition;
				// This filter matches powerManagement against the supplied value.
				powerMngtCondition = new DBDocument(key, value);
				conditionList.add(powerMngtCondition);
			}
		}

		// Sort
		DBDocument sortFields = getSortFields(sessionId, reqBean, errorStore);
		// エラーがあった場合例外にスロー
		if (errorStore.hasError()) {
			throw new SrdmBaseException(errorStore, "");
		}

		// The projection returns the sections that the per-device mapping below reads and drops
		// _id.
		DBDocument projectFields = new DBDocument();
		projectFields.append("device.generalInfo", 1).append("_id", 0)
				.append("device.y.devicesmsPropertyList.statusInfo", 1).append("device.communicationSettings", 1)
				.append("device.y.devicesmsPropertyList.smsProperty.device.capability", 1)
				.append("device.y.devicesmsPropertyList.smsProperty.device.configuration", 1)
				.append("device.y.devicesmsPropertyList.tcoDeviceInfo", 1)
				.append("device.y.devicesmsPropertyList.smsProperty.interface", 1);

		// startIndexから取得開始位置を決める
		long startIndexLong = 0;
		if (startIndex != null && startIndex > 0) {
			startIndexLong = (long) startIndex - 1;
		}
		// countから取得件数を決める
		long endIndex = 9;
		if (count != null && count > 0) {
			endIndex = (long) count;
		}
		// Filter取得
		if (StringUtils.isNotEmpty(filterId)) {
			DBDocument filterCondition = getFilterCondition(dbRequest, reqBean, loginDomainId);
			conditionList.add(filterCondition);
		}

		long totalCount = 0;
		List<String> listResult;
		try {
			StrUtil.trace(6);
			// The arguments are collection, skip, limit, query, projection and sort; skip and
			// limit are cast to int for the driver call.
			listResult = dbRequest.readFromDB("iPAUBaseCollection", (int) startIndexLong, (int) endIndex, searchFields,
					projectFields, sortFields);
		} catch (MongoDBQueryException mongoQueryException) {
			// Query error code 96 is reported as E0096 (RAM size exceeded); any other query error
			// is reported as E0001 carrying the driver message, and other failures become a
			// generic data access error.
			int errorNumber = mongoQueryException.getErrorCode();
			String errorMessage = mongoQueryException.getMessage();
			log.warn("DB ERROR: " + errorMessage);
			if (errorNumber == 96) { // RAM Size Exeeded
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			} else { // Other Error
				throw new SrdmGeneralException("E0001", "", "", errorMessage.toString());
			}
		} catch (Exception e) {
			StrUtil.trace(7);
			log.error("MIB DB Access Error: " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
		// totalFlag is unboxed here, so it must be present in the request. When false, totalCount
		// stays 0 and only resultCount reflects what was found.
		if (totalFlag) {
			try {
				totalCount = dbRequest.getTotalCount("iPAUBaseCollection", searchFields);
			} catch (MongoDBException | NumberFormatException e) {
				StrUtil.trace(8);
				log.error("MIB DB Access Error: " + e);
				throw new SrdmDataAccessException("", "", "DB Error");
			}
		}

		int i = 0;
		resBean.setTotalCount(totalCount);
		// resultCount is the size of this page only, while totalCount, when requested, counts all
		// matches of the same query without skip or limit.
		resBean.setResultCount((long) listResult.size());
		String strResult;
		for (Iterator iter = listResult.iterator(); iter.hasNext();) {
			strResult = (String) iter.next();
			++i;
			log.debug("get data [" + i + "]");

			log.debug(strResult);
			// JSONデータを展開してデータ取り出し
			JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
			JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
			JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
			JSONObject communicationSettingsObj = deviceObj.getJSONObject("communicationSettings");
			JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");
			JSONObject tcoDeviceInfoObj = smsPropObj.getJSONObject("tcoDeviceInfo");
			JSONObject dskObj = devicePropObj.getJSONObject("configuration").getJSONObject("installedOptions");
			JSONObject deviceFunctionObj = devicePropObj.getJSONObject("capability").getJSONObject("function");
			JSONObject deviceLogObj = smsPropObj.getJSONObject("statusInfo").getJSONObject("deviceLog");

			// 機器情報一覧 IPAUのプロパティを取得
			String strIPAUDeviceId = JsonUtil.getValue(deviceGeneralInfoObj, "deviceId");
			// The stored communicationResult is turned back into the API form: "0000" gives
			// "false", and any other value, including an empty one, gives "true".
			String strCommunicationStatus = "0000"
					.equals(JsonUtil.getValue(deviceGeneralInfoObj, "communicationResult")) ? "false" : "true";
			String strIpAddress = JsonUtil.getValue(deviceGeneralInfoObj, "ipAddress");
			String strAgentId = JsonUtil.getValue(deviceGeneralInfoObj, "agentId");
			String strModelName = JsonUtil.getValue(deviceLogObj, "modelName");
			String strFamilyName = JsonUtil.getValue(deviceGeneralInfoObj, "familyName");
			String strFriendlyName = JsonUtil.getValue(deviceLogObj, "friendlyName");
			String strDsk = JsonUtil.getValue(dskObj, "dsk");
			String strDeviceCloning = JsonUtil.getValue(deviceFunctionObj, "deviceCloning");
			String strServiceReport = JsonUtil.getValue(deviceFunctionObj, "serviceReport");
			String strPowerManagement = JsonUtil.getValue(deviceFunctionObj, "powerManagement");
			String strPowerOff = JsonUtil.getValue(deviceFunctionObj, "poweroff");
			String strUseSSL = JsonUtil.getValue(communicationSettingsObj, "useSSL");
			String strWebAdminPassword = JsonUtil.getValue(communicationSettingsObj, "webAdminPassword");
			String strAdminPasswordCheck = JsonUtil.getValue(communicationSettingsObj, "adminPasswordCheck");
			String strServicePassword = "";
			String strServicePasswordCheck = "";
			// Service password fields stay empty strings for callers without service permission,
			// so those callers do not receive them in the response.
			if (isService) {
				strServicePassword = JsonUtil.getValue(communicationSettingsObj, "webServicePassword");
				strServicePasswordCheck = JsonUtil.getValue(communicationSettingsObj, "servicePasswordCheck");
			}
			String strSecurityId = JsonUtil.getValue(tcoDeviceInfoObj, "securityId");
			String strLastCheckResult = JsonUtil.getValue(tcoDeviceInfoObj, "lastCheckResult");
			String strLastCheckDate = JsonUtil.getValue(tcoDeviceInfoObj, "lastCheckDate");
			String strLastGetSnapshotDate = JsonUtil.getValue(tcoDeviceInfoObj, "lastGetSnapshotDate");
			String strPolicySettingDate = JsonUtil.getValue(tcoDeviceInfoObj, "policySettingDate");
			String strApplySecurityPolicy = JsonUtil.getValue(tcoDeviceInfoObj, "applySecurityPolicyResult");
			String strAdminPasswordCheckDate = JsonUtil.getValue(tcoDeviceInfoObj, "adminPasswordCheckDate");
			String strDescription = JsonUtil.getValue(deviceLogObj, "description");
			String strSerialId = JsonUtil.getValue(deviceLogObj, "serialNumber");
			String strLocation = JsonUtil.getValue(deviceLogObj, "location");
			String strMacAddress = JsonUtil.getValue(deviceGeneralInfoObj, "macAddress");
			String strPowerManageExecResult = JsonUtil.getValue(tcoDeviceInfoObj, "powerManagementExecutionResult");

			log.debug(" deviceId            =" + strIPAUDeviceId);
			log.debug(" communicationStatus =" + strCommunicationStatus);
			log.debug(" ipAddress           =" + strIpAddress);
			log.debug(" agentId             =" + strAgentId);
			log.debug(" modelName           =" + strModelName);
			log.debug(" familylName         =" + strFamilyName);
			log.debug(" friendlyName        =" + strFriendlyName);
			log.debug(" dsk                 =" + strDsk);
			log.debug(" deviceCloning       =" + strDeviceCloning);
			log.debug(" serviceReport      =" + strServiceReport);
			log.debug(" powerManagement    =" + strPowerManagement);
			log.debug(" poweroff           =" + strPowerOff);
			log.debug(" useSSL             =" + strUseSSL);
			// パスワードはログに出さない
			log.debug(" webAdminPassword   =" + (StringUtils.isEmpty(strWebAdminPassword) ? "" : "********"));
			log.debug(" adminPasswordCheck =" + strAdminPasswordCheck);
			log.debug(" servicePassword      =" + (StringUtils.isEmpty(strServicePassword) ? "" : "********"));
			log.debug(" servicePasswordCheck =" + strServicePasswordCheck);
			log.debug(" securityId        =" + strSecurityId);
			log.debug(" result            =" + strLastCheckResult);
			log.debug(" lastCheckDate     =" + strLastCheckDate);
			log.debug(" lastGetSnapshotDate=" + strLastGetSnapshotDate);
			log.debug(" policySettingDate =" + strPolicySettingDate);
			log.debug(" applySecurityPolicyResult =" + strApplySecurityPolicy);
			log.debug(" adminPasswordCheckDate =" + strAdminPasswordCheckDate);
			log.debug(" location           =" + strLocation);
			log.debug(" description        =" + strDescription);
			log.debug(" macAddress         =" + strMacAddress);
			log.debug(" serialNumber       =" + strSerialId);
			log.debug(" powerManagementExecutionResult =" + strPowerManageExecResult);

			// 機器詳細構成情報部分
			// デバイスマネージャの値そのまま、値が空の場合は unknown
			strDeviceCloning = strDeviceCloning.isEmpty() ? "unknown" : strDeviceCloning;
			strServiceReport = strServiceReport.isEmpty() ? "unknown" : strServiceReport;
			strPowerManagement = strPowerManagement.isEmpty() ? "unknown" : strPowerManagement;
			strPowerOff = strPowerManagement.isEmpty() ? "unknown" : strPowerOff;

			// DSK and power off count as enabled only for the exact string "true"; empty or
			// "unknown" gives false.
			boolean blnDskEnabled = strDsk.equals("true") ? true : false;
			boolean blnDeviceCloningEnabled = strDeviceCloning.equals("false") ? false : true;
			boolean blnServiceReportEnabled = strServiceReport.equals("false") ? false : true;
			boolean blnPowerManagementEnabled = strPowerManagement.equals("false") ? false : true;
			boolean blnPowerOffEnabled = strPowerOff.equals("true") ? true : false;
			if (!blnPowerManagementEnabled) {
				blnPowerOffEnabled = false; // 省電力が無効のときは電源オフも無効とする
			}

			// Agentの設定情報部分
			Map<String, String> mapRsp = null;
			// RSP settings are read per device by agentId; a failure for any one device aborts the
			// whole listing with a DB error.
			try {
				StrUtil.trace(9);
				mapRsp = DbUtil.getiPAUAgentRspSettings(strAgentId);
			} catch (Exception e) {
				StrUtil.trace(10);
				log.error("MIB DB Access Error: " + e);
				throw new SrdmDataAccessException("", "", "DB Error");
			}

			// RSP表示用の設定
			Boolean blnRspUseFlag = false;
			String strRspClientName = "";

			// With no settings map, or no useFlag in it, the RSP flag stays false; Boolean.valueOf
			// treats any text other than "true" in any case as false.
			if (mapRsp != null) {
				// RSP接続フラグ
				String useFlag = mapRsp.get("useFlag");
				if (StringUtils.isNotEmpty(useFlag)) {
					blnRspUseFlag = Boolean.valueOf(useFlag);
				}
				// RSPクライアント名
				strRspClientName = mapRsp.get("clientName");
			}
			log.debug("agent(1) useFlag    =" + blnRspUseFlag);
			log.debug("agent(2) clientName =" + strRspClientName);

			// 日時をlong型に変換
			long lngLastCheckDate = strLastCheckDate.isEmpty() ? 0 : Long.parseLong(strLastCheckDate);
			long lngLastGetSnapshotDate = strLastGetSnapshotDate.isEmpty() ? 0 : Long.parseLong(strLastGetSnapshotDate);
			long lngPolicySettingDate = strPolicySettingDate.isEmpty() ? 0 : Long.parseLong(strPolicySettingDate);
			long lngAdminPasswordCheckDate =
					strAdminPasswordCheckDate.isEmpty() ? 0 : Long.parseLong(strAdminPasswordCheckDate);

			// 返すJSONにセット
			GetDeviceInfoResBean.Device device;
			device = new GetDeviceInfoResBean.Device();
			device.setDeviceId(strIPAUDeviceId);
			device.setCommunicationStatus(strCommunicationStatus);
			device.setModel(strModelName);
			device.setName(strFriendlyName);
			device.setIpAddress(strIpAddress);
			// useSSL is parsed with Boolean.valueOf, so only "true" in any case gives SSL on; an
			// empty value gives false.
			device.setSsl(Boolean.valueOf(strUseSSL));
			// The admin and service passwords are returned as stored; setPassword stores the
			// output of CryptoUtil.encrypt, and checkPassword decrypts the same field.
			device.setAdminAuthPassword(strWebAdminPassword);
			device.setAdminPasswordCheck(strAdminPasswordCheck);
			device.setAdminPasswordCheckDate(lngAdminPasswordCheckDate);
			device.setServiceAuthPassword(strServicePassword);
			device.setServicePasswordCheck(strServicePasswordCheck);
			device.setSecurityLevel(strSecurityId);
			device.setResult(strLastCheckResult);
			device.setLastCheckDate(lngLastCheckDate);
			device.setLastGetSnapshotDate(lngLastGetSnapshotDate);
			device.setPolicySettingDate(lngPolicySettingDate);
			device.setApplySecurityPolicyResult(strApplySecurityPolicy);
			device.setDskEnabled(blnDskEnabled);
			device.setDeviceCloningEnabled(blnDeviceCloningEnabled);
			device.setServiceReportEnabled(blnServiceReportEnabled);
			device.setPowerManagementEnabled(blnPowerManagementEnabled);
			device.setPowerOffEnabled(blnPowerOffEnabled);
			device.setLocation(strLocation);
			device.setDescription(strDescription);
			device.setMacAddress(strMacAddress);
			device.setSerialNumber(strSerialId);
			device.setPowerManagementExecutionResult(strPowerManageExecResult);

			// Each device is appended to the list held by the response bean, so the order of
			// devices follows the order of the database page.
			List<GetDeviceInfoResBean.Device> deviceList = resBean.getDeviceList();
			deviceList.add(device);
			resBean.setDeviceList(deviceList);

			log.debug("TCO Device Add (IPAddress=" + strIpAddress + ", IPAUDeviceId=" + strIPAUDeviceId + ", TCODeviceId="
					+ strIPAUDeviceId + ")");
		}
		return resBean;
	}

	/**
	 * デバイスのSSL通信設定を変更する
	 *
	 * @param reqBean リクエストBean.
	 * @return setSSLCommunicationResBean レスポンスBean.
	 * @throws SrdmGeneralException 共通例外.
	 * @throws SrdmDataNotFoundException データが存在しない例外.
	 * @throws SrdmDataAccessException DB例外.
	 */
	public SetSSLCommunicationResBean setSSLCommunication(SetSSLCommunicationReqBean reqBean)
			throws SrdmGeneralException, SrdmDataNotFoundException, SrdmDataAccessException {
		// The SSL flag is written per device after checking group access and device membership. A
		// database failure during the read or an update ends the call early with an empty response
		// instead of an exception.
		SetSSLCommunicationResBean resBean = new SetSSLCommunicationResBean();
		// リクエストBeanから各種パラメータの抽出
		String sessionId = reqBean.getSessionId();
		Long groupId = reqBean.getGroupId();

		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkGroupId = groupId.toString();
		// グループIDチェック Bad groupId
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkGroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		List<String> deviceIdList = reqBean.getDeviceList();
		// deviceListの必須チェック
		if (deviceIdList == null || deviceIdList.isEmpty()) {
			// With no device list, the group only needs to contain some device according to
			// existDeviceId; the actual targets are enumerated from the database below.
			if (!DbUtil.existDeviceId(checkGroupId)) {
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		} else {
			// groupId配下のdeviceIdが存在するか判定
			boolean notManaged = true;
			for (String deviceId : deviceIdList) {
				if (!DbUtil.getGroupList(deviceId, checkGroupId)) {
					notManaged = false;
				}
			}

			if (notManaged) {
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		}

		DBOperations dbRequest = new DBOperationsImpl();

		// idによる構成情報取得
		DBDocument projectFields = new DBDocument();
		// Only the device ID is needed from this read, since the update loop below works per
		// device ID.
		projectFields.append("device.generalInfo.deviceId", 1).append("_id", 0);
		DBDocument commSettingsgroupIdCondition =
				new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
						new DBDocument("$elemMatch", new DBDocument("group.groupId", checkGroupId)
								.append("group.groupAttribute", "managed").append("group.deviceAttribute", "managed")));
		List<DBDocument> secDBConditionList = new ArrayList<DBDocument>();
		DBDocument secDBSupportCondition = secDBSupportCondition();
		secDBConditionList.add(secDBSupportCondition);
		DBDocument secDBConditionAllCondition = secDBSupportConditionAll();
		secDBConditionList.add(secDBConditionAllCondition);
		DBDocument secDBConditionListObj = new DBDocument("$and", secDBConditionList);

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(commSettingsgroupIdCondition);
		conditionList.add(secDBConditionListObj);
		DBDocument searchFields = new DBDocument("$and", conditionList);

		// deviceListを抽出
		List<String> findDeviceList = null;
		// [DBアクセス]
		// Device一覧の構成情報を取得
		if (reqBean.getDeviceList() == null || reqBean.getDeviceList().isEmpty() || reqBean.isExclude()) {
			StrUtil.trace(1);
			List<String> listResult;
			try {
				listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectFields,
						new DBDocument());
			} catch (MongoDBException e) {
				// A read failure records a Fault operation log and returns the empty response; the
				// caller sees no exception.
				StrUtil.trace(3);
				log.error("DB ERROR: setSSLCommunication(): " + e);
				logService.addOperationLog(String.valueOf(groupId), "Error", "Change Device List", "Update Device",
						"Fault", "", sessionId);
				return resBean; // DB異常時
			}
			// Debug 該当データがない
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				throw new SrdmDataNotFoundException(
						"DB ERROR: setSSLCommunication(): + groupId=" + groupId + ": Selected no device.");
			}
			findDeviceList = new ArrayList<String>();
			String strResult;
			for (Iterator iter = listResult.iterator(); iter.hasNext();) {
				strResult = (String) iter.next();
				// JSONデータを展開してデータ取り出し
				JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
				JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
				// In exclude mode the listed IDs are skipped; for example group devices A, B and C
				// with list [B] and exclude gives targets A and C.
				if (reqBean.isExclude()) {
					String deviceId = deviceGeneralInfoObj.getString("deviceId");
					if (reqBean.getDeviceList() != null && reqBean.getDeviceList().contains(deviceId)) {
						continue;
					}
				}
				findDeviceList.add(JsonUtil.getValue(deviceGeneralInfoObj, "deviceId"));
			}
		}
		else {
			findDeviceList = reqBean.getDeviceList();
		}
		String deviceId;
		// One timestamp is taken before the loop, so every device updated by this call gets the
		// same updateTimestamp.
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();
		for (Iterator iter = findDeviceList.iterator(); iter.hasNext();) {
			deviceId = (String) iter.next();

			// [DBアクセス]
			// 対象機器の他の構成情報を取得
			Map<String, String> map = DbUtil.getDeviceInfo(groupId.toString(), deviceId);
			if (map == null || map.isEmpty()) {
				// ここでエラーを返さない
			} else {
				// The update matches on deviceId alone and replaces searchFields, which is not
				// used again after this loop.
				DBDocument commSettingsdeviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);

				List<DBDocument> deviceConditionList = new ArrayList<DBDocument>();
				deviceConditionList.add(commSettingsdeviceIdCondition);
				searchFields = new DBDocument("$and", deviceConditionList);

				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				DBDocument updateFieldsObj = new DBDocument();

				// useSSLの更新（変更）
				updateFieldsObj.append("device.communicationSettings.useSSL", reqBean.getSsl());
				// 機器構成のupdateTimestampを更新
				updateFieldsObj.append("device.generalInfo.updateTimestamp", now);

				DBDocument setQueryObj = new DBDocument();
				setQueryObj.append("$set", updateFieldsObj);
				collectionsMap.put("iPAUBaseCollection", setQueryObj);

				// Debug 更新
				int res = dbRequest.updateDB(searchFields, collectionsMap, false, false);
				if (res == 0) {
					// DBの更新が正常に終わった場合はresBeanに何もセットしない。
				} else {
					StrUtil.trace(5);
					log.error("DB ERROR: setSSLCommunication():groupId=" + groupId);
					return resBean; // DB異常時
				}
			}
		}

		// The success operation log is written only after every target has been handled.
		logService.addOperationLog(String.valueOf(groupId), "Information", "Change Device List", "Update Device",
				"Succeeded", "", sessionId);

		return resBean;
	}

	/**
	 * サービスパスワード設定
	 *
	 * @param reqBean リクエストBean.
	 * @return レスポンスBean.
	 * @throws SrdmBaseException 業務例外.
	 */
	public SetMFPServicePasswordResBean setMFPServicePassword(SetMFPServicePasswordReqBean reqBean)
			throws SrdmBaseException {
		// The service password is stored encrypted for the target devices and tracked in an
		// operation log opened as "Executing" and closed as "Succeeded" or "Fault" by the code
		// below.
		SetMFPServicePasswordResBean resBean = new SetMFPServicePasswordResBean();
		String sessionId = reqBean.getSessionId();
		Long groupId = reqBean.getGroupId();
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkGroupId = groupId.toString();
		// グループIDチェック Bad groupId
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkGroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}
		List<String> deviceIdList = reqBean.getDeviceList();
		// deviceListの必須チェック
		if (deviceIdList == null || deviceIdList.isEmpty()) {
			if (!DbUtil.existDeviceId(checkGroupId)) {
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		} else {
			// groupId配下のdeviceIdが存在するか判定
			boolean notManaged = true;
			for (String deviceId : deviceIdList) {
				if (!DbUtil.getGroupList(deviceId, checkGroupId)) {
					notManaged = false;
				}
			}

			if (notManaged) {
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		}

		// ログイン情報を取得
		Map<String, String> map = DbUtil.getLoginInfoIdFromSession(sessionId);
		opeLogInfo = new LogInfo(map.get("groupId"), map.get("domainId"), map.get("accountId"));
		// 操作ログを追加
		Long opeLogId = logService.addOperationLog(opeLogInfo.targetGroupId, "Information", "Change MFP Password",
				"Service", "Executing", "", opeLogInfo.loginGroupId, opeLogInfo.accountId);
		// 操作ログIDを設定
		opeLogInfo.setOpeLogId(opeLogId);

		String encryptPassword = null;
		String passWordNode;
		boolean noError;
		// [通常処理] Web Service Passwordを更新 ServicePasswordを暗号化
		try {
			// The plain password from the request is encrypted once and that value is written to
			// every device. An encryption failure closes the log as Fault and throws E0001; the
			// node path is assigned inside the try so the later call sees it assigned.
			encryptPassword = CryptoUtil.encrypt(reqBean.getServiceAuthPassword());
			passWordNode = "device.communicationSettings.webServicePassword";
			noError = true;
		} catch (Exception e) {
			e.printStackTrace();
			log.debug("Error serviceAuthPassword!!");
			logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null, "Fault", null);
			throw new SrdmGeneralException("E0001", "", "", "An unexpected error");
		}

		try {
			// Any business exception from setPassword closes the log as Fault and is rethrown as a
			// not-found error carrying "DB Error".
			noError = setPassword(groupId, encryptPassword, deviceIdList, passWordNode, reqBean.isExclude());
		} catch (SrdmBaseException e) {
			log.error("DB ERROR: setMFPServicePassword(): " + e);
			logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null, "Fault", null);
			throw new SrdmDataNotFoundException("", "", "DB Error");
		}

		// The final log status follows the flag returned by setPassword.
		if (noError) {
			logService.updateOperationLog(opeLogInfo.opeLogId, "Information", null, null, "Succeeded", null);
		} else {
			logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null, "Fault", null);
		}
		return resBean;
	}

	/**
	 * [共通処理] 対象機器のWebパスワードをDBに更新する
	 */
	private boolean setPassword(Long groupId, String password, List<String> deviceList, String passwordNode,
			boolean isExclude) throws SrdmDataNotFoundException, SrdmDataAccessException {
		// Both the admin and service password setters use this method; passwordNode picks the
		// settings field, and the matching check status is reset with it.
		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument projectFields = new DBDocument();
		projectFields.append("device.generalInfo.deviceId", 1).append("_id", 0);
		// The read conditions match setSSLCommunication: the group element must be managed for
		// both group and device, and the device must pass both capability conditions.
		DBDocument commSettingsgroupIdCondition =
				new DBDocument("device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch",
						new DBDocument("group.groupId", String.valueOf(groupId)).append("group.groupAttribute", "managed")
								.append("group.deviceAttribute", "managed")));
		// DBリード
		List<DBDocument> secDBConditionList = new ArrayList<DBDocument>();
		DBDocument secDBSupportCondition = secDBSupportCondition();
		secDBConditionList.add(secDBSupportCondition);
		DBDocument secDBConditionAllCondition = secDBSupportConditionAll();
		secDBConditionList.add(secDBConditionAllCondition);
		DBDocument secDBConditionListObj = new DBDocument("$and", secDBConditionList);

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(commSettingsgroupIdCondition);
		conditionList.add(secDBConditionListObj);
		DBDocument searchFields = new DBDocument("$and", conditionList);

		// deviceListを抽出
		List<String> findDeviceList = null;
		// Device配列品の構成情報を取得
		if (deviceList == null || deviceList.isEmpty() || isExclude) {
			List<String> listResult;
			try {
				StrUtil.trace(1);
				listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectFields,
						new DBDocument());
				if (listResult.size() == 0) {
					StrUtil.trace(2);
					throw new SrdmDataNotFoundException(
							"setPassword(): device: groupId=" + groupId + ": Selected no device.");
				}
			} catch (MongoDBException e) {
				StrUtil.trace(3);
				log.error("DB ERROR: setPassword(): device: groupId=" + groupId + ": " + e);
				// Driver errors during the read become a data access exception.
				throw new SrdmDataAccessException("E0001/DB Error");
			}
			findDeviceList = new ArrayList<String>();
			String strResult;
			for (Iterator iter = listResult.iterator(); iter.hasNext();) {
				strResult = (String) iter.next();
				// JSONデータを展開してデータ取り出し
				JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
				JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
				if (isExclude) {
					String deviceId = deviceGeneralInfoObj.getString("deviceId");
					if (deviceList != null && deviceList.contains(deviceId)) {
						continue;
					}
				}
				findDeviceList.add(JsonUtil.getValue(deviceGeneralInfoObj, "deviceId"));
			}
		} else { // [機器リストが指定された場合]
			findDeviceList = deviceList;
		}

		String deviceId;
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();
		boolean noError = true;
		for (Iterator iter = findDeviceList.iterator(); iter.hasNext();) {
			deviceId = (String) iter.next();
			// [DBアクセス]
			// 対象機器の他の構成情報を取得
			Map<String, String> map = DbUtil.getDeviceInfo(groupId.toString(), deviceId);
			if (map == null || map.isEmpty()) {
				// ここでエラーを返さない
			} else {
				// WebPassword更新（変更）
				DBDocument commSettingsdeviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);

				List<DBDocument> deviceConditionList = new ArrayList<DBDocument>();
				// Unlike the SSL update, this update also requires the capability condition, so a
				// listed ID whose device does not report all three capability flags matches
				// nothing.
				deviceConditionList.add(secDBSupportCondition());
				deviceConditionList.add(commSettingsdeviceIdCondition);
				searchFields = new DBDocument("$and", deviceConditionList);

				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				DBDocument updateFieldsObj = new DBDocument();

				updateFieldsObj.append(passwordNode, password);
				// 機器構成のupdateTimestampを更新
				updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
				// Web Passwordチェックはnot checkedにする
				String passwordCheck = "device.communicationSettings.adminPasswordCheck";
				if (passwordNode.contains("webServicePassword")) {
					passwordCheck = "device.communicationSettings.servicePasswordCheck";
				}
				updateFieldsObj.append(passwordCheck, "0");

				DBDocument setQueryObj = new DBDocument();
				setQueryObj.append("$set", updateFieldsObj);
				collectionsMap.put("iPAUBaseCollection", setQueryObj);

				int res;
				try {
					StrUtil.trace(4);
					res = dbRequest.updateDB(searchFields, collectionsMap, false, false);
					// Each device gets an operation log detail: 1 when updateDB returns 0, and 4
					// for a non-zero result or a driver exception. The loop goes on to the
					// remaining devices in both cases.
					if (res == 0) {
						noError = true;
						logService.addOperationLogDetail(opeLogInfo.opeLogId, opeLogInfo.targetGroupId, deviceId,
								(long) 1);
					} else {
						StrUtil.trace(5);
						log.error("DB ERROR: setPassword(): groupId=" + groupId);
						logService.addOperationLogDetail(opeLogInfo.opeLogId, opeLogInfo.targetGroupId, deviceId,
								(long) 4);
						noError = false;
					}
				} catch (MongoDBException e) {
					StrUtil.trace(5);
					log.error("DB ERROR: setPassword(): groupId=" + groupId + ": " + e);
					logService.addOperationLogDetail(opeLogInfo.opeLogId, opeLogInfo.targetGroupId, deviceId,
							(long) 4);
					noError = false;
				}
			}
		}
		return noError;
	}

	/**
	 * ログインパスワード設定
	 *
	 * @param reqBean リクエストBean.
	 * @return レスポンスBean.
	 * @throws SrdmBaseException 業務例外.
	 */
	public SetMFPPasswordResBean setMFPPassword(SetMFPPasswordReqBean reqBean) throws SrdmBaseException {
		// This follows setMFPServicePassword but writes webAdminPassword, logs the object as
		// "Admin" and turns setPassword failures into a data access exception.
		SetMFPPasswordResBean resBean = new SetMFPPasswordResBean();
		String sessionId = reqBean.getSessionId();
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);

		String checkGroupId = reqBean.getGroupId().toString();
		// グループIDチェック Bad groupId
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkGroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}
		List<String> deviceIdList = reqBean.getDeviceList();
		// deviceListの必須チェック
		if (deviceIdList == null || deviceIdList.isEmpty()) {
			if (!DbUtil.existDeviceId(checkGroupId)) {
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		} else {
			// groupId配下のdeviceIdが存在するか判定
			boolean notManaged = true;
			for (String deviceId : deviceIdList) {
				if (!DbUtil.getGroupList(deviceId, checkGroupId)) {
					notManaged = false;
				}
			}

			if (notManaged) {
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		}

		// ログイン情報を取得
		Map<String, String> map = DbUtil.getLoginInfoIdFromSession(sessionId);
		opeLogInfo = new LogInfo(map.get("groupId"), map.get("domainId"), map.get("accountId"));
		// 操作ログを追加
		Long opeLogId = logService.addOperationLog(opeLogInfo.targetGroupId, "Information", "Change MFP Password",
				"Admin", "Executing", "", opeLogInfo.loginGroupId, opeLogInfo.accountId);
		// 操作ログIDを設定
		opeLogInfo.setOpeLogId(opeLogId);
		// The operation log ID is logged at info level to link server logs with the operation log.
		log.info("opeLogId=" + opeLogId);
		log.info("");

		String encryptPassword = null;
		String passwordNode;
		boolean noError;
		// [通常処理] Web Admin Passwordを更新 AdminPasswordを暗号化
		try {
			encryptPassword = CryptoUtil.encrypt(reqBean.getAdminAuthPassword());
			passwordNode = "device.communicationSettings.webAdminPassword";
			noError = true;
		} catch (Exception e) {
			e.printStackTrace();
			log.debug("Error adminAuthPassword!!");
			logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null, "Fault", null);
			throw new SrdmGeneralException("E0001", "", "", "An unexpected error");
		}

		try {
			noError = setPassword(reqBean.getGroupId(), encryptPassword, deviceIdList, passwordNode,
					reqBean.isExclude());
		} catch (SrdmBaseException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			log.debug("<<ERROR>> DeviceLogic.setMFPPassword Error Occured!!");
			logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null, "Fault", null);
			throw new SrdmDataAccessException("", "", "DB Error");
		}

		if (noError) {
			logService.updateOperationLog(opeLogInfo.opeLogId, "Information", null, null, "Succeeded", null);
		} else {
			logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null, "Fault", null);
		}
		return resBean;
	}

	/**
	 * Holds one device's snapshot for a password check. It is filled by a preCheck method, read by
	 * checkPassword, and its passwordCheckResult and passwordCheckDate are overwritten in
	 * mfpFinalization before being written back.
	 */
	static class CheckPasswordInfo {
		/** デバイスID */
		String deviceId;
		/** セキュリティ設定有無 */
		boolean onSecurity;
		/** WebUser */
		String webUser;
		/** WebPassword */
		String webPassword;
		/** パスワードチェック結果 */
		String passwordCheckResult;
		/** 管理者パスワードチェック日時 */
		Long passwordCheckDate;
	};

	/**
	 * Holds the device list of the current password check for this instance; it is cleared and
	 * refilled by each preCheck call and read by beginCheckMFPPassword, checkPassword and
	 * mfpFinalization, so a preCheck must run first on the same instance.
	 */
	private List<CheckPasswordInfo> startCheckPasswordInfo = new ArrayList<CheckPasswordInfo>();

	/**
	 * サービスパスワード設定事前チェック
	 *
	 * @param reqBean リクエストBean.
	 * @return レスポンスBean.
	 * @throws SrdmGeneralException            共通例外.
	 * @throws SrdmDataAccessException         DB例外.
	 * @throws SrdmDataNotFoundException       データが存在しない例外.
	 */
	public CheckMFPServicePasswordResBean preCheckMFPServicePassword(CheckMFPServicePasswordReqBean reqBean)
			throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {

		// レスポンスBean
		CheckMFPServicePasswordResBean resBean = new CheckMFPServicePasswordResBean();

		// グループIDチェック Bad Group Id
		String sessionId = reqBean.getSessionId();
		// The service pre-check validates access, loads the target devices' service credentials
		// into startCheckPasswordInfo and returns a request ID; contacting the devices is left to
		// beginCheckMFPPassword.
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = reqBean.getGroupId().toString();
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		// ログイン情報を取得
		Map<String, String> map = DbUtil.getLoginInfoIdFromSession(sessionId);
		// opeLogInfo is set here without an operation log ID; beginCheckMFPPassword creates the
		// log and sets the ID later.
		opeLogInfo = new LogInfo(map.get("groupId"), map.get("domainId"), map.get("accountId"));
		// deviceListの必須チェック（除外指定時は不要）
		if ((reqBean.getDeviceList() == null || reqBean.getDeviceList().isEmpty()) && !reqBean.isExclude()) {
			logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Check MFP Password", "Service", "Fault", "",
					sessionId);
			throw new SrdmGeneralException("E0011", "deviceList", "", "This field is required.");
		}
		// [DBアクセス]
		// 機器情報を検索
		DBOperations dbRequest = new DBOperationsImpl();

		// Debug 指定された機器がTCO対象か検索
		DBDocument commSettingsgroupIdCondition =
				new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
						new DBDocument("$elemMatch", new DBDocument("group.groupId", checkgroupId)
								.append("group.groupAttribute", "managed").append("group.deviceAttribute", "managed")));

		// The listed IDs are selected with $in, or skipped with $nin when exclude is set.
		DBDocument deviceIdCondition = new DBDocument();
		String operator = "$in";
		if (reqBean.isExclude()) {
			operator = "$nin";
		}
		deviceIdCondition.put("device.generalInfo.deviceId", new DBDocument(operator, reqBean.getDeviceList()));

		List<DBDocument> secDBConditionList = new ArrayList<DBDocument>();
		DBDocument secDBSupportCondition = secDBSupportCondition();
		secDBConditionList.add(secDBSupportCondition);
		DBDocument secDBConditionAllCondition = secDBSupportConditionAll();
		secDBConditionList.add(secDBConditionAllCondition);
		DBDocument secDBConditionListObj = new DBDocument("$and", secDBConditionList);

		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(commSettingsgroupIdCondition);
		condition.add(secDBConditionListObj);
		condition.add(deviceIdCondition);
		// device要素が存在する機器のみ
		condition.add(new DBDocument("device", new DBDocument("$exists", true)));
		DBDocument searchFields = new DBDocument("$and", condition);

		// 取得情報リスト
		DBDocument projectFields = new DBDocument();
		projectFields.append("device.generalInfo.deviceId", 1).append("_id", 0)
				.append("device.communicationSettings",1)
				.append("device.y.devicesmsPropertyList.smsProperty.device.capability.function", 1);

		List<String> listResult;
		// [DBアクセス]
		// 該当機器の構成情報を取得
		try {
			StrUtil.trace(1);
			listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectFields,
					new DBDocument());
			// Debug 該当データがない
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Check MFP Password", "Service", "Fault",
						"", sessionId);
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		} catch (MongoDBException e) {
			StrUtil.trace(3);
			log.error("MIB DB Access Error: " + e);
			logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Check MFP Password", "Service", "Fault", "",
					sessionId);
			throw new SrdmDataAccessException("", "", "DB Error");
		}

		// listResult を 構造体に格納
		startCheckPasswordInfo.clear();
		String strResult = null;
		for (Iterator iter = listResult.iterator(); iter.hasNext();) {
			CheckPasswordInfo checkPasswordInfo = new CheckPasswordInfo();
			strResult = (String) iter.next();
			// JSONデータを展開してデータ取り出し
			JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
			JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
			JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
			JSONObject communicationSettingsObj = deviceObj.getJSONObject("communicationSettings");
			JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");
			JSONObject deviceFunctionObj = devicePropObj.getJSONObject("capability").getJSONObject("function");

			checkPasswordInfo.deviceId = JsonUtil.getValue(deviceGeneralInfoObj, "deviceId");
			// A "security" capability equal to "true" in any case selects the SOAP importData
			// check in checkPassword; otherwise a plain login request is used.
			checkPasswordInfo.onSecurity = JsonUtil.getValue(deviceFunctionObj, "security").equalsIgnoreCase("true");
			checkPasswordInfo.webUser = JsonUtil.getValue(communicationSettingsObj, "webServiceUser");
			checkPasswordInfo.webPassword = JsonUtil.getValue(communicationSettingsObj, "webServicePassword");
			// passwordCheckDate is left null here; mfpFinalization sets it only for an "admin"
			// user, and for service users it is not written to the database.
			checkPasswordInfo.passwordCheckResult = JsonUtil.getValue(communicationSettingsObj, "servicePasswordCheck");

			startCheckPasswordInfo.add(checkPasswordInfo);
		}

		// The response carries only the request ID from RestUtil; the device data stays in this
		// instance for the next step.
		resBean.setRequestId(RestUtil.getRequestId());
		return resBean;
	}

	/**
	 * ログインパスワード設定事前チェック
	 *
	 * @param reqBean リクエストBean.
	 * @return レスポンスBean.
	 * @throws SrdmBaseException 業務例外.
	 */
	public CheckMFPPasswordResBean preCheckMFPPassword(CheckMFPPasswordReqBean reqBean) throws SrdmBaseException {

		// レスポンスDTO
		CheckMFPPasswordResBean resDto = new CheckMFPPasswordResBean();

		// グループIDチェック Bad Group Id
		String sessionId = reqBean.getSessionId();
		// The admin pre-check matches the service one except that it reads the admin user,
		// password and check status, adds the tcoDeviceInfo projection for the last check date,
		// and has no device-exists condition.
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = reqBean.getGroupId().toString();
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		// ログイン情報を取得
		Map<String, String> map = DbUtil.getLoginInfoIdFromSession(sessionId);
		opeLogInfo = new LogInfo(map.get("groupId"), map.get("domainId"), map.get("accountId"));
		// deviceListの必須チェック（除外指定時は不要）
		if ((reqBean.getDeviceList() == null || reqBean.getDeviceList().isEmpty()) && !reqBean.isExclude()) {
			logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Check MFP Password", "Admin", "Fault", "",
					sessionId);
			throw new SrdmGeneralException("E0011", "deviceList", "", "This field is required.");
		}
		// [DBアクセス]
		// 機器情報を検索
		DBOperations dbRequest = new DBOperationsImpl();

		// Debug 指定された機器がTCO対象か検索
		DBDocument commSettingsgroupIdCondition =
				new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
						new DBDocument("$elemMatch", new DBDocument("group.groupId", checkgroupId)
								.append("group.groupAttribute", "managed").append("group.deviceAttribute", "managed")));

		DBDocument deviceIdCondition = new DBDocument();
		String operator = "$in";
		if (reqBean.isExclude()) {
			operator = "$nin";
		}
		deviceIdCondition.put("device.generalInfo.deviceId", new DBDocument(operator, reqBean.getDeviceList()));

		List<DBDocument> secDBConditionList = new ArrayList<DBDocument>();
		DBDocument secDBSupportCondition = secDBSupportCondition();
		secDBConditionList.add(secDBSupportCondition);
		DBDocument secDBConditionAllCondition = secDBSupportConditionAll();
		secDBConditionList.add(secDBConditionAllCondition);
		DBDocument secDBConditionListObj = new DBDocument("$and", secDBConditionList);

		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(commSettingsgroupIdCondition);
		condition.add(secDBConditionListObj);
		condition.add(deviceIdCondition);
		DBDocument searchFields = new DBDocument("$and", condition);

		// 取得情報リスト
		DBDocument projectFields = new DBDocument();
		projectFields.append("device.generalInfo.deviceId", 1).append("_id", 0)
				.append("device.communicationSettings",1)
				.append("device.y.devicesmsPropertyList.tcoDeviceInfo", 1)
				.append("device.y.devicesmsPropertyList.smsProperty.device.capability.function", 1);

		List<String> listResult;
		// [DBアクセス]
		// 該当機器の構成情報を取得
		try {
			StrUtil.trace(1);
			listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectFields,
					new DBDocument());
			// Debug 該当データがない
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Check MFP Password", "Admin",
						"Fault", "", sessionId);
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		} catch (MongoDBException e) {
			StrUtil.trace(3);
			log.error("MIB DB Access Error: " + e);
			logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Check MFP Password", "Admin",
					"Fault", "", sessionId);
			throw new SrdmDataAccessException("", "", "DB Error");
		}

		// listResult を 構造体に格納
		startCheckPasswordInfo.clear();
		String strResult = null;
		for (Iterator iter = listResult.iterator(); iter.hasNext();) {
			CheckPasswordInfo checkPasswordInfo = new CheckPasswordInfo();
			strResult = (String) iter.next();
			// JSONデータを展開してデータ取り出し
			JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
			JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
			JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
			JSONObject communicationSettingsObj = deviceObj.getJSONObject("communicationSettings");
			JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");
			JSONObject deviceFunctionObj = devicePropObj.getJSONObject("capability").getJSONObject("function");
			JSONObject tcoDeviceInfoObj = smsPropObj.getJSONObject("tcoDeviceInfo");

			checkPasswordInfo.deviceId = JsonUtil.getValue(deviceGeneralInfoObj, "deviceId");
			checkPasswordInfo.onSecurity = JsonUtil.getValue(deviceFunctionObj, "security").equalsIgnoreCase("true");
			checkPasswordInfo.webUser = JsonUtil.getValue(communicationSettingsObj, "webAdminUser");
			checkPasswordInfo.webPassword = JsonUtil.getValue(communicationSettingsObj, "webAdminPassword");
			checkPasswordInfo.passwordCheckResult = JsonUtil.getValue(communicationSettingsObj, "adminPasswordCheck");
			String strAdminPasswordCheckDate = JsonUtil.getValue(tcoDeviceInfoObj, "adminPasswordCheckDate");
			// An empty stored check date becomes 0; otherwise the numeric string is parsed, and
			// non-numeric text throws NumberFormatException.
			checkPasswordInfo.passwordCheckDate =
					strAdminPasswordCheckDate.isEmpty() ? 0 : Long.parseLong(strAdminPasswordCheckDate);

			startCheckPasswordInfo.add(checkPasswordInfo);
		}

		resDto.setRequestId(RestUtil.getRequestId());
		return resDto;
	}

	/**
	 * パスワードチェック処理呼び出し
	 *
	 * @param requestId リクエストID
	 */
	public void beginCheckMFPPassword(long requestId) {
		// Each device from the pre-check is registered under the request ID before any request is
		// built, so the response callbacks and mfpFinalization can find its status entry.
		String strRequestId = Long.toString(requestId);
		String logObject = null;
		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		for (final CheckPasswordInfo chkPassInfo : this.startCheckPasswordInfo) {
			mfpRequestStatus.add(strRequestId, chkPassInfo.deviceId);
			// logObject is overwritten on each pass, so its final value follows the webUser of the
			// last entry; with no entries it stays null, but then no request exists and no log is
			// written.
			if (chkPassInfo.webUser.equalsIgnoreCase("service")) {
				logObject = "Service";
			} else {
				logObject = "Admin";
			}
		}

		// MFPクラス(共通)
		final Mfp mfp = new DefaultMfp(TcoManagerSetting.getInstance().getMfpAccessThreadForCheckMfpPassword());

		// checkPassword adds one request per pre-checked device to this Mfp.
		checkPassword(mfp, strRequestId);

		// MFPに対する処理があるかを判定
		if (!mfp.getMfpRequest().isEmpty()) {
			// 操作ログを追加
			Long opeLogId = logService.addOperationLog(opeLogInfo.targetGroupId, "Information", "Check MFP Password",
					logObject, "Executing", "", opeLogInfo.loginGroupId, opeLogInfo.accountId);
			// 操作ログIDを設定
			opeLogInfo.setOpeLogId(opeLogId);
			Executors.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// During maintenance the requests are not sent, and only an error is logged.
					if (MaintenanceStatus.isInMaintenance()) {
						log.error("beginCheckMFPPassword#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
						return;
					}
					mfp.request(); // MFPへの要求を実行
				}
			});
		}
	}

	/**
	 * One MfpRequest is built per pre-checked device; all of them share the retryCount option map
	 * and the same mfpFinalization, which receives the request ID once the statuses are in.
	 */
	public void checkPassword(final Mfp mfp, final String requestId) {
		log.debug("start checkMfpPassword");

		// 共通的な設定
		Map<String, Object> option = new HashMap<String, Object>();
		option.put("retryCount", TcoManagerSetting.getInstance().getCheckMFPPasswordRetryCount()); // リトライ回数

		for (Iterator<CheckPasswordInfo> info = startCheckPasswordInfo.iterator(); info.hasNext();) {
			CheckPasswordInfo checkDeviceInfo = info.next();
			MfpRequest mfpRequest = null;

			log.debug("onSecurity=" + checkDeviceInfo.onSecurity);
			// Devices with the security capability get a SOAP importData request carrying the
			// stored credentials; the others get a login request chosen by the account type.
			if (checkDeviceInfo.onSecurity) { // セキュリティ設定あり
				// セキュリティソリューション
				mfpRequest = new DefaultMfpRequest();
				String decryptoWebPass;
				try {
					// A password that cannot be decrypted becomes null, and the password element
					// is then left out of the SOAP message rather than failing the build.
					decryptoWebPass = CryptoUtil.decrypt(checkDeviceInfo.webPassword);
				} catch (Exception e) {
					decryptoWebPass = null;
				}
				mfpRequest.setRequestId(requestId);
				mfpRequest.setDeviceId(checkDeviceInfo.deviceId);
				mfpRequest.setSoapAction("urn:schemas-sharp-jp:service:mfp-1-1#importData");
				StringBuilder sbSoapMsg = new StringBuilder();
				sbSoapMsg.append(
						"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
						.append("<soap:Body>")
						.append("<importData xmlns=\"urn:schemas-sharp-jp:service:mfp-1-1\">").append("<security>")
						.append("<access-token>").append(
								"<username>" + StringEscapeUtils.escapeXml10(checkDeviceInfo.webUser) + "</username>");
				if (decryptoWebPass != null && !decryptoWebPass.isEmpty()) {
					sbSoapMsg.append("<password>" + StringEscapeUtils.escapeXml10(decryptoWebPass) + "</password>");
				}
				sbSoapMsg.append("</access-token>").append("</security>").append("</importData>").append("</soap:Body>")
						.append("</soap:Envelope>");
				mfpRequest.setSoapMessage(sbSoapMsg.toString());
				// The response handler parses the device's SOAP reply and records the result in
				// the MfpRequestStatus entry for its request and device ID.
				MfpResponce mfpResponce = new AbstractMfpResponce() {

					private final Logger LOGGER = Logger.getLogger(this.getClass());

					@Override
					public void responce() {
						StringWriter infoWriter;
						ByteArrayOutputStream out;
						HttpURLConnection conn = null;
						try {
							TransformerFactory transformerFactory = TransformerFactory.newInstance();
							// The reply source is transformed twice: once into a string for the
							// info log, and once into bytes that are parsed into a DOM.
							Transformer transformer = transformerFactory.newTransformer();

							infoWriter = new StringWriter();
							StreamResult infoStreamResult = new StreamResult(infoWriter);
							transformer.transform(getSource(), infoStreamResult);

							LOGGER.info(infoWriter.toString());

							out = new ByteArrayOutputStream();
							StreamResult streamResult = new StreamResult(out);

							transformer.transform(getSource(), streamResult);
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							// The parser is set to reject any DOCTYPE declaration, so a reply
							// containing one fails with a parse exception and is handled by the
							// outer catch.
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							DocumentBuilder db = dbf.newDocumentBuilder();
							Document soapResponceDocument = db.parse(new ByteArrayInputStream(out.toByteArray()));
							XPath xPath = XPathFactory.newInstance().newXPath();
							Node node = null;
							// (1) 正常側のチェック
							node = (Node) xPath.evaluate("/Envelope/Body/importDataResponse/result-code/text()",
									soapResponceDocument, XPathConstants.NODE);
							// A result code on the success path is only logged; completion is
							// recorded further below.
							if (node != null) {
								LOGGER.info("result code=" + node.getNodeValue());
							}
							// (1) 異常側のチェック
							node = (Node) xPath.evaluate(
									"/Envelope/Body/Fault/detail/fault-information/result-code/text()",
									soapResponceDocument, XPathConstants.NODE);
							// A fault result code marks the device as failed and maps it:
							// access-right-violation to MFP_E0009, unsupported-operation and
							// unknown-error to MFP_E0006, operation-not-available to MFP_E0002,
							// and anything else to MFP_E0001. The status is then set to done and
							// the handler returns, skipping the data URL step.
							if (node != null) {
								MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
								MfpRequestStatusData data =
										mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
								data.setError(true);
								String resultCode = node.getNodeValue();
								LOGGER.info("result-code=" + resultCode);
								if (resultCode.equalsIgnoreCase("access-right-violation")) {
									data.setErrorCode("MFP_E0009");
									data.setErrorMessage("Authentication failed");
									data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);
									LOGGER.error(data.toString());
								} else if (resultCode.equalsIgnoreCase("unsupported-operation")) {
									data.setErrorCode("MFP_E0006");
									data.setErrorMessage("MFP failure code generator.");
									data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);
									LOGGER.error(data.toString());
								} else if (resultCode.equalsIgnoreCase("operation-not-available")) {
									try {
										// The 10-second pause blocks this handler before E0002 is
										// recorded; an interrupt only logs a message and the error
										// is still recorded.
										Thread.sleep(10000);
									} catch (InterruptedException e) {
										LOGGER.info("Wait 10 second");
									}
									data.setErrorCode("MFP_E0002");
									data.setErrorMessage("MFP Unable to connect.");
									data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);
									LOGGER.error(data.toString());
								} else if (resultCode.equalsIgnoreCase("unknown-error")) {
									data.setErrorCode("MFP_E0006");
									data.setErrorMessage("MFP failure code generator.");
									data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);
									LOGGER.error(data.toString());
								} else {
									data.setErrorCode("MFP_E0001");
									data.setErrorMessage("An unexpected error.");
									data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);
									LOGGER.error(data.toString());
								}
								data.setMfpRequestStatus(true);
								return;
							}
							// 更に外部の I/F にアクセス
							try {
								// When the reply contains a data URL, an empty POST is sent to it
								// with a Cookie from GenerateApprspId and the close header. Its
								// response code is only logged, and I/O or XPath errors here are
								// swallowed so the device still completes normally.
								node = (Node) xPath.evaluate("/Envelope/Body/importDataResponse/data-url/text()",
										soapResponceDocument, XPathConstants.NODE);
								if (node != null) {
									String dataUrl = node.getNodeValue();
									conn = (HttpURLConnection) new URL(dataUrl).openConnection();
									conn.setRequestMethod("POST");
									conn.setRequestProperty("Connection", "close");
									conn.setRequestProperty("Cookie",
											GenerateApprspId.generateApprspId(BasePhrase.getInstance().getPassCode()));
									conn.setDoOutput(true);
									conn.connect();
									try (OutputStreamWriter osw =
											new OutputStreamWriter(conn.getOutputStream(), "UTF-8")) {
										osw.write("");
										osw.flush();
									}
									int responseCode = conn.getResponseCode();
									LOGGER.debug("Reponse code = " + String.valueOf(responseCode));
									LOGGER.debug("External IF close.");
								}
							} catch (IOException | XPathExpressionException e) {
								// ここまで来たら正常にfinalizeさせる
								LOGGER.debug("Exeption occured. Connection close.");
							}
							// 対象機器の処理完了を登録
							MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
							MfpRequestStatusData data =
									mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
							data.setMfpRequestStatus(true);
						} catch (SAXException | TransformerException | ParserConfigurationException | IOException
								| XPathExpressionException e) {
							LOGGER.error("An unexpected error occurred in the login attempt.", e);
							MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
							MfpRequestStatusData data =
									mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
							if (data != null) {
								data.setError(true);
								if ("MFP_E0005".equals(data.getErrorCode())) {
									data.setErrorCode("MFP_E0005");
									data.setErrorMessage("I failed to log-in process of the MFP.");
								} else {
									data.setErrorCode("MFP_E0001");
									data.setErrorMessage("An unexpected error.");
								}
								data.setThrowable(e);
								data.setMfpRequestStatus(true);
								LOGGER.error(data.toString());
							}
						} finally {
							// The data URL connection, if opened, is released on every path out of
							// the handler.
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
				};
				// The handler carries the request and device IDs so it updates the status entry of
				// its own device.
				mfpResponce.setRequestId(requestId);
				mfpResponce.setDeviceId(checkDeviceInfo.deviceId);
				mfpRequest.setMfpResponce(mfpResponce);

			} else { // セキュリティ未導入
				// Devices without the security capability use a login request: a "service" user in
				// any case gets the service-account login, and any other user the default login.
				if (checkDeviceInfo.webUser.equalsIgnoreCase("service")) {
					mfpRequest = new ServiceAccountLoginMfpRequest(false);
				} else {
					mfpRequest = new DefaultLoginMfpRequest(false);
				}
				mfpRequest.setRequestId(requestId);
				mfpRequest.setDeviceId(checkDeviceInfo.deviceId);
			}
			// All requests share the same option map and the same finalization object.
			mfpRequest.setOption(option);
			mfpRequest.setMfpFinalization(mfpFinalization);
			mfp.addMpfRequest(mfpRequest);
		} // for終り

		log.debug("end checkMfpPassword");
	}

	/** 最終処理 */
	MfpFinalization mfpFinalization = new AbstractMfpFinalization() {
		// Each call maps every pre-checked device's status to a check result; the database writes,
		// operation log details and completion marks follow only when every status entry is done.
		@Override
		public void finalization(String requestId) {
			log.info("[START]Finalization");
			// 機器取得
			MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
			List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(requestId);
			if (mfpRequestStatusDataList != null && !mfpRequestStatusDataList.isEmpty()) {
				// 対象機器すべて処理が完了しているか判定
				boolean isAllCompleteMfpRequestStatus = false;
				for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatus.getMfpRequestStatusData(requestId)) {
					if (!mfpRequestStatusData.isMfpRequestStatus()) {
						// 対象設定が完了していない機器が存在
						isAllCompleteMfpRequestStatus = false;
						break;
					}
					isAllCompleteMfpRequestStatus = true;
				}
				// チェック処理
				for (Iterator<CheckPasswordInfo> info = startCheckPasswordInfo.iterator(); info.hasNext();) {
					CheckPasswordInfo checkDeviceInfo = info.next();
					MfpRequestStatusData mfpRequestStatusData =
							mfpRequestStatus.getMfpRequestStatusData(requestId, checkDeviceInfo.deviceId);

					// Error codes map to check results: MFP_E0002, E0003, E0006 and E0007 give
					// "3"; E0005 and E0009 give "2"; E0008 and E0001 give "0"; any other code
					// leaves the pre-check value. Without an error, a cancelled request gives "0"
					// and a completed one "1".
					String mfpErrorCode = mfpRequestStatusData.getErrorCode();
					if (mfpRequestStatusData.isError()) {
						// 処理で失敗、となっている
						if (mfpErrorCode.equals("MFP_E0002")
								|| mfpErrorCode.equals("MFP_E0003")
								|| mfpErrorCode.equals("MFP_E0006")
								|| mfpErrorCode.equals("MFP_E0007")) {
							checkDeviceInfo.passwordCheckResult = "3";
						} else if (mfpErrorCode.equals("MFP_E0005")
								|| mfpErrorCode.equals("MFP_E0009")) {
							checkDeviceInfo.passwordCheckResult = "2";
							// For login-based devices an E0005 failure is rewritten to MFP_E0009,
							// so it is logged below with detail code 7 and does not mark the
							// operation as failed.
							if (!checkDeviceInfo.onSecurity) {
								mfpRequestStatusData.setErrorCode("MFP_E0009");
								mfpRequestStatusData.setErrorMessage("Authentication failed");
							}
						} else if (mfpErrorCode.equals("MFP_E0008")
								|| mfpErrorCode.equals("MFP_E0001")) {
							checkDeviceInfo.passwordCheckResult = "0";
							// else 不明パターン
						}
					} else {
						if (mfpRequestStatusData.isCancel()) {
							checkDeviceInfo.passwordCheckResult = "0";
						} else {
							checkDeviceInfo.passwordCheckResult = "1";
						}
					}

					// The check date is set to the current time only for an "admin" user in any
					// case; other users keep the value from the pre-check.
					if (checkDeviceInfo.webUser.equalsIgnoreCase("admin")) {
						checkDeviceInfo.passwordCheckDate = new Date().getTime();
					}
				}

				// 全機器分の処理が完了
				if (isAllCompleteMfpRequestStatus) {
					log.info("All Device End");

					Calendar cal = Calendar.getInstance();
					long now = cal.getTimeInMillis();
					for (Iterator<CheckPasswordInfo> info = startCheckPasswordInfo.iterator(); info.hasNext();) {
						CheckPasswordInfo checkPasswordInfo = info.next();

						DBOperations dbRequest = new DBOperationsImpl();

						DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId",checkPasswordInfo.deviceId);
						List<DBDocument> deviceConditionList = new ArrayList<DBDocument>();
						deviceConditionList.add(deviceIdCondition);
						DBDocument searchFields = new DBDocument("$and", deviceConditionList);

						Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
						DBDocument updateFieldsObj = new DBDocument();
						// A "service" user in any case writes servicePasswordCheck; any other user
						// writes adminPasswordCheck and the admin check date.
						if (checkPasswordInfo.webUser.equalsIgnoreCase("service")) {
							updateFieldsObj.append("device.communicationSettings.servicePasswordCheck",
									checkPasswordInfo.passwordCheckResult);
						} else {
							updateFieldsObj.append("device.communicationSettings.adminPasswordCheck",
									checkPasswordInfo.passwordCheckResult);
							// 管理者パスワードチェック日時を更新
							updateFieldsObj.append(
									"device.y.devicesmsPropertyList.tcoDeviceInfo.adminPasswordCheckDate",
									checkPasswordInfo.passwordCheckDate);
						}

						// 機器構成のupdateTimestampを更新
						updateFieldsObj.append("device.generalInfo.updateTimestamp", now);

						DBDocument setQueryObj = new DBDocument();
						setQueryObj.append("$set", updateFieldsObj);
						collectionsMap.put("iPAUBaseCollection", setQueryObj);

						// 更新
						try {
							// A failed update is only logged, so the remaining devices and the
							// operation log are still processed.
							dbRequest.updateDB(searchFields, collectionsMap, false, false);
						} catch (MongoDBException e) {
							// 最終処理なのでログ出力のみ
							StrUtil.trace(2);
							log.error("DB ERROR: finalization(): " + e);
						}
					}

					// 結果update
					boolean isErrorDevice = false;
					String deviceId = "";
					Long execResult = null;
					// Detail codes per device are 1 for success, 7 for an MFP_E0009 error and 4
					// for any other error; only the last kind makes the operation Fault. For one
					// E0009 device and one success the details are 7 and 1 and the log ends
					// Succeeded.
					for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
						deviceId = mfpRequestStatusData.getDeviceId();
						execResult = (long) 4;
						if (mfpRequestStatusData.isError()) {
							if ("MFP_E0009".equals(mfpRequestStatusData.getErrorCode())) {
								execResult = (long) 7;
							} else {
								isErrorDevice = true;
							}
						} else {
							execResult = (long) 1;
						}
						logService.addOperationLogDetail(opeLogInfo.opeLogId, opeLogInfo.targetGroupId, deviceId,
								execResult);
					}
					if (isErrorDevice) {
						logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null, "Fault", null);
					} else {
						logService.updateOperationLog(opeLogInfo.opeLogId, "Information", null, null, "Succeeded", null);
					}
					// setComplete
					for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
						if (mfpRequestStatusData != null) {
							mfpRequestStatusData.setComplete();
						}
					}
				}
				log.info("[END]Finalization");
			}
		}
	};

	/**
	 * 並び替えの設定を取得する
	 *
	 * @param sessionId セッションID
	 * @param reqBean リクエストBean
	 * @param errorStore エラー情報の集約
	 * @return ソートをかけるフィールド
	 */
	private DBDocument getSortFields(String sessionId, GetDeviceInfoReqBean reqBean, ErrorInfoStore errorStore) {
		// Builds the sort document from the request. Errors go into the shared errorStore, and
		// getDeviceInfo throws them before the query runs.
		DBDocument sortFields = new DBDocument();
		List<Sort> sortList = reqBean.getSortList();
		if (sortList != null) {
			int i = 0;
			for (Sort sort : sortList) {
				// Entries without a sort order or with an empty key are skipped without an error.
				if (sort.getSortOrder() != null && !sort.getSortKey().isEmpty()) {

					// sortKey、sortOrderの値を取得
					String sortKey = sort.getSortKey();
					String option = sort.getSortOrder();

					// Web Service Passwordの権限チェック
					if ("servicePasswordCheck".equals(sortKey) && !(DbUtil.checkPermission(sessionId, "service"))) {
						errorStore.addError("E0024", "sortKey[" + i + "]", sortKey, "Permission Required.");
					}

					else {

						// DB_KEY maps the API sort key to its database path; a key with no mapping
						// is an E0029 error, except "result", which is let through.
						String orderKey = TcoManagerConstants.DeviceInfoSortKey.DB_KEY.get(sortKey);

						// ソート文字列のチェック（"result" はエラーにしない）
						if (StringUtils.isEmpty(orderKey) && !("result".equals(sortKey))) {
							errorStore.addError("E0029", "sortKey[" + i + "]", sortKey, "Invalid pattern");
						}

						else {

							// sortOrderが入力されていない場合のデフォルト値設定
							if (option.isEmpty() || option.equals("")) {
								option = "ASC";
							}

							int sortingOrder = TcoManagerConstants.sortingOrderMap.get(option);

							// 問題なければソートフィールドへつめる
							sortFields.put(orderKey, sortingOrder);

							// i grows only for accepted entries, so error names count earlier
							// accepted entries: for [good, bad] the bad one is reported as
							// sortKey[1], and for [bad, good] as sortKey[0].
							i++;
						}

					}

				}
			}
		}

		return sortFields;
	}

	/**
	 * Fillter取得.
	 *
	 * @param dbRequest DBアクセス
	 * @param objectReq リクエストBean
	 * @param domainId ドメインID
	 * @return フィルタ条件
	 * @throws SrdmBaseException 業務例外
	 */
	private DBDocument getFilterCondition(DBOperations dbRequest, Object objectReq, String domainId)
			throws SrdmBaseException {
		// filterId and groupId are read only from a GetDeviceInfoReqBean; any other object leaves
		// filterId empty, which fails the check below.
		DBDocument obj;
		String filterId = "";
		Long groupId = null;
		if (objectReq instanceof GetDeviceInfoReqBean) {
			GetDeviceInfoReqBean reqBean = (GetDeviceInfoReqBean) objectReq;
			filterId = reqBean.getFilterId();
			groupId = reqBean.getGroupId();
		}
		// fiterIdの値チェック
		if (filterId.indexOf('/') == -1) {
			log.warn("Invalid FillterId");

			throw new SrdmDataNotFoundException("/tco/domainExtensionList/domainExtension/tcoFilterList/e/filter/filterId", filterId, "Not exist");
		}

		try {
			log.info("[GetDeviceAction][DB]Get Filter: groupId=" + groupId + " filterId=" + filterId);
			StrUtil.trace(1);
			// 指定FillterIdの取得を行う。
			String dbCollection = "tcoDomainExtensionCollection";
			// The saved filter is looked up by domain and filterId together, and the positional $
			// projection returns only the matching element of the filter list.
			DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", domainId);
			DBDocument filterIdCondition =
					new DBDocument("domainExtension.tcoFilterList.e.filter.filterId", filterId);
			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			conditionList.add(domainIdCondition);
			conditionList.add(filterIdCondition);
			DBDocument searchFields = new DBDocument("$and", conditionList);

			// 取得情報リスト
			DBDocument projectFields = new DBDocument();
			projectFields.append("domainExtension.tcoFilterList.e.$", 1).append("_id", 0);

			// リード
			List<String> sResultList =
					dbRequest.readFromDB(dbCollection, 0, 0, searchFields, projectFields, new DBDocument());
			// DBデータが無いケースのチェック、無い場合はエラー
			if (sResultList.size() <= 0) {
				StrUtil.trace(2);
				log.warn("There are no fillters: groupId=" + groupId + " filterId=" + filterId);
				throw new SrdmDataNotFoundException("/tco/domainExtensionList/domainExtension/tcoFilterList/e/filter/filterId", filterId, "Not exist");
			}
			// Filter重複チェック、あった場合はエラー
			if (sResultList.size() > 1) {
				StrUtil.trace(3);
				log.warn("Duplication  FilterID. groupId=" + groupId + " filterId=" + filterId);
				throw new SrdmDataNotFoundException("/tco/domainExtensionList/domainExtension/tcoFilterList/e/filter/filterId", filterId, "Not exist");
			}

			// Fillter条件文を生成
			obj = DBFilterUtil.makeExpression(sResultList);
		} catch (SrdmBaseException e) {
			log.warn("getFilterCondition: DB ERROR: " + e);
			throw new SrdmDataAccessException("/tco/domainExtensionList/domainExtension/tcoFilterList/e/filter/filterId", filterId, "DB Error");
		} catch (NumberFormatException e) {
			log.warn("getFilterCondition: " + e);
			throw new SrdmDataAccessException("/tco/domainExtensionList/domainExtension/tcoFilterList/e/filter", filterId, "DB Error");
		} catch (MongoDBException e) {
			// DB Error
			StrUtil.trace(4);
			log.error("DB ERROR: getFilterCondition(): " + e);
			throw new SrdmDataAccessException("/tco/domainExtensionList/domainExtension/tcoFilterList/e/filter", filterId, "DB Error");
		}
		return obj;
	}

	/**
	 * セキュリティの検索条件を作成
	 *
	 * @return {DBDocument} セキュリティ条件
	 */
	public DBDocument secDBSupportCondition() {
		// Builds {$and:[cloning is "true" or "false", service report is "true" or "false", power
		// management is "true" or "false"]}, which a device passes only if all three flags exist
		// with one of those two strings.
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";
		DBDocument deviceCloningTrue = new DBDocument(pathFunction + ".deviceCloning", "true");
		DBDocument deviceCloningFalse = new DBDocument(pathFunction + ".deviceCloning", "false");
		List<DBDocument> deviceCloningConditionList = new ArrayList<DBDocument>();
		deviceCloningConditionList.add(deviceCloningTrue);
		deviceCloningConditionList.add(deviceCloningFalse);
		DBDocument deviceCloningConditionListObj = new DBDocument("$or", deviceCloningConditionList);

		DBDocument serviceReportTrue = new DBDocument(pathFunction + ".serviceReport", "true");
		DBDocument serviceReportFalse = new DBDocument(pathFunction + ".serviceReport", "false");
		List<DBDocument> serviceReportConditionList = new ArrayList<DBDocument>();
		serviceReportConditionList.add(serviceReportTrue);
		serviceReportConditionList.add(serviceReportFalse);
		DBDocument serviceReportConditionListObj = new DBDocument("$or", serviceReportConditionList);

		DBDocument powerManagementTrue = new DBDocument(pathFunction + ".powerManagement", "true");
		DBDocument powerManagementFalse = new DBDocument(pathFunction + ".powerManagement", "false");
		List<DBDocument> powerManagementConditionList = new ArrayList<DBDocument>();
		powerManagementConditionList.add(powerManagementTrue);
		powerManagementConditionList.add(powerManagementFalse);
		DBDocument powerManagementConditionListObj = new DBDocument("$or", powerManagementConditionList);

		List<DBDocument> deviceCloningServicePowerAndList = new ArrayList<DBDocument>();
		deviceCloningServicePowerAndList.add(deviceCloningConditionListObj);
		deviceCloningServicePowerAndList.add(serviceReportConditionListObj);
		deviceCloningServicePowerAndList.add(powerManagementConditionListObj);

		return new DBDocument("$and", deviceCloningServicePowerAndList);
	}

	/**
	 * セキュリティの機能対応組み合わせ検索条件
	 *
	 * いずれかの機能に対応している場合
	 * @return {DBDocument} セキュリティ条件
	 */
	public DBDocument secDBSupportConditionAll() {
		// Builds an $or that a device passes if at least one of cloning, service report or power
		// management is the string "true".
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";
		DBDocument deviceCloningTrue = new DBDocument(pathFunction + ".deviceCloning", "true");
		DBDocument serviceReportTrue = new DBDocument(pathFunction + ".serviceReport", "true");
		DBDocument powerManagementTrue = new DBDocument(pathFunction + ".powerManagement", "true");

		List<DBDocument> allConditionList = new ArrayList<DBDocument>();
		allConditionList.add(deviceCloningTrue);
		allConditionList.add(serviceReportTrue);
		allConditionList.add(powerManagementTrue);

		return new DBDocument("$or", allConditionList);
	}

}
