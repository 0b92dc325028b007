/*
 * Runs a power command against the devices of a stored schedule set. The set is looked up by its
 * id, and the device list of the first returned entry becomes the target list of a new
 * ManagePowerReqBean carrying the requested command and session. The same preManagePower, new
 * request id and beginManagePower sequence as the single power endpoint follows. If no schedule
 * set is found, an empty response is returned and nothing is started.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.mfpOperation.ManagePowerReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.ManagePowerResBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.ManagePowerScheduleReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.ManagePowerScheduleResBean;
import srdm.cloud.tcoManager.domain.service.mfpOperation.ManagePowerServiceImpl;
import srdm.cloud.tcoManager.domain.service.schedule.ScheduleServiceImpl;
import srdm.cloud.tcoManager.util.service.TcoScheduleSetDB;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/mfpOperation")
@Scope("request")
public class ManagePowerScheduleController {

    private static final Logger log = Logger.getLogger(ManagePowerScheduleController.class);

    @Autowired
    ManagePowerServiceImpl managePowerService;

    @Autowired
    ScheduleServiceImpl scheduleService;

    /**
     * No method attribute is given, so this mapping accepts any HTTP method.
     */
    @RequestMapping("/managePowerSchedule/")
    public ManagePowerScheduleResBean managePowerSchedule(@Validated
    @RequestBody ManagePowerScheduleReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // Only the schedule set id is supplied as a filter. The other two arguments are null.
        List<TcoScheduleSetDB> tcoScheduleSetDBList =
            scheduleService.getScheduleSet(null, reqBean.getScheduleSetId(), null);

        ManagePowerScheduleResBean resBean = new ManagePowerScheduleResBean();
        ManagePowerReqBean managePowerReqBean = new ManagePowerReqBean();

        managePowerReqBean.setCommand(reqBean.getCommand());
        managePowerReqBean.setSessionId(commonRequestData.getSessionId());

        if (tcoScheduleSetDBList != null && tcoScheduleSetDBList.isEmpty() == false) {
            // Only the first returned schedule set is used, even if the lookup returns more than
            // one.
            List<String> deviceIdList = tcoScheduleSetDBList.get(0).getDeviceList();
            managePowerReqBean.setTargetDeviceId(deviceIdList);

            ManagePowerResBean tmpManagePowerResBean = managePowerService.preManagePower(managePowerReqBean);

            long requestId = RestUtil.getRequestId();
            tmpManagePowerResBean.setRequestId(requestId);

            log.debug("ManagePower: requestId = " + requestId);

            managePowerService.beginManagePower(managePowerReqBean, tmpManagePowerResBean.getRequestId());

            resBean.setRequestId(tmpManagePowerResBean.getRequestId());
        }
        // When the schedule set is missing, resBean is returned with its request id never set.
        return resBean;
    }
}
