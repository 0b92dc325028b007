/*
 * Builds a JSON string whose resultData array holds the summary information of the requested
 * group, wrapped as {group:{summaryInfo:...}}. The response bean is encoded only to provide the
 * envelope; its last brace is cut off, the array is appended and the object is closed again. A
 * missing summary leaves the array empty and is only logged, while database errors become E0001.
 */
package srdm.cloud.agentManager.domain.service.group;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetRefGroupSummaryInfoReqBean;
import srdm.cloud.agentManager.app.bean.group.GetRefGroupSummaryInfoResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

/**
 * 参照グループのサマリ情報取得Action
 */
@Service
public class GetRefGroupSummaryInfoServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(GetRefGroupSummaryInfoServiceImpl.class);

    public String getRefGroupSummaryInfo(GetRefGroupSummaryInfoReqBean reqBean)
            throws SrdmGeneralException {
        GetRefGroupSummaryInfoResBean resBean = new GetRefGroupSummaryInfoResBean();
        String retData = "";

        try {
            /**
             * create response json
             */
            retData = RestUtil.encodeJson(resBean);

            // 最終バケットを消す
            int index = 0;
            index = StringUtils.lastIndexOf(retData, "}");
            if (index != -1) {
                // Drops the closing brace and the one character before it, leaving the envelope
                // open for the appended member.
                retData = retData.substring(0, index - 1);
            }

            // バケットを作成する
            retData += ",\n\t\"resultData\":[";

            GroupDBService gdb = new GroupDBService();
            // The kind normal is passed as is to GroupDBService, and a null return is treated as
            // the not-found case.
            JSONObject summaryInfoObj = gdb.getSummaryInformation(reqBean.getGroupId(), "normal");
            if (summaryInfoObj != null) {
                // Appended straight after the opening bracket with no newline, unlike the closing
                // part below.
                retData += "{\"group\":{\"summaryInfo\":" + summaryInfoObj.toString() + "}}";
            } else {
                log.error("The number of DB results is zero. groupId=" + reqBean.getGroupId());
            }

            // 最終バケットを閉じる
            retData += "\n\t]";

            // jsonを閉じる
            retData += "\n}";
        } catch (IPauDBErrorException e) {
            log.error("Exception", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
        return retData;
    }
}
