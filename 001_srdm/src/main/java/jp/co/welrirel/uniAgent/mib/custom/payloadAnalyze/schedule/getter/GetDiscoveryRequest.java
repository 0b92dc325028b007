/*
 * Builds a DiscoveryRequest from the discovery conditions held in the app's custom data. Each
 * condition becomes a DiscoverySetting carrying its specified target, IP ranges, broadcast
 * options, the shared ignore list and an SnmpSetting. The SnmpSetting copies the condition's
 * credential fields and adds the retry and timeout for its version from the app's SNMP setting. A
 * condition without a credential, or a missing app SNMP setting, aborts the whole build with
 * IOException. When the condition list is null, the request gets no setting list but still gets
 * the ignore list.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.getter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.welrirel.personalityModule.DiscoverySetting;
import jp.co.welrirel.personalityModule.IpAddrRangeCondition;
import jp.co.welrirel.personalityModule.SnmpSetting;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpCredential;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpSetting;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.DiscoveryRequest;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.ReqDiscoveryConditionList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.ReqIpAddrRangeCond;

public class GetDiscoveryRequest {

    private AgentApp mibApp = null;

    public GetDiscoveryRequest(AgentApp mibApp) {
        this.mibApp = mibApp;
    }

    public DiscoveryRequest getDiscoveryRequest(ReqScheduleList schedule) throws IOException {

        DiscoveryRequest discoveryRequest = new DiscoveryRequest();

        discoveryRequest.setTargetSmsProperties(schedule.getTargetSmsProperties());

        List<DiscoverySetting> discoverSettingList = new ArrayList<DiscoverySetting>();
        List<ReqDiscoveryConditionList> discoveryConditionList = mibApp.getCustomData().getDiscoveryConditionList();
        if(Objects.nonNull(discoveryConditionList)) {
			// Holds the list's monitor so that code synchronizing on the same list cannot change
			// it during the walk.
			synchronized (discoveryConditionList) {

				for (final ReqDiscoveryConditionList discCond : discoveryConditionList) {
					// DiscoverySetting設定
					DiscoverySetting discoverySetting = new DiscoverySetting();

					discoverySetting.setSpecifiedTarget(discCond.getSpecifiedTarget());

					// A null range list adds nothing; ranges go into the list returned by the new
					// setting's getIpRangeList.
					if (Objects.nonNull(discCond.getIpRangeList())) {
						for (final ReqIpAddrRangeCond reqIpRang : discCond.getIpRangeList()) {
							IpAddrRangeCondition ipAddrRangeCondition = new IpAddrRangeCondition();
							ipAddrRangeCondition.setStartIpAddress(reqIpRang.getStartIpAddress());
							ipAddrRangeCondition.setEndIpAddress(reqIpRang.getEndIpAddress());
							discoverySetting.getIpRangeList().add(ipAddrRangeCondition);
						}
					}

					discoverySetting.setLocalBroadcast(discCond.getLocalBroadcast());
					discoverySetting.setBroadcastIpList(discCond.getBroadcastIpList());
					// Every setting gets the same ignore list from custom data, and the request
					// itself gets it again after the loop.
					discoverySetting.setIgnoreList(mibApp.getCustomData().getIgnoreList());

					if (Objects.nonNull(discCond.getSnmpCredential())) {
						ReqSnmpCredential credential = discCond.getSnmpCredential();
						SnmpSetting snmp = new SnmpSetting();
						snmp.setSnmp(credential.getSnmp());
						snmp.setCommunity(credential.getCommunity());
						snmp.setContextName(credential.getContextName());
						snmp.setUserName(credential.getUserName());
						snmp.setSecurityAuthKey(credential.getSecurityAuthKey());
						snmp.setSecurityAuthType(credential.getSecurityAuthType());
						snmp.setSecurityPrivKey(credential.getSecurityPrivKey());
						snmp.setSecurityPrivType(credential.getSecurityPrivType());

						ReqSnmpSetting snmpSetting = mibApp.getCustomData().getSnmpSetting();
						if (Objects.isNull(snmpSetting)) {
							throw new IOException();
						}
						// A version other than "v1" or "v3" leaves retry and timeout unset, and a
						// null version throws NullPointerException.
						switch (snmp.getSnmp()) {
							case "v1":
								snmp.setRetry(snmpSetting.getV1Retry());
								snmp.setTimeout(snmpSetting.getV1Timeout());
								break;
							case "v3":
								snmp.setRetry(snmpSetting.getV3Retry());
								snmp.setTimeout(snmpSetting.getV3Timeout());
								break;
						}
						discoverySetting.setSnmpSetting(snmp);

						// A setting is added only after its SNMP part is built. A throw on a later
						// condition discards every setting built so far, because the request is
						// never returned.
						discoverSettingList.add(discoverySetting);
					} else {
						throw new IOException();
					}
				}
			}
            discoveryRequest.setDiscoverSettingList(discoverSettingList);
        }
        discoveryRequest.setIgnoreList(mibApp.getCustomData().getIgnoreList());
        return discoveryRequest;
    }
}
