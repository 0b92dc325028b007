/*
 * Returns one page of groups as JSON text: the session's login group is checked against the
 * requested group, paging, filter and sort parameters are derived from the request, and
 * GroupDBService returns the rows and, on request, a total count. The rows are appended as a
 * resultData array to the encoded response bean by string edits. Query errors, database errors and
 * null pointers all become SrdmGeneralException codes.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetGroupListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupListResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * グループリスト取得処理を行う.
 *
 */
@Service public class GetGroupListServiceImpl extends BaseService {
	
	private static final Logger log = Logger.getLogger(GetGroupListServiceImpl.class);

	/**
	 * グループリスト取得処理
	 * @param reqBean GetGroupListReqBean リクエストパラメータ
	 * @return JSON形式のオブジェクト
	 * @throws SrdmGeneralException 共通例外
	 */
	public String getGroupList(GetGroupListReqBean reqBean) throws SrdmGeneralException {
		GetGroupListResBean resBean = new GetGroupListResBean();
		resBean.setTotalFlag(reqBean.isTotalFlag());
		String retData = "";
		try {
			GroupDBService gdb = new GroupDBService();

			SessionService sessionService = new SessionService();
			long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

			// リクエストパラメータのgroupIdは配下にあるものしか許可しない
			Long lCheckGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			String checkgroupId = reqBean.getGroupId();
	
			// A true result rejects the request with E0050, naming groupId and its value.
			if( gdb.containsUpperSpecifiedGroupId(lCheckGroupId.toString(), checkgroupId ) ){
				throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
			}

			long totalCount = 0;
			String sStartIndex = "1";
			if (reqBean.getStartIndex() != null) {
				sStartIndex = reqBean.getStartIndex();
			}
			String sCount = "10";
			if (reqBean.getCount() != null) {
				sCount = reqBean.getCount();
			}
			// startIndex is 1-based and defaults to 1, count defaults to 10; e.g. startIndex "21"
			// and count "10" give skip 20 and limit 10.
			int skip = Integer.parseInt(sStartIndex) - 1;
			int limit = Integer.parseInt(sCount);
			Map<String, String> filterList = new HashMap<String, String>();
			// Filters become a column-to-value map, so a repeated column keeps only its last
			// value.
			for (int iCnt = 0; iCnt < reqBean.getFilterList().size(); iCnt++) {
				filterList.put(reqBean.getColumn(iCnt), reqBean.getValue(iCnt));
			}
			Map<String, String> sortList = new HashMap<String, String>();
			// A sort entry is added only when both key and option are given.
			if (reqBean.getKey() != null && reqBean.getOption() != null) {
				sortList.put(reqBean.getKey(), reqBean.getOption());
			}

			// 全件数を取得するかを設定
			gdb.bTotalCount = reqBean.isTotalFlag();

			HashMap<String, String> idNameMapper = gdb.getGroupNameForGroupId();
			
			// 対象グループの配下のグループ一覧
			List<String> subGroupList = gdb.getGroupList(reqBean, loginGroupId, skip, limit, filterList, sortList, idNameMapper);
			if (reqBean.isTotalFlag()) {
				totalCount = gdb.getTotalCount();
			}
			
			// groupId must be numeric here; count and startIndex echo the values used for paging.
			resBean.setGroupId(Long.parseLong(reqBean.getGroupId()));
			resBean.setCount(NumberUtils.toInt(sCount));
			resBean.setStartIndex(NumberUtils.toInt(sStartIndex));
			resBean.setResultCount(subGroupList.size());
			resBean.setTotalCount(totalCount);

			retData = RestUtil.encodeJson(resBean);
			int index = 0;
			index = StringUtils.lastIndexOf(retData,"}");
			if (index != -1) {
				// Drop the bean's last closing brace and the character before it so resultData can
				// be appended.
				retData = retData.substring(0, index-1);
			}

			retData = retData + ",\n\t\"resultData\":[";
			StringBuilder buf = new StringBuilder();
			index = 0;
			for (String tmp : subGroupList) {
				// The counter puts a comma before every row except the first.
				if (index != 0) {
					buf.append(",");
				}
				buf.append("\n\t\t");
				buf.append(tmp);
				index++;
			}
			retData = retData + buf.toString();
			retData = retData + "\n\t]";

			retData = retData +
							"\n}";

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096","", "", "RAM Size Exeeded");
			}else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		catch (NullPointerException e) {
            log.error("NullPointerException: " +e);
            e.printStackTrace();
            throw new SrdmGeneralException("E0001", "", "", "NullPointerException ERROR");
        }
		
		return retData;
	}
}
