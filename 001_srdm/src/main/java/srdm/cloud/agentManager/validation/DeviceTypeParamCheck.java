/*
 * Validates a device-type create or update request, recording each problem in the caller's
 * ErrorInfoStore and returning true only when the store ends with no errors. Both public entry
 * points share one routine that runs in stages. First come per-field required and format checks
 * over deviceTypeId and the three lists. Then, only while the store is still error-free, it runs
 * DeviceTypeUtil lookups, cross-checks counter referenceIds against referenceMIBInfoList, and
 * looks for duplicates within each list. Each later stage relies on earlier ones having passed,
 * which is why it can read the lists without null checks.
 */
package srdm.cloud.agentManager.validation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import srdm.cloud.agentManager.app.bean.device.CreateDeviceTypeReqBean;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.common.bean.ErrorInfoStore;

@Component
public class DeviceTypeParamCheck {
    /**
     * Helper whose methods record an error into the store and return false when a value is missing
     * or null, so each call doubles as a guard for the nested checks.
     */
    @Autowired
    Validation validation;

    /**
     * Create mode: the deviceTypeId format is checked and the id must not already exist.
     */
    public boolean checkCreateDeviceTypeRequestParam(CreateDeviceTypeReqBean reqBean, ErrorInfoStore errorStore) {
        return checkRequestParam(reqBean, errorStore, true);
    }

    /**
     * Update mode: same request shape, but the deviceTypeId format is not checked and the id must
     * already exist.
     */
    public boolean checkUpdateDeviceTypeRequestParam(CreateDeviceTypeReqBean reqBean, ErrorInfoStore errorStore) {
        return checkRequestParam(reqBean, errorStore, false);
    }

