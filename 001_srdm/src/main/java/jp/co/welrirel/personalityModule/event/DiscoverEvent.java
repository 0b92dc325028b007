package jp.co.welrirel.personalityModule.event;

import jp.co.welrirel.personalityModule.SnmpSetting;
import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;
import lombok.Data;

/**
 * A device found (or the end, or an error) of a discovery.
 */
@Data
public class DiscoverEvent {

	private int result;

	private SmsPropertiesAny smsProperties;

	/**
	 * The SNMP settings used for the device this event describes.
	 */
	private SnmpSetting snmpSetting;
}
