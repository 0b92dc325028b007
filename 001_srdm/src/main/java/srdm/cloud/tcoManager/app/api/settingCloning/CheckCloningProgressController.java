/*
 * Reports the progress of a setting-cloning run for one file. The POST handler delegates to
 * checkCommandProgress, which runs an aggregation on tcoCloningFileInfoCollection and then
 * flattens each matched setting entry's device list into one result per device. Each result
 * carries device id, model name and IP address, plus either a per-device outcome or "executing",
 * chosen by the entry's scheduleStatus. A completion flag is derived while walking the results.
 * Missing data, database failures and unknown statuses surface as exceptions.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.app.bean.settingCloning.CheckCloningProgressReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.CheckCloningProgressResBean;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 設定複製状態取得API
 */
@RestController
@RequestMapping("/settingCloning")
public class CheckCloningProgressController {

    /** ロガー */
    private static final Logger log = Logger.getLogger(CheckCloningProgressController.class);

    @RequestMapping(value = "/checkCloningProgress/", method = RequestMethod.POST)
	public CheckCloningProgressResBean checkCloningProgress(@Validated @RequestBody CheckCloningProgressReqBean reqBean)
			throws SrdmBaseException {

		CheckCloningProgressResBean resBean = null;
		resBean = checkCommandProgress(reqBean);

		return resBean;
	}

    
 	/**
 	 * コマンド進捗状態取得
 	 * 
 	 * @param reqBean リクエスト(Bean)
 	 * @return コマンド進捗チェック結果
 	 * @throws SrdmDataNotFoundException 複製ファイル未検出例外
 	 */
	private CheckCloningProgressResBean checkCommandProgress(CheckCloningProgressReqBean reqBean)
			throws SrdmBaseException {

		CheckCloningProgressResBean resBean = new CheckCloningProgressResBean();
		DBOperations dbRequest = new DBOperationsImpl();

		// The execution id value is wrapped in a list because the $in operator below takes an
		// array of candidate values.
		List<String> executionIds = new ArrayList<String>(Arrays.asList(reqBean.getExecutionId()));
		DBDocument fileIdCondiiton = new DBDocument("cloningFileInfo.fileId", reqBean.getFileId());
		DBDocument executionIdCondiiton = new DBDocument();
		executionIdCondiiton.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId",
				new DBDocument("$in", executionIds));
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(fileIdCondiiton);
		conditionList.add(executionIdCondiiton);
		// First-stage filter: the document must have the requested fileId and at least one setting
		// entry whose executionId is in the list.
		DBDocument searchFields = new DBDocument("$and", conditionList);
		DBDocument projectFields = new DBDocument();
		projectFields
				.append("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleStatus", 1)
				.append("_id", 0);
		DBDocument match = new DBDocument("$match", searchFields);
		// $unwind yields one document per element of cloningSettingInfoList, so the following
		// $match on the same executionId condition keeps only the matching entries rather than the
		// whole file document.
		DBDocument unwind = new DBDocument("$unwind", "$cloningFileInfo.cloningSettingInfoList");
		DBDocument filterandmatch = new DBDocument("$match", executionIdCondiiton);
		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		pipeline.add(match);
		pipeline.add(unwind);
		pipeline.add(filterandmatch);
		pipeline.add(filterandmatch);
		List<DBDocument> listResult;
		try {
			// Any exception from the read, not only database-specific ones, is logged and reported
			// as E0001.
			listResult = dbRequest.readDatawithAggregate("tcoCloningFileInfoCollection", pipeline);
		} catch (Exception e) {
			log.error("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "",
					"", "DB Error");
		}

		// An unknown file or execution id produces a not-found error instead of an empty result
		// list.
		if (listResult == null || listResult.isEmpty()) {
			throw new SrdmDataNotFoundException("Not exist");
		}

        // Records whether any device seen so far belonged to a still-running entry; once it is
        // true, later completed entries can no longer set the flag back to true.
        boolean anyExecuting = false;
        for (Object strResult : listResult) {
        	// Each aggregation result is converted to JSON; after the unwind,
        	// cloningSettingInfoList is a single object here rather than an array.
        	JSONObject cloningSetInfoObj = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo");
			JSONObject scheduleStatusObj = cloningSetInfoObj.getJSONObject("cloningSettingInfoList").getJSONObject("cloningSettingInfo");
			String ExeStatus = JsonUtil.getValue(scheduleStatusObj, "scheduleStatus");
			
			JSONArray deviceListArray = cloningSetInfoObj.getJSONObject("cloningSettingInfoList")
					.getJSONObject("cloningSettingInfo").getJSONArray("deviceList");
		
			// One Result is made per device, so two matched entries with 3 and 2 devices give 5
			// results; an entry with an empty deviceList adds none and leaves the completion flag
			// untouched.
			for (int index = 0; index < deviceListArray.size(); index++) {
                JSONObject deviceObj = deviceListArray.getJSONObject(index).getJSONObject("device");
    			CheckCloningProgressResBean.Result resultObj = new CheckCloningProgressResBean.Result();
                resultObj.setDeviceId(JsonUtil.getValue(deviceObj, "deviceId"));
                resultObj.setModelName(JsonUtil.getValue(deviceObj, "modelName"));
                resultObj.setIpAddress(JsonUtil.getValue(deviceObj, "ipAddress"));
                
    			// Every device in an entry takes the same branch; entries in the order [completed,
    			// executing] set the flag true and then false, while [executing, completed] leaves
    			// it false.
    			if (ExeStatus.equals("2") || ExeStatus.equals("6") || ExeStatus.equals("5")) {
    			    // 完了扱いのステータス：機器ごとの実行結果を返す
    			    resBean.setProgressCompleteFlag(!anyExecuting);
    				String exeResult = JsonUtil.getValue(deviceObj, "executionResult");
    				if (exeResult.equals(TcoManagerConstants.CloningDeviceResult.SUCCEEDED.toString())) {
    				    resultObj.setResult("succeed");
    				} else if (exeResult.equals(TcoManagerConstants.CloningDeviceResult.FAULT.toString())) {
    				    resultObj.setResult("fault");
    				} else if (exeResult.equals(TcoManagerConstants.CloningDeviceResult.LOGINPASSERROR.toString())) {
    				    resultObj.setResult("loginError");
    				} else if (exeResult.equals(TcoManagerConstants.CloningDeviceResult.IMPORTERROR.toString())) {
    					resultObj.setResult("importError");
    				} else if (exeResult.equals(TcoManagerConstants.CloningDeviceResult.NETWORKERROR.toString())) {
    				    resultObj.setResult("networkError");
    				} else if (exeResult.equals(TcoManagerConstants.CloningDeviceResult.CANCEL.toString())) {
    					resultObj.setResult("cancel");
    				}
    			} else if (ExeStatus.equals("0") || ExeStatus.equals("1") || ExeStatus.equals("4") || ExeStatus.equals("3")) {
    			    // 未完了のステータス
    				resBean.setProgressCompleteFlag(false);
    				anyExecuting = true;
    				resultObj.setResult("executing");
    			} else {
   					// A scheduleStatus outside both recognised sets aborts the whole request with
   					// E0029, even after earlier devices were added.
   					throw new SrdmGeneralException("E0029",
   							"scheduleStatus", "", "Invalid pattern");
    			}
    			// getResultList must return a non-null list, because the new entry is appended to
    			// it in place.
    			List<CheckCloningProgressResBean.Result> resultList = resBean.getResultList();
	            resultList.add(resultObj);
	          	resBean.setResultList(resultList);
			}
        }
        return resBean;
	}
}
