/*
 * Returns device counter data for a group as JSON text, with the rows placed in a counterList
 * array. The request passes three checks: the group must exist, the caller's scope comes from the
 * session's login group or from a browse group's parent, and the requested group must be in that
 * scope's downstream group list. Rows come from getGraphData and are wrapped into the encoded
 * response bean by string edits.
 */
package srdm.cloud.agentManager.domain.service.group;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetGroupIncrementCounterReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupIncrementCounterResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * グループ配下の機器値取得（差分）の処理を行う.
 *
 */
@Service
public class GetGroupIncrementCounterServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetGroupIncrementCounterServiceImpl.class);

	/**
	 * グループ配下の機器値取得（差分）の処理
	 * @param reqBean GetGroupIncrementCounterReqBean リクエストパラメータ
	 * @return JSON形式のオブジェクト
	 * @throws SrdmGeneralException 共通例外
	 * @throws SrdmDataNotFoundException DBから情報を取得できない場合の例外
	 */
	public String getGroupIncrementCounter(GetGroupIncrementCounterReqBean reqBean) throws SrdmGeneralException, SrdmDataNotFoundException {
		GetGroupIncrementCounterResBean resBean = new GetGroupIncrementCounterResBean();
		String retData = "";

		try {
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

			GroupDBService gdb = new GroupDBService();

			//Get Group Info and throw error if groupId requested is not present in DB
			JSONObject groupObj = gdb.getGroup(reqBean.getGroupId(), "groupName");
			String result = groupObj.toString();
			// An empty group text means the requested group is absent and is reported as not
			// found.
			if (StringUtils.isEmpty(result)) {
				// 結果が0件の場合はエラー
				throw new SrdmDataNotFoundException("", "", "");
			}

            
			String groupType="browse";
			// Look for a browse-type group whose id is the login group; when one exists, its
			// parentGroupId replaces the login group for the scope check below.
			String browseGroupIdResp = gdb.getGroupWhere("group.groupId",String.valueOf(loginGroupId),"group.groupType", groupType);
			String browseGroupId = "";
			if( !browseGroupIdResp.isEmpty() )
				browseGroupId =JSONObject.fromObject(browseGroupIdResp).getJSONObject("group").getString("parentGroupId");

			if( StringUtils.isNotEmpty(browseGroupId)){
				loginGroupId = Long.parseLong(browseGroupId);
			}


			List<Long> lGroupList = new ArrayList<Long>();
			lGroupList.add(loginGroupId);
			lGroupList = gdb.getDownStreamGroupIds(lGroupList);

			// The requested group must be in the downstream list built from the scope group, or
			// E0050 is raised.
			if( !lGroupList.contains(reqBean.getGroupId())){
				throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
			}

			Date date = new Date();
			// Current time in epoch milliseconds, handed to getGraphData together with the
			// pattern, item list and time zone.
			long now = date.getTime();

			//Based on pattern provided fetch data from DB
			List<String> resultList = gdb.getGraphData( reqBean.getGroupId(),
														reqBean.getPattern(),
														now,
														reqBean.getItemList(),
														reqBean.getTimeZoneId());

			retData = RestUtil.encodeJson(resBean);
			int index = 0;
            index = StringUtils.lastIndexOf(retData,"}");
			if (index != -1) {
				// Drop the bean's last closing brace and the character before it so counterList
				// can be appended.
				retData = retData.substring(0, index-1);
			}

			retData = retData + ",\n\t\"counterList\":[";
			StringBuilder buf = new StringBuilder();
			index = 0;
			for (String tmp : resultList) {
				// Each row loses its first and last character and is rewrapped in braces, so
				// {"t":1} comes out as {"t":1}; a row shorter than two characters throws
				// StringIndexOutOfBoundsException, which is not caught here.
				tmp = tmp.substring(1);
				tmp = tmp.substring(0, tmp.length() - 1);
				// The counter puts a comma before every row except the first.
				if (index != 0) {
					buf.append(",");
				}
				buf.append("\n\t\t");
				buf.append("{" + tmp + "}");
				index++;
			}
			retData = retData + buf.toString();
			retData = retData + "\n\t]";

			retData = retData +
							"\n}";

		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR", e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		return retData;
	}
}
