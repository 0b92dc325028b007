/*
 * Updates the stored information of a reference group. The checks run in order: the group must
 * exist, containsUpperSpecifiedGroupId on the caller's login group and the target must return
 * false, and the group's type must be reference. Only then is setreferenceGroupInfo given the
 * whole request, followed by an operation log entry. Mongo query errors map by code, with 96
 * becoming E0096, while an IPauDBErrorException writes an error log entry and becomes E0001.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.EditReferenceGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.EditReferenceGroupResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 参照グループ情報を編集する
 * 
 */
@Service
public class EditReferenceGroupServiceImpl extends BaseService {

    private static final Logger LOGGER = Logger.getLogger(EditReferenceGroupServiceImpl.class);

    /**
     * 参照グループ情報を編集する
     * 
     * @param reqBean
     *            参照グループ編集リクエスト
     * @return レスポンス
     * @throws SrdmGeneralException
     *             共通例外
     * @throws SrdmDataNotFoundException
     *             データが存在しない例外
     */
    public EditReferenceGroupResBean editReferenceGroup(final EditReferenceGroupReqBean reqBean)
            throws SrdmGeneralException, SrdmDataNotFoundException {

        // Computed before the try so the error log handler can use it; Long.toString unboxes the
        // id, so a null id fails here, outside the handlers.
        String logTargetId = Long.toString(reqBean.getGroupId());

        EditReferenceGroupResBean resBean = new EditReferenceGroupResBean();

        try {
            GroupDBService groupService = new GroupDBService();

            // [Check] グループIDパラメータ :存在チェック
            if (!groupService.existsGroup(reqBean.getGroupId())) {
                // A missing group is reported as not found, naming the groupId field, before any
                // session lookup takes place.
                throw new SrdmDataNotFoundException("groupId", String.valueOf(reqBean.getGroupId()),
                        "The specified group does not exist.");
            }

            // [Check] LoginID 存在チェック、グループIDパラメータ アクセス権チェック
            SessionService sessionService = new SessionService();
            Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

            final String checkgroupId = reqBean.getGroupId().toString();
            if (groupService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
                throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");
            }

            // [check] グループタイプ（reference）で無い場合の処理。
            String dstGroupType = groupService.getGroupType("" + reqBean.getGroupId());
            // Only reference groups can be edited here; a normal group or a null type gets E0018.
            if (!"reference".equals(dstGroupType)) {
                throw new SrdmGeneralException("E0018", "groupId",
                        "" + reqBean.getGroupId(), "Invalid GroupType");
            }

            // [Set Reference Group Information]
            GroupDBService gdb = new GroupDBService();
            // A separate GroupDBService instance performs the write, and the request bean carries
            // the fields to store.
            gdb.setreferenceGroupInfo(reqBean);

            // [Insert Operation History]
            OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), "editGroup",
                    String.valueOf(reqBean.getGroupId()), "normal", "-", "-", false, "");

        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errMsg = me.getMessage();
            LOGGER.warn("DB ERROR: " + errMsg);
            if (errNum == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            } else {
                throw new SrdmGeneralException("E0001", "", "", errMsg);
            }
        } catch (IPauDBErrorException e) {
            LOGGER.error("DB ERROR: " + e);
            new WriteErrorLog(reqBean.getSessionId(), "editGroup", logTargetId, e).write();
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
        return resBean;
    }
}
