/*
 * Saves a domain's display error level for each printer status condition. The domain id comes from
 * the request's session, and the update matches documents in iPAUDomainExtensionCollection whose
 * domainExtension.domainId equals it. One $set document carries a dotted path per condition, each
 * filled from the display error level of the matching sub-bean on the request. A nonzero result
 * from updateDB is raised as an error. On success LiveMonitor.notifyDeviceCountForDevice is called
 * and an empty response bean is returned.
 */
package srdm.cloud.agentManager.domain.service.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.api.ws.LiveMonitor;
import srdm.cloud.agentManager.app.bean.domain.SetStatusConditionReqBean;
import srdm.cloud.agentManager.app.bean.domain.SetStatusConditionResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetStatusConditionServiceImpl extends BaseService{

    /** ロガー. */
    private static final Logger log = Logger.getLogger(SetStatusConditionServiceImpl.class);

    /**
     * Runs the save in one pass: session lookup, then building the update, then a single updateDB
     * call, then the notification. Each condition getter on the request must return a non-null
     * sub-bean. Otherwise the chained getDisplayErrorLevel call throws NullPointerException before
     * anything is written to the database.
     */
    public SetStatusConditionResBean setStatusCondition(SetStatusConditionReqBean reqBean) throws SrdmGeneralException {
        SetStatusConditionResBean resBean = new SetStatusConditionResBean();
        SessionService sessionService = new SessionService();
        // Filtering by the login domain limits the write to the calling session's own domain
        // extension document.
        String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());

        DBOperations req = new DBOperationsImpl();

        // Filter document that matches on the nested domainExtension.domainId field using dot
        // notation.
        DBDocument conditionField = new DBDocument("domainExtension.domainId", loginDomainId);

        Map<String, DBDocument> collectionsMap = new HashMap<>();
        // Dotted paths let $set overwrite only each dispErrorLevel leaf. Sibling fields under each
        // conditionSet entry and the rest of domainExtension stay as stored. Setting the whole
        // statusCondition object instead would replace those siblings.
        DBDocument updateFieldsObj = new DBDocument();
    updateFieldsObj
      .append(
        "domainExtension.statusCondition.conditionSet.printerError.dispErrorLevel",
        reqBean.getPrinterError().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.accountLimit.dispErrorLevel",
            reqBean.getAccountLimit().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.overduePreventMaintenance.dispErrorLevel",
            reqBean.getOverduePreventMaintenance().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.paperJam.dispErrorLevel",
            reqBean.getPaperJam().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.markerSupplyMissing.dispErrorLevel",
            reqBean.getMarkerSupplyMissing().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.tonerEmpty.dispErrorLevel",
            reqBean.getTonerEmpty().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.coverOpen.dispErrorLevel",
            reqBean.getCoverOpen().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.paperEmpty.dispErrorLevel",
            reqBean.getPaperEmpty().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.specifiedInputTrayEmpty.dispErrorLevel",
            reqBean.getSpecifiedInputTrayEmpty().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.specifiedInputTrayMissing.dispErrorLevel",
            reqBean.getSpecifiedInputTrayMissing().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.allOutputTrayFull.dispErrorLevel",
            reqBean.getAllOutputTrayFull().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.specifiedOutputTrayMissing.dispErrorLevel",
            reqBean.getSpecifiedOutputTrayMissing().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.offline.dispErrorLevel",
            reqBean.getOffline().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.printerWarning.dispErrorLevel",
            reqBean.getPrinterWarning().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.tonerLow.dispErrorLevel",
            reqBean.getTonerLow().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.paperLow.dispErrorLevel",
            reqBean.getPaperLow().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.inputTrayMissing.dispErrorLevel",
            reqBean.getInputTrayMissing().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.outputTrayFull.dispErrorLevel",
            reqBean.getOutputTrayFull().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.outputTrayMissing.dispErrorLevel",
            reqBean.getOutputTrayMissing().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.outputTrayNearFull.dispErrorLevel",
            reqBean.getOutputTrayNearFull().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.inputTrayMissing.dispErrorLevel",
            reqBean.getInputTrayMissing().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.stackerNotInstalled.dispErrorLevel",
            reqBean.getStackerNotInstalled().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.nearOverduePreventMaintenance.dispErrorLevel",
            reqBean.getNearOverduePreventMaintenance().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.standby.dispErrorLevel",
            reqBean.getStandby().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.warmUp.dispErrorLevel",
            reqBean.getWarmUp().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.printing.dispErrorLevel",
            reqBean.getPrinting().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.online.dispErrorLevel",
            reqBean.getOnline().getDisplayErrorLevel())
            .append("domainExtension.statusCondition.conditionSet.unknown.dispErrorLevel",
              reqBean.getUnknown().getDisplayErrorLevel());

        // Under MongoDB update semantics, $set makes this a partial update. Without the operator
        // the matched document would be replaced by these fields.
        DBDocument setQueryObj = new DBDocument("$set", updateFieldsObj);
    // Only one entry is added, so the filter and $set apply to iPAUDomainExtensionCollection
    // alone.
    collectionsMap.put("iPAUDomainExtensionCollection", setQueryObj);

        // Both boolean flags are passed as false. The returned int is read as a status code where
        // 0 means success.
        int operationResult = req.updateDB(conditionField, collectionsMap, false, false);

        // Any nonzero status aborts the request with E0001 and skips the notification. The caller
        // then gets an exception rather than a response bean.
        if (operationResult != 0) {
            log.error("Failed to update Status Condition");
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");

        } else {
            log.info("update status condition is succeeded");
              // Reached only after a zero status from updateDB. The null and false arguments are
              // passed unchanged.
              LiveMonitor.notifyDeviceCountForDevice(null, false);
        }

        // Returned as constructed; nothing from the update is copied into it.
        return resBean;
    }
}
