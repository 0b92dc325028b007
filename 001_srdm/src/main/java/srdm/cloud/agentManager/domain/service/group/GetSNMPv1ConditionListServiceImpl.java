/*
 * Returns the SNMPv1 condition list of the session's login group as a JSON string. The text from
 * GroupDBService is spliced after a comma into the encoded empty response bean, once its closing
 * brace is cut off, so that text has to be one or more object members rather than a whole object.
 * Database failures map to E0096 or E0001 before any response is built.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetSNMPv1ConditionListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetSNMPv1ConditionListResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetSNMPv1ConditionListServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(GetSNMPv1ConditionListServiceImpl.class);

    public String getSNMPv1ConditionList(GetSNMPv1ConditionListReqBean reqBean) throws SrdmGeneralException {

        GetSNMPv1ConditionListResBean resDto = new GetSNMPv1ConditionListResBean();
        String sResult = "";

        try {
            SessionService sessionService = new SessionService();
            // The login group from the session, not any group id in the request, selects whose
            // conditions are read.
            Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

            GroupDBService gdb = new GroupDBService();
            sResult = gdb.getSNMPv1ConditionList(loginGroupId);
        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            log.warn("DB ERROR: " + errMsg);

            // 96: RAM size exceeded
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            }

            // Other driver codes map to E0001 with the driver message, while IPauDBErrorException
            // below maps to E0001 with an empty message.
            throw new SrdmGeneralException("E0001", "", "", errMsg);
        } catch (IPauDBErrorException e) {
            log.warn("DB ERROR");
            throw new SrdmGeneralException("E0001", "", "", "");
        }

        /**
         * create response json
         */
        String retData = RestUtil.encodeJson(resDto);
        // 最終バケットを消す
        int index = 0;
        index = StringUtils.lastIndexOf(retData, "}");
        if (index != -1) {
            // Removes the closing brace and the character before it, so the appended member lands
            // inside the envelope object.
            retData = retData.substring(0, index - 1);
        }

        // バケットを作成する
        try {
            retData += ",\n\t" + sResult;
        } catch (StringIndexOutOfBoundsException e) {
            log.warn("sResult=[" + sResult + "]");
        }

        // Restores the envelope's closing brace that was removed above.
        retData += "\n}";
        return retData;
    }
}
