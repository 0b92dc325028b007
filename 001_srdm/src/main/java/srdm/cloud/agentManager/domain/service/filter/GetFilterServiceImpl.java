/*
 * Builds the JSON text returned for the login domain's filter list. It reads
 * domainExtension.filterList from iPAUDomainExtensionCollection, converts each system filter from
 * DBFilterUtil from XML to JSON, and then adds the stored filters. It splices them all into the
 * encoded response bean as a filterList array by editing strings. Any failure ends as
 * SrdmGeneralException, with MongoDB error code 96 mapped to E0096.
 */
package srdm.cloud.agentManager.domain.service.filter;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.filter.GetFilterReqBean;
import srdm.cloud.agentManager.app.bean.filter.GetFilterResBean;
import srdm.cloud.agentManager.server.service.DBFilterUtil;
import srdm.cloud.agentManager.server.service.JsonLibService;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetFilterServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(GetFilterServiceImpl.class);

	public String getFilter(GetFilterReqBean reqBean) throws SrdmGeneralException {

		GetFilterResBean resDto = new GetFilterResBean();
		
		try {

			SessionService sessionService = new SessionService();
			String loginDomainIdId = sessionService.getLoginDomainId(reqBean.getSessionId());

			// SearchFields作成
			DBDocument criteriaList = new DBDocument("domainExtension.domainId", loginDomainIdId.trim());

			DBDocument projectionFields = new DBDocument("_id", 0).append("domainExtension.filterList", 1);

			DBDocument sortFields = new DBDocument();

			DBOperations req = new DBOperationsImpl();

			List<String> responseList = req.readFromDB("iPAUDomainExtensionCollection", 0, 0, criteriaList,
					projectionFields, sortFields);

			// Only the first returned document is used; an empty result throws
			// IndexOutOfBoundsException, which the last catch turns into E0001.
			String response = responseList.get(0);
			JSONObject domainExtensionObj =	JSONObject.fromObject(response).getJSONObject("domainExtension");

			JsonLibService jsonLibSrv = new JsonLibService();

			// System Filterとファインダ登録のFilterを、JSON.String形式でlistに格納する。
			List<String> resultList = new ArrayList<>();
			List<String> systemFilterList = DBFilterUtil.getSystemFilter();
			for (String sResult : systemFilterList) {
				// 先頭が<e>の場合は<e>～</e>の中身を取り出す
				if (sResult.indexOf("<e>") == 0) {
					sResult = sResult.substring("<e>".length());
					sResult = sResult.substring(0, sResult.lastIndexOf("</e>"));  
				}
				resultList.add(jsonLibSrv.xmlToJson(sResult, "")); // XMLをJSON文字列に変換
				
			}


			// ファインダ登録Filter追加
			if (domainExtensionObj.has("filterList")) {

				// filterListを配列で呼び出し
				JSONArray filterListArray = domainExtensionObj.getJSONArray("filterList");

				String strData= "";

				if (filterListArray != null && filterListArray.size() > 0) {

					for (int filterIdx=0; filterIdx < filterListArray.size(); filterIdx++){

						JSONObject filterIdxObj = filterListArray.getJSONObject(filterIdx);

						// null値を文字列"null"に置き換える
						strData = filterIdxObj.toString();
						strData = strData.replaceAll(":\null,",":\"null\",");
						// Bare null values become the string "null", e.g. {"a":null} turns into
						// {"a":"null"}.
						strData = strData.replaceAll(":null", ":\"null\"");

						//文字列を再度JSONオブジェクトに変換する
						JSONObject filterIdxObjModified = JSONObject.fromObject(strData);
						resultList.add(filterIdxObjModified.toString());
					}
				}
			}

			String retData = RestUtil.encodeJson(resDto);
			int index = 0;

			index = StringUtils.lastIndexOf(retData, "}");
			if (index != -1) {
				// Cutting at index - 1 drops the closing brace and the one character before it, so
				// filterList can be appended to the open object.
				retData = retData.substring(0, index - 1); // 最後の"}"を削除
			}

			retData = retData + ",\n\t\"filterList\":[";

			StringBuilder buf = new StringBuilder();
			index = 0;
			for (String tmp : resultList) {
				if (index != 0) buf.append(",");

				// Each entry gets an _index counted from 1 before its "filter" key; for example,
				// the third entry reads "_index":3.
				tmp = tmp.replace("\"filter\"", "\"_index\":" + Integer.toString(index+1) + ",\n\t\"filter\"");
				// Entries lacking blockConditionList or blockOperation get it as null right after
				// filter":{, so every item carries both keys.
				if (tmp.indexOf("blockConditionList") ==  -1) {
					tmp =  tmp.replace("filter\":{", "filter\":{\n\t\t\"blockConditionList\": null,");
				}
				if (tmp.indexOf("blockOperation") ==  -1) {
					tmp = tmp.replace("filter\":{", "filter\":{\n\t\t\"blockOperation\": null,");
				}


				buf.append("\n\t\t");
				buf.append(tmp);

				index++;
			}
			retData = retData + buf.toString();	
			// These close the filterList array and the object whose brace was cut off above.
			retData = retData + "\n\t]";
			retData = retData + "\n}";

			return retData;

		}
		catch (MongoDBQueryException me){

			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.error("DB ERROR" , me);
			// Code 96 is mapped to E0096; any other query error passes its own message on under
			// E0001.
			if (errNum == 96 ) {
				throw new SrdmGeneralException("E0096","", "" , "RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001","", "" , errMsg);				
			}
		}
		catch (Exception e) {
			log.error("DB ERROR" , e);
			throw new SrdmGeneralException("E0001","", "", "DB ERROR");
		} 

	}



}
