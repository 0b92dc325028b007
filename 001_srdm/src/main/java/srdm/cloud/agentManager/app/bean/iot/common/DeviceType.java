/*
 * Serializable settings for one device type: an ID plus two lists of SNMP counter definitions. In
 * the first list each counter is keyed by a counter ID, and in the second by a counter name. Every
 * entry pairs an OID with an SNMP request string. Lombok supplies getters, setters and toString
 * for the outer class and both nested classes.
 */
package srdm.cloud.agentManager.app.bean.iot.common;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubSubBaseDto;

@Setter
@Getter
@ToString
public class DeviceType extends PubSubBaseDto {
	private static final long serialVersionUID = 650860846877919325L;
	private String deviceTypeId;
	private List<OutputDeviceUsageSetting> outputDeviceUsageSettingList;
	private List<CustomSetting> customSettingList;

	@Setter
	@Getter
	@ToString
	public static class OutputDeviceUsageSetting extends PubSubBaseDto {
		private static final long serialVersionUID = 2101360982728025414L;
		private String counterId;
		private String oid;
		private String snmpRequest;

		/**
		 * This explicit constructor replaces the implicit no-arg one, so each entry is built with
		 * all three values supplied at once.
		 */
		public OutputDeviceUsageSetting(String counterId, String oid, String snmpRequest) {
			this.counterId = counterId;
			this.oid = oid;
			this.snmpRequest = snmpRequest;
		}
	}

	@Setter
	@Getter
	@ToString
	public static class CustomSetting extends PubSubBaseDto {
		private static final long serialVersionUID = -8628639749775409666L;
		private String counterName;
		private String oid;
		private String snmpRequest;

		/**
		 * As with OutputDeviceUsageSetting, the only constructor takes all three values;
		 * counterName takes the place of counterId.
		 */
		public CustomSetting(String counterName, String oid, String snmpRequest) {
			this.counterName = counterName;
			this.oid = oid;
			this.snmpRequest = snmpRequest;
		}
	}
}
