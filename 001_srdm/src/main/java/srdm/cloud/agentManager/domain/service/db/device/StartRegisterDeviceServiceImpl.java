/*
 * Queues a background registration job for the devices of one group and returns its request ID.
 * The login-group check runs in its own try block, where any failure other than
 * SrdmGeneralException becomes E0001. With the exclude flag set, the device list is replaced by
 * the IDs that DeviceDBService returns for "new" and the group, minus the listed ones. The bean is
 * then JSON-encoded and handed to RemoveThreadUtil under the name removeDevice.
 */
package srdm.cloud.agentManager.domain.service.db.device;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.device.StartRegisterDeviceReqBean;
import srdm.cloud.agentManager.app.bean.db.device.StartRegisterDeviceResBean;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.thread.RemoveThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * <p><b>配備DB登録開始</b></p>
 */
@Service
public class StartRegisterDeviceServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(StartRegisterDeviceServiceImpl.class);

    /**
     * 配備DB登録開始 指定された登録・除外で、利用機器の登録を行う
     *
     * @param reqBean
     * @return
     */
    public StartRegisterDeviceResBean startRegisterDevice(StartRegisterDeviceReqBean reqBean)
            throws SrdmGeneralException {
        StartRegisterDeviceResBean resBean = new StartRegisterDeviceResBean();

        try {
            SessionService sessionService = new SessionService();
            GroupDBService gdbs = new GroupDBService();

            // 上位グループ存在チェック
            Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
            String checkGroupId = reqBean.getGroupId().toString();
            if (gdbs.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId)) {
                throw new SrdmGeneralException("E0050", "groupId", checkGroupId, "Bad LoginID");
            }
        } catch (SrdmGeneralException e) {
            // Rethrown as is, so that the E0050 above keeps its code instead of becoming E0001.
            throw e;
        } catch (Exception e) {
            log.error("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "", "", "DB Error");
        }

        try {
            // 除外リストの場合は、残ったもののリストを生成する
            if (reqBean.getIsExclude()) {
                DeviceDBService ddbs = new DeviceDBService();
                // The subtraction works as in the paste service: each listed ID removes one match,
                // and IDs not in the list are ignored.
                List<String> allDeviceIdList = ddbs.getAllDeviceIdList("new", reqBean.getGroupId().toString());

                for (String deviceId : reqBean.getDeviceIds()) {
                    allDeviceIdList.remove(deviceId);
                }

                // The bean is changed in place, so the encoded job data holds the remaining IDs
                // rather than the exclusions.
                reqBean.setDeviceIds(allDeviceIdList);

            }

        } catch (IPauDBErrorException e) {
            log.error("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "", "", "DB Error");
        }

        // Encoding and queueing sit outside both try blocks, so any failure here is not converted
        // to E0001 by this method.
        JSONObject requestData = new JSONObject();
        requestData.put("reqDto", RestUtil.encodeJson(reqBean));
        RemoveThreadUtil rt = new RemoveThreadUtil();
        // The returned ID, paired with the same session ID, is what a caller polls and reads the
        // job's errors with.
        resBean.setRequestId(rt.setParameter(reqBean.getSessionId(), "removeDevice", requestData, request));

        return resBean;
    }
}
