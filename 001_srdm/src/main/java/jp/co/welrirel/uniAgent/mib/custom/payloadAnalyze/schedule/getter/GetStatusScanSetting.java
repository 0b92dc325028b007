/*
 * Builds a StatusScanSetting from one ReqSchedule entry, taking the interval, an expire time from
 * the end timestamp, and one scan target per device in the app's device info list. All targets
 * share a single SnmpSetting object that uses v1 with community "public" and the app's v1 retry
 * and timeout.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.getter;

import java.time.format.DateTimeFormatter;
import java.util.List;

import jp.co.welrirel.personalityModule.ScanTarget;
import jp.co.welrirel.personalityModule.SnmpSetting;
import jp.co.welrirel.personalityModule.StatusScanSetting;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqSchedule;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetStatusScanSetting {
    private static final Logger log = LogManager.getLogger(GetStatusScanSetting.class);

    static final String LOCAL1_TIMEZONE = "Etc/GMT-9";
    static final String DEFAULT_TIMEZONE = "UTC";
    static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SSS");

    private AgentApp mibApp = null;

    public GetStatusScanSetting(AgentApp mibApp) {
        this.mibApp = mibApp;
    }

    
    public StatusScanSetting getStatusScanSetting(ReqSchedule reqSchedule) {

        StatusScanSetting scanSetting = new StatusScanSetting();

        scanSetting.setInterval(reqSchedule.getInterval());
        log.debug("[Interval]" + scanSetting.getInterval());

        // For example, an end timestamp of 0 or a negative value gives an expire time of 0L, while
        // a positive value is copied unchanged.
        if (reqSchedule.getEndTimestamp() > 0) {
            scanSetting.setExpireTime(reqSchedule.getEndTimestamp());
        } else {
            scanSetting.setExpireTime(0L);

        }
        log.debug("[ExpireTime]" + scanSetting.getExpireTime());

        SnmpSetting snmpSetting = new SnmpSetting();
        snmpSetting.setSnmp("v1");
        snmpSetting.setCommunity("public");
        snmpSetting.setRetry(mibApp.getCustomData().getSnmpSetting().getV1Retry());
        snmpSetting.setTimeout(mibApp.getCustomData().getSnmpSetting().getV1Timeout());
        log.debug("[snmpSetting] Retry : " + snmpSetting.getRetry() + " / Timeout : " + snmpSetting.getTimeout());

        if (mibApp.getCustomData().getDeviceInfoList() != null) {
            List<ReqDeviceInfoList> deviceInfoList = mibApp.getCustomData().getDeviceInfoList();
            // Holds the device list's monitor so that code synchronizing on the same list cannot
            // change it while targets are built from it.
            synchronized(deviceInfoList) {
		            for(final ReqDeviceInfoList targetDevice : deviceInfoList) {

		                ScanTarget scanTarget = new ScanTarget();
		                scanTarget.setAddress(targetDevice.getTargetAddress());
		                log.debug("[targetDevice]" + scanTarget.getAddress());

		                scanTarget.setOnline(targetDevice.getOnline());
		                scanTarget.setStatusRawValue(targetDevice.getStatusRawValue());
		                scanTarget.setTargetId(targetDevice.getMnsn());
		                // The same SnmpSetting instance is set on every target, so a change made
		                // through one target shows on all targets of this setting.
		                scanTarget.setSnmpSetting(snmpSetting);

		                // Targets go into the list returned by the new setting's getTargetDevices;
		                // a null device list leaves no targets.
		                scanSetting.getTargetDevices().add(scanTarget);
		            }
            }
        }
        return scanSetting;
    }
}
