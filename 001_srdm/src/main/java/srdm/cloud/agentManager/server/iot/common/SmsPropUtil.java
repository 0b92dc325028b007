/*
 * Pulls values out of device JSON trees and maps schedule names to property lists. getMacAddress
 * picks a MAC address for an IP by linking the ipList entry to an ethernetList entry.
 * getDeviceAttribute finds a group's attribute by ID, and getSmsPropList returns a constant list
 * from IotConstants. The class keeps no instance state. Problems are logged and answered with an
 * empty string or a fallback list, not with exceptions.
 */
package srdm.cloud.agentManager.server.iot.common;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import srdm.cloud.common.mib.constants.IotConstants;

public class SmsPropUtil {
	private static final Logger log = Logger.getLogger(SmsPropUtil.class);

	// Get most similar macAddress of target IpAddress.
	public String getMacAddress(JsonNode node, String ipAddress) {
		String macAddress = "";
		if(node == null) {
			log.error("getMacAddress: No deviceNode.");
			return macAddress;
		}
		if(ipAddress == null || ipAddress.trim().length() == 0) {
			log.error("getMacAddress: No IP Address.");
			return macAddress;
		}

		// Both lists must exist as arrays; if either is missing or has the wrong shape, the empty
		// string is returned.
		JsonNode ipListNode = node.at("/interface/ipList/LIST");
		if(ipListNode.isMissingNode()) {
			log.error("getMacAddress: [" + ipAddress + "] No ipList/LIST node. node=" + node);
			return macAddress;
		}
		if(!ipListNode.isArray()) {
			log.error("getMacAddress: [" + ipAddress + "] ipList/LIST not array. node=" + node);
			return macAddress;
		}
		List<JsonNode> ipList = new ArrayList<>();
		for(JsonNode ip:ipListNode) {
			ipList.add(ip);
		}
		JsonNode ethListNode = node.at("/interface/ethernetList/LIST");
		if(ethListNode.isMissingNode()) {
			log.error("getMacAddress: [" + ipAddress + "] No ethernetList/LIST[] node. node=" + node);
			return macAddress;
		}
		if(!ethListNode.isArray()) {
			log.error("getMacAddress: [" + ipAddress + "] ethernetList/LIST[] not array. node=" + node);
			return macAddress;
		}
		List<JsonNode> ethList = new ArrayList<>();
		for(JsonNode eth:ethListNode) {
			ethList.add(eth);
		}
		String ethernetId = null;				// this is an option value.
		// Only the first ipList entry whose address equals the IP exactly is used; its ethernetId
		// may be blank, which is treated as absent.
		for(JsonNode jn:ipList) {
			if(jn == null) {
				continue;
			}
			String address = jn.at("/ip/address").textValue();
			if(!ipAddress.equals(address)) {
				continue;
			}
			ethernetId = jn.at("/ip/ethernetId").textValue();
			if(ethernetId == null || ethernetId.trim().length() == 0) {
				ethernetId = null;
			}
			break;
		}
		if(ethernetId == null) {
			log.info("getMacAddress: [" + ipAddress + "] No ethernetId found.");
		}
		// bFirst lets the first entry with a non-blank address be adopted whatever its id, as a
		// fallback; after that, only entries whose id equals ethernetId are looked at. Example:
		// entries {id "1", A} and {id "2", B} with ethernetId "2" give B; with ethernetId "3" they
		// give A.
		boolean bFirst = true;
		boolean bFound = false;
		for(JsonNode jn:ethList) {
			if(jn == null) {
				continue;
			}
			String id = jn.at("/ethernet/id").textValue();
			if(!bFirst && (ethernetId != null && !ethernetId.equals(id))) {
				continue;
			}
			String address = jn.at("/ethernet/address").textValue();
			if(address != null && address.trim().length() > 0) {
				macAddress = address;
				// With no ethernetId, the first non-blank address is final.
				if(ethernetId == null) {
					break;
				}
				if(ethernetId.equals(id)) {
					bFound = true;
					break;
				}
				bFirst = false;
			}
		}
		// bFound stays false both when no address was found and when only the fallback was
		// adopted, which is why the two cases are told apart here.
		if(bFound == false) {
			if(macAddress.trim().length() == 0) {
				log.error("getMacAddress: [" + ipAddress + "] No macAddress found.");
			} else {
				log.info("getMacAddress: [" + ipAddress + "] Adopted address is: " + macAddress);
			}
		}

		return macAddress;
	}

	/**
	 * deviceNode must not be null. groupId is compared as text, so the stored group ID must be a
	 * JSON string; a numeric node's textValue is null and never matches. The empty string is
	 * returned when nothing matches.
	 */
	public String getDeviceAttribute(JsonNode deviceNode, long groupId) {
		String attr = "";

		JsonNode groupTreeList = deviceNode.at("/device/groupTreeList/e");
		if(groupTreeList.isArray()) {
			for(JsonNode groupTree:groupTreeList) {
				JsonNode groupList = groupTree.at("/groupTree/groupList/e");
				if(groupList.isArray()) {
					for(JsonNode group : groupList) {
						String grpId = group.at("/group/groupId").textValue();
						if(String.valueOf(groupId).equals(grpId)) {
							attr = group.at("/group/deviceAttribute").textValue();
							// This break leaves only the inner loop, so if the group appears in
							// several group trees, the attribute from the last one is returned.
							break;
						}
					}
				}
			}
		}
		return attr;
	}

	/**
	 * scheduleName must not be null, since a switch on a null String throws. The list object held
	 * in IotConstants is returned itself, not a copy.
	 */
	public List<String> getSmsPropList(String scheduleName) {
		List<String> list = null;
		switch(scheduleName) {
			case "discovery":
				list = IotConstants.SmsProperty.DiscoveryList;
				break;
			case "deviceStatus":
				list = IotConstants.SmsProperty.DeviceStatusList;
				break;
			case "deviceInfo":
			// "deviceInfo" and "manualUpdate" share the same list.
			case "manualUpdate":
				list = IotConstants.SmsProperty.DeviceInfoList;
				break;
			case "basicUpdate":
				list = IotConstants.SmsProperty.BasicUpdateList;
				break;
			case "suppliesUpdate":
				list = IotConstants.SmsProperty.SuppliesUpdateList;
				break;
			case "counterUpdate":
				list = IotConstants.SmsProperty.CounterUpdateList;
				break;
			case "quickStatusUpdate":
				list = IotConstants.SmsProperty.QuickStatusUpdateList;
				break;
			default:
				log.error("getSmsPropList: Unknown scheduleName. [" + scheduleName + "]");
				// Unknown names are logged but still get the device-info list.
				list = IotConstants.SmsProperty.DeviceInfoList;
				break;
		}
		return list;
	}
}
