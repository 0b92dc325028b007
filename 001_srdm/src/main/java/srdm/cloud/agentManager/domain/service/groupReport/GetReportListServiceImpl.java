/*
 * Returns one page of a group's reports from iPAUReportCollection as a hand-built JSON string. The
 * paging values from the request become skip and limit, defaulting to start 1 and count 10. The
 * request's sort keys become report.* sort fields. Paging counts and the total are encoded from
 * the response bean by RestUtil. The closing brace is then cut off and the raw report documents
 * are appended as a reportList array. A MongoDB query error with code 96 becomes E0096; every
 * other failure becomes E0001.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import net.arnx.jsonic.JSONException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.GetReportListReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetReportListResBean;
import srdm.cloud.agentManager.server.util.CountUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetReportListServiceImpl extends BaseService {
	private static final Logger log = Logger
			.getLogger(GetReportListServiceImpl.class);

	public String getReportList(GetReportListReqBean reqBean) throws SrdmGeneralException {
		
		GetReportListResBean resDto = new GetReportListResBean();

		Long groupId = reqBean.getGroupId();
		long totalCount = 0;
		String retData = "";

		Long sStartIndex = Long.valueOf(1);
		if (reqBean.getStartIndex() != null) {
			sStartIndex = reqBean.getStartIndex();
		}
		Long sCount = Long.valueOf(10);
		if (reqBean.getCount() != null) {
			sCount = reqBean.getCount();
		}

		// startIndex is 1-based. For example, startIndex 11 and count 10 give skip 10 and limit
		// 10, which reads the 11th to 20th matching reports.
		int skip = sStartIndex.intValue() - 1;
		int limit = sCount.intValue();


		// MongoDBより、レポート一覧を取得
		try {
			DBOperations idbRequest = new DBOperationsImpl();

			// The projection keeps only the report subtree, so each element of resultList is a
			// document whose sole member is report.
			DBDocument projectionField = new DBDocument("_id", Integer.valueOf(0)).append("report", Integer.valueOf(1));

			DBDocument groupIdCond = new DBDocument("report.groupId", groupId);

			// sortKeyとsortOrderをパラメータとして取得
			DBDocument sortList = new DBDocument();
			// Each sort key is prefixed with "report.". Any order value other than "ascending"
			// (case-insensitive), including null, sorts that key descending (-1).
			for (int iCnt = 0; iCnt < reqBean.getSortList().size(); iCnt++) {
				int order = -1;
				if ("ascending".equalsIgnoreCase(reqBean.getSortOrder(iCnt))) {
					order = 1;
				}
				sortList.put("report." + reqBean.getSortKey(iCnt), Integer.valueOf(order));
			}

			List<String> resultList = idbRequest.readFromDB("iPAUReportCollection", skip, limit, groupIdCond,
					projectionField, sortList);
			//件数を取得
			totalCount = new CountUtil().performCount("iPAUReportCollection", groupIdCond);


			// 戻り値用
			resDto.setCount(sCount);
			resDto.setStartIndex(sStartIndex);
			resDto.setResultCount(Long.valueOf(resultList.size()));
			resDto.setTotalCount(Long.valueOf(totalCount));

			retData = RestUtil.encodeJson(resDto);

			// 末尾の"}"を取り除き、reportListを付け足す
			int index = 0;
			// The last '}' is cut off together with the one character before it, so the JSON
			// object is left open for the reportList member appended next.
			index = StringUtils.lastIndexOf(retData,"}");
			if (index != -1) {
				retData = retData.substring(0,index - 1);
			}
			retData += ",\n\t\"reportList\":";
			StringBuilder buf = new StringBuilder();
			buf.append("\n\t\t");
			// List.toString renders the raw JSON strings as "[a, b]", which forms a JSON array of
			// report documents.
			buf.append(resultList.toString());
			retData += buf.toString();
			retData += "\n\t";
			retData += "\n}";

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
		} catch (JSONException e) {
			log.error("Get Report list Action Exception: " + e.getMessage());
			// A jsonic JSONException keeps its text in the second error field, unlike the generic
			// DB ERROR below.
			throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
		} catch (Exception e) {
			log.error("Get Report list Action DB ERROR: " + e.getMessage());
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		return retData;
	}
}
