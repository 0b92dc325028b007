/*
 * Tells device discovery where to look: explicit targets, start/end IP ranges, a local-broadcast
 * switch, extra broadcast addresses and the SNMP credential to use.
 */
package srdm.cloud.agentManager.app.bean.iot.common;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.base.PubSubBaseDto;

@Setter
@Getter
@ToString
public class DiscoveryCondition extends PubSubBaseDto {
	private static final long serialVersionUID = -8091876872917217910L;
	private List<String> specifiedTarget;
	private List<IpRange> ipRangeList;
	/**
	 * Boxed Boolean, so an unset value stays null and is distinct from false.
	 */
	private Boolean localBroadcast;
	private List<String> broadcastIpList;
	private SnmpCredential snmpCredential;

	@Setter
	@Getter
	@ToString
	public static class IpRange extends PubDto {
		private static final long serialVersionUID = 2691452139351522739L;
		private String startIpAddress;
		private String endIpAddress;

		/**
		 * Both ends are stored as the strings given. No format or ordering check is made here.
		 */
		public IpRange(String startIpAddress, String endIpAddress) {
			this.startIpAddress = startIpAddress;
			this.endIpAddress = endIpAddress;
		}
	}
}
