/*
 * Builds a DeviceStatusRequest for one target device under one schedule entry, copying identifiers
 * and address from the device and SMS properties from the schedule. The SNMP credential, retry and
 * timeout depend on the job type. quickUpdateStatus uses a fixed v1 credential with the app's v1
 * settings. Every other job type uses the device's own credential, with retry and timeout chosen
 * for its SNMP version from the app's SNMP setting.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.getter;

import java.io.IOException;
import java.util.Objects;

import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpCredential;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.dev.DeviceStatusRequest;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;

public class GetDeviceStatusRequest {

    private AgentApp mibApp = null;

    public GetDeviceStatusRequest(AgentApp mibApp) {
        this.mibApp = mibApp;
    }

    public DeviceStatusRequest getDeviceStatusRequest(ReqScheduleList schedule,
                                                      ReqDeviceInfoList targetDevice) throws IOException {
        DeviceStatusRequest deviceStatusReq = new DeviceStatusRequest();
        deviceStatusReq.setScheduleName(schedule.getScheduleName());
        deviceStatusReq.setMnsn(targetDevice.getMnsn());
        deviceStatusReq.setTargetSmsProperties(schedule.getTargetSmsProperties());
        deviceStatusReq.setTargetAddress(targetDevice.getTargetAddress());
        deviceStatusReq.setFamilyId(targetDevice.getFamilyId());

        // getJobType must be non-null since equals is called on it; for this job type the device's
        // own credential is ignored in favour of v1 with community "public".
        if (schedule.getJobType().equals("quickUpdateStatus")) {
            ReqSnmpCredential snmpCredential = new ReqSnmpCredential();
            snmpCredential.setSnmp("v1");
            snmpCredential.setCommunity("public");
            deviceStatusReq.setSnmpCredential(snmpCredential);
            deviceStatusReq.setRetry(mibApp.getCustomData().getSnmpSetting().getV1Retry());
            deviceStatusReq.setTimeout(mibApp.getCustomData().getSnmpSetting().getV1Timeout());
        } else {
            deviceStatusReq.setSnmpCredential(targetDevice.getSnmpCredential());
            // A missing app SNMP setting is reported as an IOException with no message, and no
            // request is returned.
            if (Objects.nonNull(mibApp.getCustomData().getSnmpSetting())) {
                // For example, a "v3" credential takes the v3 retry and timeout. Any value other
                // than "v1" or "v3" leaves retry and timeout unset, and a null version throws
                // NullPointerException.
                switch (targetDevice.getSnmpCredential().getSnmp()) {
                    case "v1":
                        deviceStatusReq.setRetry(mibApp.getCustomData().getSnmpSetting().getV1Retry());
                        deviceStatusReq.setTimeout(mibApp.getCustomData().getSnmpSetting().getV1Timeout());
                        break;
                    case "v3":
                        deviceStatusReq.setRetry(mibApp.getCustomData().getSnmpSetting().getV3Retry());
                        deviceStatusReq.setTimeout(mibApp.getCustomData().getSnmpSetting().getV3Timeout());
                        break;
                }
            } else {
                throw new IOException();
            }
        }
        return deviceStatusReq;
    }
}