    /**
     * Every later gate asks hasError on the whole store, so errors already present on entry also
     * make those stages skip and the result false.
     */
    private boolean checkRequestParam(CreateDeviceTypeReqBean reqBean, ErrorInfoStore errorStore, boolean bCreate) {
        // Collects referenceIds of referenceMIBInfoList entries that passed every check; the
        // counter lists' referenceIds are later matched against it.
        List<String> listReferenceId = new ArrayList<>();

        if (validation.checkRequiredString(reqBean.getDeviceTypeId(), "deviceTypeId", errorStore)) {
            // Format is enforced only when creating; an update accepts any non-blank id here and
            // relies on the existence lookup instead.
            if (bCreate && !ValidationUtil.deviceTypeId(reqBean.getDeviceTypeId())) {
                errorStore.addError("E0014", "deviceTypeId", reqBean.getDeviceTypeId(), "Invalid Format.");
            }
        }

        // referenceMIBInfoList
        if (validation.checkObjectIsNotNull(reqBean.getReferenceMIBInfoList(), "referenceMIBInfoList", errorStore)) {
            if (!reqBean.getReferenceMIBInfoList().isEmpty()) {
                for (int i = 0; i < reqBean.getReferenceMIBInfoList().size(); i++) {
                    CreateDeviceTypeReqBean.ReferenceMIBInfo ref = reqBean.getReferenceMIBInfoList().get(i);
                    String path = "referenceMIBInfoList[" + i + "]";
                    // A null element records an error and ends the scan, so the elements after it
                    // are not checked.
                    if (!validation.checkObjectIsNotNull(ref, path, errorStore)) {
                        break;
                    }
                    if (validation.checkRequiredString(ref.getReferenceId(), path + ".referenceId", errorStore)) {
                        if (!ValidationUtil.referenceId(ref.getReferenceId())) {
                            errorStore.addError("E0014", path + ".referenceId", ref.getReferenceId(),
                                "Invalid Format.");
                        }
                    }
                    if (validation.checkRequiredString(ref.getOid(), path + ".oid", errorStore)) {
                        if (!ValidationUtil.oid(ref.getOid())) {
                            errorStore.addError("E0014", path + ".oid", ref.getOid(), "Invalid Format.");
                        }
                    }
                    if (validation.checkRequiredString(ref.getSnmpRequest(), path + ".snmpRequest", errorStore)) {
                        if (!ValidationUtil.snmpRequest(ref.getSnmpRequest())) {
                            errorStore.addError("E0014", path + ".snmpRequest", ref.getSnmpRequest(),
                                "Invalid Request.");
                        }
                    }
                    // description may be empty; only null is rejected, with an empty string
                    // recorded as the value.
                    if (ref.getDescription() == null) {
                        errorStore.addError("E0011", path + ".description", "", "This field is required.");
                    }
                    // Stops at the first entry that leaves any error in the store, including an
                    // earlier deviceTypeId error, so only an error-free prefix reaches
                    // listReferenceId. The later stages run only when no error exists, so by then
                    // the list holds every entry's referenceId.
                    if (errorStore.hasError()) {
                        break;
                    }
                    listReferenceId.add(ref.getReferenceId());
                }
            }
        }

        // outputDeviceUsageSettingList
        if (validation.checkObjectIsNotNull(reqBean.getOutputDeviceUsageSettingList(),
                "outputDeviceUsageSettingList", errorStore)) {
            if (!reqBean.getOutputDeviceUsageSettingList().isEmpty()) {
                for (int i = 0; i < reqBean.getOutputDeviceUsageSettingList().size(); i++) {
                    CreateDeviceTypeReqBean.OutputDeviceUsageSetting output = reqBean.getOutputDeviceUsageSettingList()
                        .get(i);
                    String path = "outputDeviceUsageSettingList[" + i + "]";
                    // A null element records an error and ends this list's scan.
                    if (!validation.checkObjectIsNotNull(output, path, errorStore)) {
                        break;
                    }
                    // counterId only has to be non-blank here; whether it names a preconfigured
                    // counter is checked after all format checks pass.
                    validation.checkRequiredString(output.getCounterId(), path + ".counterId", errorStore);
                    // referenceId is optional: null or empty skips both this format check and the
                    // later cross-check against referenceMIBInfoList.
                    if (output.getReferenceId() != null && output.getReferenceId().length() > 0) {
                        if (!ValidationUtil.referenceId(output.getReferenceId())) {
                            errorStore.addError("E0014", path + ".referenceId", output.getReferenceId(),
                                "Invalid Format.");
                        }
                    }
                }
            }
        }

        // customCounterSettingList
        if (validation.checkObjectIsNotNull(reqBean.getCustomCounterSettingList(), "customCounterSettingList",
                errorStore)) {
            if (!reqBean.getCustomCounterSettingList().isEmpty()) {
                for (int i = 0; i < reqBean.getCustomCounterSettingList().size(); i++) {
                    CreateDeviceTypeReqBean.CustomCounterSetting custom = reqBean.getCustomCounterSettingList().get(i);
                    String path = "customCounterSettingList[" + i + "]";
                    if (!validation.checkObjectIsNotNull(custom, path, errorStore)) {
                        break;
                    }
                    // counterName is required; duplicates among names are detected in the last
                    // stage.
                    validation.checkRequiredString(custom.getCounterName(), path + ".counterName", errorStore);
                    if (custom.getReferenceId() != null && custom.getReferenceId().length() > 0) {
                        if (!ValidationUtil.referenceId(custom.getReferenceId())) {
                            errorStore.addError("E0014", path + ".referenceId", custom.getReferenceId(),
                                "Invalid Format.");
                        }
                    }
                }
            }
        }

        // Runs only after the required check on deviceTypeId passed, so the lookup never receives
        // a blank id.
        if (!errorStore.hasError()) {
            // Check if the deviceTypeId exists
            boolean bExists = DeviceTypeUtil.existsDeviceTypeId(reqBean.getDeviceTypeId());
            // Create requires the id to be absent (E0042), update requires it present (E0019); for
            // example, updating an unknown id yields E0019.
            if (bCreate && bExists) {
                errorStore.addError("E0042", "deviceTypeId", reqBean.getDeviceTypeId(), "Already Exists.");
            } else if (!bCreate && !bExists) {
                errorStore.addError("E0019", "deviceTypeId", reqBean.getDeviceTypeId(), "Not Found.");
            }
        }

        // Check if the counterId of outputDeviceUsageSettingList exists
        if (!errorStore.hasError() && !reqBean.getOutputDeviceUsageSettingList().isEmpty()) {
            for (CreateDeviceTypeReqBean.OutputDeviceUsageSetting output : reqBean.getOutputDeviceUsageSettingList()) {
                if (output.getCounterId() != null && output.getCounterId().length() > 0) {
                    if (!DeviceTypeUtil.existsPreConfigCounterId(output.getCounterId())) {
                        // The recorded field is plain counterId, without the list index used by
                        // the per-element paths above.
                        errorStore.addError("E0014", "counterId", output.getCounterId(), "Invalid Data.");
                    }
                }
            }
        }

        // Runs only when the store is error-free, so listReferenceId by now contains the
        // referenceId of every referenceMIBInfoList entry.
        if (!errorStore.hasError()) {
            // Check referenceId of outputDeviceUsageSettingList
            if (!reqBean.getOutputDeviceUsageSettingList().isEmpty()) {
                for (int i = 0; i < reqBean.getOutputDeviceUsageSettingList().size(); i++) {
                    CreateDeviceTypeReqBean.OutputDeviceUsageSetting output = reqBean.getOutputDeviceUsageSettingList()
                        .get(i);
                    if (output.getReferenceId() != null && output.getReferenceId().length() > 0) {
                        // Matching uses List.contains, so it is exact, case-sensitive string
                        // equality.
                        if (!listReferenceId.contains(output.getReferenceId())) {
                            errorStore.addError("E0018",
                                "outputDeviceUsageSettingList[" + i + "].referenceId",
                                output.getReferenceId(), "Not Found in referenceMIBInfoList.");
                        }
                    }
                }
            }
            // Check referenceId of customCounterSettingList
            if (!reqBean.getCustomCounterSettingList().isEmpty()) {
                for (int i = 0; i < reqBean.getCustomCounterSettingList().size(); i++) {
                    CreateDeviceTypeReqBean.CustomCounterSetting custom = reqBean.getCustomCounterSettingList().get(i);
                    if (custom.getReferenceId() != null && custom.getReferenceId().length() > 0) {
                        if (!listReferenceId.contains(custom.getReferenceId())) {
                            errorStore.addError("E0018",
                                "customCounterSettingList[" + i + "].referenceId",
                                custom.getReferenceId(), "Not Found in referenceMIBInfoList.");
                        }
                    }
                }
            }
        }

        // Check for duplication
        if (!errorStore.hasError()) {
            // referenceMIBInfoList - referenceId
            for (int i = 0; i < reqBean.getReferenceMIBInfoList().size(); i++) {
                String referenceId1 = reqBean.getReferenceMIBInfoList().get(i).getReferenceId();
                if (referenceId1 == null || referenceId1.length() == 0) {
                    continue;
                }
                // Pairwise scan over j greater than i; on the first match both indices are flagged
                // and the inner loop stops. For ids [A, B, A, A], i=0 flags 0 and 2 and i=2 flags
                // 2 and 3, so index 2 is reported twice.
                for (int j = i + 1; j < reqBean.getReferenceMIBInfoList().size(); j++) {
                    String referenceId2 = reqBean.getReferenceMIBInfoList().get(j).getReferenceId();
                    if (referenceId2 == null || referenceId2.length() == 0) {
                        continue;
                    }
                    if (referenceId1.equals(referenceId2)) {
                        errorStore.addError("E0017", "referenceMIBInfoList[" + i + "].referenceId",
                            referenceId1,
                            "duplicated in the list.");
                        errorStore.addError("E0017", "referenceMIBInfoList[" + j + "].referenceId",
                            referenceId2,
                            "duplicated in the list.");
                        break;
                    }
                }
            }
            // outputDeviceUsageSettingList - counterId
            for (int i = 0; i < reqBean.getOutputDeviceUsageSettingList().size(); i++) {
                String counterId1 = reqBean.getOutputDeviceUsageSettingList().get(i).getCounterId();
                if (counterId1 == null || counterId1.length() == 0) {
                    continue;
                }
                for (int j = i + 1; j < reqBean.getOutputDeviceUsageSettingList().size(); j++) {
                    String counterId2 = reqBean.getOutputDeviceUsageSettingList().get(j).getCounterId();
                    if (counterId2 == null || counterId2.length() == 0) {
                        continue;
                    }
                    if (counterId1.equals(counterId2)) {
                        errorStore.addError("E0017", "outputDeviceUsageSettingList[" + i + "].counterId",
                            counterId1,
                            "duplicated in the list.");
                        errorStore.addError("E0017", "outputDeviceUsageSettingList[" + j + "].counterId",
                            counterId2,
                            "duplicated in the list.");
                        break;
                    }
                }
            }
            // customCounterSettingList - counterName
            for (int i = 0; i < reqBean.getCustomCounterSettingList().size(); i++) {
                String counterName1 = reqBean.getCustomCounterSettingList().get(i).getCounterName();
                if (counterName1 == null || counterName1.length() == 0) {
                    continue;
                }
                for (int j = i + 1; j < reqBean.getCustomCounterSettingList().size(); j++) {
                    String counterName2 = reqBean.getCustomCounterSettingList().get(j).getCounterName();
                    if (counterName2 == null || counterName2.length() == 0) {
                        continue;
                    }
                    if (counterName1.equals(counterName2)) {
                        errorStore.addError("E0017", "customCounterSettingList[" + i + "].counterName",
                            counterName1,
                            "duplicated in the list.");
                        errorStore.addError("E0017", "customCounterSettingList[" + j + "].counterName",
                            counterName2,
                            "duplicated in the list.");
                        break;
                    }
                }
            }
        }
        // The result reflects the whole store, so a caller that passes a store already holding
        // errors gets false.
        return !errorStore.hasError();
    }
}
