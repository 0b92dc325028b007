/*
 * Checks a SetupRequest with Jakarta Bean Validation and stores each section that passes into the
 * AgentApp's custom data, returning whether a schedule list was received. The whole request is
 * validated first. Then the schedule, discovery condition, SNMP and device info sections are each
 * checked and stored in that order. Any violation is logged through ValidationError and thrown as
 * an IOException, which ends the call before any later section is stored. The request type then
 * picks how devices and device types change, through TargetDeviceManager, QuickStatusUpdateRequest
 * and DeviceTypeManager.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpSetting;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.ReqDiscoveryConditionList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.DeviceType;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.SetupRequest;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.QuickStatusUpdateRequest;
import jp.co.welrirel.uniAgent.mib.custom.validate.ValidationError;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SetupRequestの設定内容をvalidateし、validateが通った場合にそのパラメータをエージェントに適用するクラス。
 */
public class SetupRequestValidatedSetting {

    /**
     * Log4j Logger
     */
    private static final Logger log = LogManager.getLogger(SetupRequestValidatedSetting.class);

    /**
     * MIBアプリ本体
     */
    private AgentApp mibApp;

    /**
     * スケジュールの更新が発生したかどうかのフラグ。
     */
    private Boolean scheduleFlag = false;

    /**
     * コンストラクタ.
     * 
     * @param mibApp エージェントのアプリ本体
     */
    public SetupRequestValidatedSetting(AgentApp mibApp) {
        this.mibApp = mibApp;
    }

