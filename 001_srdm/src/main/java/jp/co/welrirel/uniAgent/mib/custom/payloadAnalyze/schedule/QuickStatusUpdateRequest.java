/*
 * Drives the quick status update, a status scan kept by the shared DeviceStatusScan in the app's
 * custom data. When run, it finds each schedule list whose job type is "quickUpdateStatus" and
 * builds a StatusScanSetting from that list's first schedule. It then starts the scan with a
 * listener bound to this schedule name. The add and remove methods turn device info entries into
 * ScanTarget objects carrying this object's SNMP setting and add them to, or remove them from, the
 * same scan. The shared schedule and device lists are read inside synchronized blocks on the list
 * objects.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.personalityModule.PersonalityModuleException;
import jp.co.welrirel.personalityModule.ScanTarget;
import jp.co.welrirel.personalityModule.SnmpSetting;
import jp.co.welrirel.personalityModule.StatusScanSetting;
import jp.co.welrirel.personalityModule.event.DeviceStatusScanListener;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqSchedule;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.listener.DeviceStatusScanListenerImpl;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.getter.GetStatusScanSetting;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Update status schedule request class<br>
 * Make a request to the PersonalityModule.
 *
 */
public class QuickStatusUpdateRequest implements Runnable {

    /** ログ出力 */
    private static final Logger log = LogManager.getLogger(QuickStatusUpdateRequest.class);

    /** SnmpSetting */
    private SnmpSetting snmpSetting = new SnmpSetting();

    /** アプリ */
    private AgentApp app;

    /** スケジューラ用 ScheduleName */
    private String scheduleName;

    /**
     * constructor
     *
     * @param app          AgentApp
     */
    public QuickStatusUpdateRequest(AgentApp app) {
        this.app = app;
        // Targets always use SNMP v1 with community "public".
        snmpSetting.setSnmp("v1");
        snmpSetting.setCommunity("public");
        // Retry and timeout are copied from the configured v1 values only when an SNMP setting
        // exists; otherwise they stay as a new SnmpSetting has them.
        if (app.getCustomData().getSnmpSetting() != null) {
            snmpSetting.setRetry(app.getCustomData().getSnmpSetting().getV1Retry());
            snmpSetting.setTimeout(app.getCustomData().getSnmpSetting().getV1Timeout());
        }
    }

    /**
     * constructor
     *
     * @param app          AgentApp
     * @param scheduleName    String
     */
    public QuickStatusUpdateRequest(AgentApp app, String scheduleName) {
        this.app = app;
        this.scheduleName = scheduleName;
    }

    @Override
    public void run() {
        startQuickStatusUpdate();
    }

