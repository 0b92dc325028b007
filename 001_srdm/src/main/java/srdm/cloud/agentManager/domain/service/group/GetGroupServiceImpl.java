/*
 * Looks up one group document by id in the GroupInformation collection, reshapes it into a JSON
 * object holding the group together with its reference group info, and returns a hand-built JSON
 * string. getGroup runs the query, passes the raw result strings to formatGroupResponse, then
 * encodes an empty response bean and splices a resultData array into its text before the final
 * brace. A missing group surfaces as SrdmDataNotFoundException, while database or other failures
 * become SrdmGeneralException with code E0096 or E0001.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * グループ情報取得Action
 */
@Service
public class GetGroupServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(GetGroupServiceImpl.class);

    public String getGroup(GetGroupReqBean reqBean)
            throws SrdmGeneralException, SrdmDataNotFoundException {
        // Nothing is set on this bean here; it is encoded only to give the response envelope into
        // which resultData is spliced.
        GetGroupResBean resBean = new GetGroupResBean();
        String retData = "";
        try {
            // DB search (DBPropertyEntity)
            List<String> sResultList = new ArrayList<String>();
            String groupId = reqBean.getGroupId();

            // Matches documents whose g_groupId equals the request id; each list element is one
            // whole document as a JSON string.
            List<String> dbResult = DBQuery.fetch("GroupInformation")
                    .where(DBPropertyEntity.withName("g_groupId").isEqualTo(groupId))
                    .getAsList();

            // Create JSON Format
            if (dbResult.size() > 0) {
                // The list gets at most one entry, so on success the resultData array below has
                // exactly one element.
                JSONObject groupInfoObj = formatGroupResponse(dbResult);
                sResultList.add(groupInfoObj.toString());
            } else {
                log.warn("The number of DB results is zero.");
                // Thrown inside the try, so it depends on the dedicated catch below to leave the
                // method unwrapped.
                throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
            }

            /**
             * create response json
             */
            retData = RestUtil.encodeJson(resBean);

            // 最終バケットを消す
            int index = 0;
            // Finds the envelope's last closing brace; the substring keeps only the text before
            // the character preceding it, so for text ending in X, newline, brace, both the
            // newline and the brace go and a new member can follow after a comma. With no brace
            // the text is kept whole.
            index = StringUtils.lastIndexOf(retData, "}");
            if (index != -1) {
                retData = retData.substring(0, index - 1);
            }

            // バケットを作成する
            retData += ",\n\t\"resultData\":[";

            StringBuilder buf = new StringBuilder();
            index = 0;
            for (String tmp : sResultList) {
                // Commas go only between elements, so a single result gets no leading or trailing
                // comma.
                if (0 != index) {
                    buf.append(",");
                }
                buf.append("\n\t\t");
                buf.append(tmp);
                index++;
            }
            retData += buf.toString();

            // 最終バケットを閉じる
            retData += "\n\t]";

            // jsonを閉じる
            retData += "\n}";

        } catch (MongoDBQueryException me) {
            // Any code other than 96 maps to E0001 carrying the driver's message text.
            int errNum = me.getErrorCode();
            String msg = me.getMessage();
            log.error("DB ERROR", me);

            // 96: RAM size exceeded
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            }

            throw new SrdmGeneralException("E0001", "", "", msg);

        } catch (SrdmDataNotFoundException e) {
            // Rethrown as is; without this catch the generic Exception handler below would turn a
            // missing group into E0001.
            throw e;
        } catch (Exception e) {
            log.error("DB ERROR", e);
            // Other failures, including JSON parsing errors raised inside formatGroupResponse,
            // reach the caller only as a generic DB error, with the cause kept in the log.
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        return retData;
    }

    /**
     * Format Group Response
     *
     * @param sResultList
     */
    private JSONObject formatGroupResponse(List<String> sResultList) {
        JSONObject jresult;
        JSONObject groupObj;
        JSONObject referenceGrpObj;
        JSONObject editableInfoObj;
        JSONObject orgInfoObj;
        JSONObject groupInfoObj = new JSONObject();
        // Only the first string is ever read, because every path through the loop body returns; an
        // empty list skips the loop and yields an empty object.
        for (String jsonStr : sResultList) {
            jresult = JSONObject.fromObject(jsonStr);
            groupObj = jresult.getJSONObject("group");
            orgInfoObj = jresult.getJSONObject("organizationInfo");
            // When organizationInfo, its editableInfo, that referenceGroupInfo and group all
            // exist, the result is {group: group with referenceGroupInfo copied in}; if any is
            // missing, the whole parsed document is returned unchanged.
            if (!orgInfoObj.isNullObject()) {
                editableInfoObj = orgInfoObj.getJSONObject("editableInfo");
                if (!editableInfoObj.isNullObject()) {
                    referenceGrpObj = editableInfoObj.getJSONObject("referenceGroupInfo");
                    if (!groupObj.isNullObject() && !referenceGrpObj.isNullObject()) {
                        groupObj.put("referenceGroupInfo", referenceGrpObj);
                        groupInfoObj.put("group", groupObj);
                        return groupInfoObj;
                    }
                }
            }
            return jresult;
        }
        return groupInfoObj;
    }
}