    /**
     * Validate check後、Apply(setup) method
     * <p>
     * SetupRequestによる設定リクエストのデータをvalidator Checkをして、問題がなければ設定を反映させる。
     * 
     * @param setupRequest SetupRequestクラスのデータ（setupリクエストの内容）
     * @return boolean スケジュールの更新があったかどうか
     * @throws IOException validateエラーが発生した場合
     */
    public Boolean validatedSetting(SetupRequest setupRequest) throws IOException {

        // Read before the request is validated; the @NotEmpty rule on type makes the whole-request
        // check below throw before the type comparisons further down could meet a null.
        String type = setupRequest.getType();

        // Factoryから作成
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        factory.close();

        log.info("Validated setup start : " + type);

        // setupRequest中のAnnotationチェック処理
        Set<ConstraintViolation<SetupRequest>> constraintViolationsAll = validator.validate(setupRequest);
        int errorCountAll = constraintViolationsAll.size();

        log.debug("setupRequest validate error count : " + errorCountAll);

        // Any violation of the annotations on SetupRequest, including those on list elements
        // marked @Valid, rejects the request before anything is stored.
        if (errorCountAll > 0) {
            ValidationError validationError = new ValidationError();
            validationError.showErrorDetails(constraintViolationsAll);
            throw new IOException("setupRequest Validator error. " + constraintViolationsAll);
        }

        // scheduleListのエラーチェック処理
        List<ReqScheduleList> scheduleList = setupRequest.getScheduleList();
        // A null or empty schedule list leaves the stored schedule list and the flag untouched.
        if (scheduleList != null && !scheduleList.isEmpty()) {

            log.debug("scheduleList Validation start : " + scheduleList);
            // The flag is an instance field set here and never reset, so it reports true for every
            // later call on this same instance.
            scheduleFlag = true;

            // スケジュール内の値をチェックする
            synchronized (scheduleList) {
                // All entries are checked before the list is stored, so one bad entry keeps the
                // whole list out.
                for (ReqScheduleList schedule : scheduleList) {
                    Set<ConstraintViolation<ReqScheduleList>> constraintViolations = validator.validate(schedule);

                    int errorCount = constraintViolations.size();

                    log.debug("scheduleList validate error count : " + errorCount);

                    if (errorCount > 0) {
                        ValidationError validationError = new ValidationError();
                        validationError.showErrorDetails(constraintViolations);
                        throw new IOException("scheduleList Validator error. " + constraintViolations);
                    }
                }
            }

            mibApp.getCustomData().setScheduleList(scheduleList);
            log.debug("Setting complete. [ScheduleList]" + mibApp.getCustomData().getScheduleList());
        }

        // discoveryConditionListのエラーチェック処理 ディスカバリの更新処理が存在する場合のみ取得
        List<ReqDiscoveryConditionList> discoveryConditionList = setupRequest.getDiscoveryConditionList();
        // Unlike the schedule list, an empty but non-null discovery list is still stored; only
        // null means no change.
        if (discoveryConditionList != null) {

            log.debug("discoveryConditionList Validation start : " + discoveryConditionList);

            synchronized (discoveryConditionList) {
                for (ReqDiscoveryConditionList discoveryCondition : discoveryConditionList) {
                    Set<ConstraintViolation<ReqDiscoveryConditionList>> constraintViolations = validator.validate(discoveryCondition);

                    int errorCount = constraintViolations.size();

                    log.debug("discoveryConditionList validate error count : " + errorCount);

                    if (errorCount > 0) {
                        ValidationError validationError = new ValidationError();
                        validationError.showErrorDetails(constraintViolations);
                        throw new IOException("discoveryConditionList Validator error. " + constraintViolations);
                    }

                }
            }

            // Stored only after every discovery entry has passed, and before the ignore list is
            // read.
            mibApp.getCustomData().setDiscoveryConditionList(discoveryConditionList);

            // ignoreListのエラー処理 discoveryConditionListがある場合のみ取得
            List<String> ignoreList = setupRequest.getIgnoreList();
            // The ignore list is only read when a discovery condition list is present; sent on its
            // own it is not stored.
            if (ignoreList != null) {
                log.debug("IgnoreList Validation start : " + ignoreList);
                mibApp.getCustomData().setIgnoreList(ignoreList);
            }

            log.debug("Setting complete. [discoveryConditionList]" + mibApp.getCustomData().getDiscoveryConditionList());
            log.debug("Setting complete. [ignoreList]" + mibApp.getCustomData().getIgnoreList());
        }

        // snmpSettingのエラーチェック処理 snmpの設定更新の処理が存在する場合のみ取得
        ReqSnmpSetting snmpSetting = setupRequest.getSnmpSetting();
        // A null SNMP setting keeps the stored one; a present one is checked as a single object
        // and stored only if it has no violations.
        if (snmpSetting != null) {

            log.debug("SnmpSetting Validation start : " + snmpSetting);
            Set<ConstraintViolation<ReqSnmpSetting>> constraintViolations = validator.validate(snmpSetting);

            int errorCount = constraintViolations.size();
            log.debug("snmpSetting validate error count : " + errorCount);

            if (errorCount > 0) {
                ValidationError validationError = new ValidationError();
                validationError.showErrorDetails(constraintViolations);
                throw new IOException("snmpSetting Validator error. " + constraintViolations);
            }

            mibApp.getCustomData().setSnmpSetting(snmpSetting);

            log.debug("Setting complete. [snmpSetting]" + mibApp.getCustomData().getSnmpSetting());
        }

        // deviceInfoListのエラーチェック処理
        TargetDeviceManager targetDeviceManager = new TargetDeviceManager(mibApp);
        QuickStatusUpdateRequest quickStatusUpdateRequest = new QuickStatusUpdateRequest(mibApp);
        // removeDevice takes the IDs from targetDevices and drops them from the quick-status list
        // before removing the devices; in this branch deviceInfoList is not read at all.
        if (type.equals("removeDevice")) {

            List<String> targetDevices = setupRequest.getTargetDevices();
            log.debug("targetDevices Validation start : " + targetDevices);

            // 即時更新リストの処理
            quickStatusUpdateRequest.removeTargetQuickStatusUpdate(targetDevices);

            // targetDeviceListの処理
            targetDeviceManager.removeDevice(targetDevices);

        } else {

            List<ReqDeviceInfoList> deviceInfoList = setupRequest.getDeviceInfoList();
            // deviceInfoList defaults to an empty list, so this is skipped only when the JSON sets
            // it to null; an empty list passes the loop and still reaches the type branches.
            if (deviceInfoList != null) {

                log.debug("deviceInfoList Validation start : " + deviceInfoList);

                for (ReqDeviceInfoList deviceInfo : deviceInfoList) {
                    Set<ConstraintViolation<ReqDeviceInfoList>> constraintViolations = validator.validate(deviceInfo);

                    int errorCount = constraintViolations.size();

                    log.debug("deviceInfoList validate error count : " + errorCount);

                    if (errorCount > 0) {
                        ValidationError validationError = new ValidationError();
                        validationError.showErrorDetails(constraintViolations);
                        throw new IOException("deviceInfoList Validator error. " + constraintViolations);
                    }
                }

                // setDevice and init call removeTargetQuickStatusUpdate with null, set the device
                // list, then add the new devices to the quick-status list; addDevice only adds to
                // both, and any other type validates the list but changes neither.
                if (type.equals("setDevice") || type.equals("init")) {
                    // 即時更新リストの処理
                    quickStatusUpdateRequest.removeTargetQuickStatusUpdate(null);

                    // targetDeviceListの処理
                    targetDeviceManager.setDevice(deviceInfoList);

                    // 即時更新リストの処理
                    quickStatusUpdateRequest.addTargetQuickStatusUpdate(deviceInfoList);
                } else if (type.equals("addDevice")) {
                    // targetDeviceListの処理
                    targetDeviceManager.addDevice(deviceInfoList);

                    // 即時更新リストの処理
                    quickStatusUpdateRequest.addTargetQuickStatusUpdate(deviceInfoList);
                }
            }

            log.debug("Setting complete. [deviceInfoList]" + mibApp.getCustomData().getDeviceInfoList());
        }

        // deviceTypeListのエラーチェック処理
        DeviceTypeManager deviceTypeManager = new DeviceTypeManager(mibApp);
        // contentEquals gives the same result as equals for a String argument. removeDeviceType
        // deletes by deviceTypeIdList and skips deviceTypeList; since that list defaults to empty,
        // a removeDeviceType request sending no IDs clears every device type.
        if (type.contentEquals("removeDeviceType")) {

            List<String> deviceTypeIdList = setupRequest.getDeviceTypeIdList();
            log.debug("Requested deviceTypeIdList Validation start : " + deviceTypeIdList);

            deviceTypeManager.removeDeviceType(deviceTypeIdList);

        } else {

            List<DeviceType> deviceTypeList = setupRequest.getDeviceTypeList();

            // 要求されたリスト自体の値にnullがあるのでリストで一度確認
            if (deviceTypeList != null && !deviceTypeList.isEmpty()) {
                
                log.debug("Requested deviceTypeList Validation start : " + deviceTypeList);

                // As with the other sections, every entry must pass before any device type is
                // applied.
                for (DeviceType deviceType : deviceTypeList) {
                    Set<ConstraintViolation<DeviceType>> constraintViolations = validator.validate(deviceType);

                    int errorCount = constraintViolations.size();

                    log.debug("deviceTypeList validate error count : " + errorCount);

                    if (errorCount > 0) {
                        ValidationError validationError = new ValidationError();
                        validationError.showErrorDetails(constraintViolations);
                        throw new IOException("deviceTypeList Validator error. " + constraintViolations);
                    }
                }

                // init and addDeviceType put every listed type; every other type, including
                // setDevice and addDevice, goes to setDeviceType, which only updates IDs already
                // stored. Example: type addDevice with deviceTypeList [T9] and no T9 stored leaves
                // the map unchanged.
                if (type.equals("init")) {
                    deviceTypeManager.initDeviceType(deviceTypeList);
                } else if (type.equals("addDeviceType")) {
                    deviceTypeManager.addDeviceType(deviceTypeList);
                } else {
                    deviceTypeManager.setDeviceType(deviceTypeList);
                }
            }

            log.debug("DeviceTypeList setting complete.");
        }
        log.info("return scheduleFlag : " + scheduleFlag);
        // Reports true if this instance has ever received a non-empty schedule list, not only in
        // this request.
        return scheduleFlag;
    }

}