    /**
     * Start the one-time update function.
     *
     */
    public void startQuickStatusUpdate() {
        // One listener is shared by every scan this call starts.
        DeviceStatusScanListener scanListener = new DeviceStatusScanListenerImpl(app, scheduleName);

        log.info("--- quickUpdateStatus --- start.");
        if (app.getCustomData().getScheduleList() != null) {
            List<ReqScheduleList> scheduleList = app.getCustomData().getScheduleList();
            // The schedule list is locked for the whole walk, including the startStatusScan calls,
            // so other threads that lock this list wait until every matching entry is handled.
            synchronized (scheduleList) {
                for (ReqScheduleList reqScheduleList : scheduleList) {
                    // Lists with a null schedule, or with any other job type, are skipped.
                    if ((reqScheduleList.getSchedule() != null) && reqScheduleList.getJobType().equals("quickUpdateStatus")) {
                        // Only the first ReqSchedule of each matching list is used. With three
                        // schedules, the first starts a scan and the other two each log "multiple
                        // schedules".
                        boolean oneSchedule = true;
                        for (ReqSchedule reqSchedule : reqScheduleList.getSchedule()) {
                            if (oneSchedule) {
                                oneSchedule = false;
                                GetStatusScanSetting getStatusScanSetting = new GetStatusScanSetting(app);
                                StatusScanSetting scanSetting = getStatusScanSetting
                                    .getStatusScanSetting(reqSchedule);
                                // An empty target list is only warned about; the scan is still
                                // started.
                                if (scanSetting.getTargetDevices().size() < 1) {
                                    log.warn("TargetDevices has no items.");

                                }
                                try {
                                    app.getCustomData().getDeviceStatusScan()
                                        .startStatusScan(scanSetting, scanListener);

                                } catch (PersonalityModuleException pmExc) {
                                    log.error("--- quickUpdateStatus --- startStatusScan error : ", pmExc);
                                } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
                                    log.error("--- quickUpdateStatus --- startStatusScan error : ", e);
                                }
                            } else {
                                log.warn("--- quickUpdateStatus --- multiple schedules.");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Add the device to be monitored for the single-shot update function.
     *
     * @param deviceInfoList List<ReqDeviceInfoList>
     */
    public void addTargetQuickStatusUpdate(List<ReqDeviceInfoList> deviceInfoList) {

        log.info("--- quickUpdateStatus --- addDevices.");
        // A null list does nothing; an empty list logs the start message and nothing more.
        if (deviceInfoList != null) {
            ScanTarget scanTarget = new ScanTarget();
            for (ReqDeviceInfoList targetDevice : deviceInfoList) {
                scanTarget.setAddress(targetDevice.getTargetAddress());
                scanTarget.setOnline(targetDevice.getOnline());
                scanTarget.setStatusRawValue(targetDevice.getStatusRawValue());
                scanTarget.setTargetId(targetDevice.getMnsn());
                scanTarget.setSnmpSetting(snmpSetting);
                log.debug("--- quickUpdateStatus --- [targetDevice]" + scanTarget.getAddress());
                // A false result is logged, and the loop goes on with the next device.
                boolean result = app.getCustomData().getDeviceStatusScan().addScanTarget(scanTarget);
                if (!result) {
                    log.error("--- quickUpdateStatus --- addScanTarget() error.");
                }
            }
        }
    }

    /**
     * Remove the device to be monitored for the single-shot update function.
     *
     * @param deviceList List<String>
     */
    public void removeTargetQuickStatusUpdate(List<String> deviceList) {

        log.info("--- quickUpdateStatus --- removeDevices.");
        log.debug("--- quickUpdateStatus --- [deviceList]" + deviceList);
        // Devices to remove are collected by mnsn. With deviceList ["A","B"] and device info
        // entries A, B and C, entries A and B are removed. If an mnsn appears twice in deviceList,
        // its entry is collected twice.
        List<ReqDeviceInfoList> targetDeviceList = new ArrayList<ReqDeviceInfoList>();

        if (deviceList != null && deviceList.size() >= 1) {
            for (String mnsn : deviceList) {

                // The shared device list is fetched again for each mnsn and locked only while it
                // is scanned.
                List<ReqDeviceInfoList> deviceInfoList = app.getCustomData().getDeviceInfoList();

                synchronized (deviceInfoList) {
                    for (ReqDeviceInfoList targetDevice : deviceInfoList) {
                        if (targetDevice.getMnsn().equals(mnsn)) {
                            targetDeviceList.add(targetDevice);
                        }
                    }
                }
            }
        } else {

            // A null or empty deviceList means every device in the shared device info list is
            // removed from the scan.
            targetDeviceList = app.getCustomData().getDeviceInfoList();
        }

        log.debug("--- quickUpdateStatus --- [targetDeviceList]" + targetDeviceList);

        // Nothing is removed when the collected list is null or empty.
        if (targetDeviceList != null && targetDeviceList.size() > 0) {
            // Create an [ScanTarget] for each target device in the list and remove it from the status scan.
            for (ReqDeviceInfoList targetDevice : targetDeviceList) {
                // Each target is built from the same fields, and with the same SNMP setting, as in
                // addTargetQuickStatusUpdate.
                ScanTarget scanTarget = new ScanTarget();
                scanTarget.setAddress(targetDevice.getTargetAddress());
                scanTarget.setOnline(targetDevice.getOnline());
                scanTarget.setStatusRawValue(targetDevice.getStatusRawValue());
                scanTarget.setTargetId(targetDevice.getMnsn());
                scanTarget.setSnmpSetting(snmpSetting);
                log.debug("--- quickUpdateStatus --- [targetDevice]" + scanTarget.getAddress());

                boolean result = app.getCustomData().getDeviceStatusScan()
                    .removeScanTarget(scanTarget);
                // A failed removal is logged, and the loop goes on with the next device.
                if (!result) {
                    log.error("--- quickUpdateStatus --- removeScanTarget() error.");
                }
            }
        }
    }

}
