/*
 * Holds one discovery condition: PersonalityModule joins the specified addresses, the IPv4 ranges
 * and the broadcast answers, drops the ignore list and queries the rest with snmpSetting.
 */
package jp.co.welrirel.personalityModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Where to look for devices and how to ask them.
 */
@Data
public class DiscoverySetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> specifiedTarget = new ArrayList<>();

	private List<IpAddrRangeCondition> ipRangeList = new ArrayList<>();

	private Boolean localBroadcast = false;

	private List<String> broadcastIpList = new ArrayList<>();

	private List<String> ignoreList = new ArrayList<>();

	private SnmpSetting snmpSetting;
}
