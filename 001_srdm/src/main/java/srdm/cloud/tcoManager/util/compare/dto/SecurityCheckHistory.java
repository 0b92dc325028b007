/*
 * Holds one mutable check record for a device, with timestamps, identifiers, model and IP address,
 * result flags, option and operation strings, and a list of SecurityCheckHistoryDetail entries.
 * Callers fill it through the setters and then serialize it by one of two paths. toXml builds a
 * string of sibling elements with the details under detailList, delegating each entry to the
 * detail's own toXml. toJson builds a DBDocument with the same core fields plus applyResult,
 * securityOption and an optional ipNumber, again delegating each detail. The two outputs therefore
 * do not carry identical fields, so a consumer must read the form it was written in.
 */
package srdm.cloud.tcoManager.util.compare.dto;

import com.srdm.mongodb.DBDocument;

import java.util.ArrayList;
import java.util.List;

import srdm.cloud.tcoManager.util.DBFilterUtil;
import srdm.cloud.tcoManager.util.StringUtil;

public class SecurityCheckHistory {

	/**
	 * Timestamps and checkDateTime default to 0 and are written as they are, so an unset value
	 * appears as 0 in both outputs.
	 */
	private long		createTimestamp	= 0;
	private long		updateTimestamp	= 0;
	private String		logId			= null;
	private String		deviceId		= null;
	private String		groupId			= null;
	private String		modelName		= null;
	private String		ipAddress		= null;
	private String		applyResult;
	private long		checkDateTime	= 0;
	/**
	 * difference starts true and compareResult starts false, so a record whose flags are never set
	 * reports a difference and a false comparison.
	 */
	private boolean		difference		= true;
	private boolean		compareResult	= false;
	private String		securityOption;
	private String		operation;	
	private List<SecurityCheckHistoryDetail> securityCheckHistoryDetails;	
	
	public SecurityCheckHistory() {
		this.applyResult				= null;
		this.securityOption				= null;
		this.operation					= null;
		// Starting with an empty list lets toXml and toJson run on a fresh record without any
		// detail being added.
		this.securityCheckHistoryDetails= new ArrayList<SecurityCheckHistoryDetail>();
	}

	public long getCreateTimestamp() {
		return createTimestamp;
	}

	public void setCreateTimestamp(long createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public long getUpdateTimestamp() {
		return updateTimestamp;
	}

	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getApplyResult() {
		return applyResult;
	}

	public void setApplyResult(String res) {
		this.applyResult = res;
	}

	public long getCheckDateTime() {
		return checkDateTime;
	}

	public void setCheckDateTime(long checkDateTime) {
		this.checkDateTime = checkDateTime;
	}

	public boolean isDifference() {
		return difference;
	}

	public void setDifference(boolean difference) {
		this.difference = difference;
	}

	public boolean isCompareResult() {
		return compareResult;
	}

	public void setCompareResult(boolean compareResult) {
		this.compareResult = compareResult;
	}

	public String getSecurityOption() {
		return securityOption;
	}

	public void setSecurityOption(String securityOption) {
		this.securityOption = securityOption;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String res) {
		this.operation = res;
	}

	public List<SecurityCheckHistoryDetail> getSecurityCheckHistoryDetails() {
		return securityCheckHistoryDetails;
	}

	/**
	 * The given list is stored by reference, not copied, so later changes to the caller's list
	 * show up here; toXml iterates it without a null check, so it must not be null when toXml
	 * runs.
	 */
	public void setSecurityCheckHistoryDetails(List<SecurityCheckHistoryDetail> securityCheckHistoryDetails) {
		this.securityCheckHistoryDetails = securityCheckHistoryDetails;
	}

	/**
	 * applyResult and securityOption are not written here; only toJson includes them.
	 */
	public String toXml() {
		StringBuffer toXml = new StringBuffer("");
		
		toXml.append("<createTimestamp>").append(createTimestamp).append("</createTimestamp>");
		toXml.append("<updateTimestamp>").append(updateTimestamp).append("</updateTimestamp>");
		toXml.append("<logId>").append(StringUtil.emptyString(logId)).append("</logId>");
		toXml.append("<deviceId>").append(StringUtil.emptyString(deviceId)).append("</deviceId>");
		toXml.append("<groupId>").append(StringUtil.emptyString(groupId)).append("</groupId>");
		toXml.append("<modelName>").append(StringUtil.emptyString(modelName)).append("</modelName>");
		toXml.append("<ipAddress>").append(StringUtil.emptyString(ipAddress)).append("</ipAddress>");
		// The element is spelled checkDatetime with a lowercase t, which differs from the field
		// name; the JSON key uses the same spelling.
		toXml.append("<checkDatetime>").append(checkDateTime).append("</checkDatetime>");
		toXml.append("<difference>").append(String.valueOf(difference)).append("</difference>");
		toXml.append("<compareResult>").append(String.valueOf(compareResult)).append("</compareResult>");
		// operation goes through String.valueOf, so a null operation is written as the text null,
		// unlike the string fields above that pass through StringUtil.emptyString.
		toXml.append("<operation>").append(String.valueOf(operation)).append("</operation>"); 

		// Each detail's elements are wrapped in a detail element; an empty list yields an empty
		// detailList element.
		toXml.append("<detailList>");
		for (SecurityCheckHistoryDetail securityCheckHistoryDetail : securityCheckHistoryDetails) {
			toXml.append("<detail>");
			toXml.append(securityCheckHistoryDetail.toXml());
			toXml.append("</detail>");
		}
		toXml.append("</detailList>");

		return toXml.toString();
	}

	/**
	 * Every field is always written; only the numeric ipNumber needs ipAddress to be non-null.
	 */
	public DBDocument toJson() {
		// 보안점검이력 객체 초기화
		DBDocument securityCheckHistoryObj = new DBDocument();
		securityCheckHistoryObj.put("createTimestamp", Long.valueOf(this.createTimestamp));
		securityCheckHistoryObj.put("updateTimestamp", Long.valueOf(this.updateTimestamp));
		securityCheckHistoryObj.put("logId", StringUtil.emptyString(this.logId));
		securityCheckHistoryObj.put("deviceId", StringUtil.emptyString(this.deviceId));
		securityCheckHistoryObj.put("groupId", StringUtil.emptyString(this.groupId));
		securityCheckHistoryObj.put("modelName", StringUtil.emptyString(this.modelName));
		securityCheckHistoryObj.put("ipAddress", StringUtil.emptyString(this.ipAddress));
		if (ipAddress != null) {
			securityCheckHistoryObj.put("ipNumber", Long.valueOf(DBFilterUtil.strAdrToLong(this.ipAddress)));
		}
		securityCheckHistoryObj.put("checkDatetime", Long.valueOf(this.checkDateTime));
		securityCheckHistoryObj.put("difference", String.valueOf(this.difference));
		securityCheckHistoryObj.put("compareResult", String.valueOf(this.compareResult));
		// applyResult goes through String.valueOf, so null becomes the string null, while
		// securityOption and operation on the next lines are stored as they are, possibly null.
		securityCheckHistoryObj.put("applyResult", String.valueOf(applyResult));
		securityCheckHistoryObj.put("securityOption", securityOption);
		securityCheckHistoryObj.put("operation", operation);
		
		// 보안점검 상세이력 리스트 초기화
		List<DBDocument> detailList = new ArrayList<DBDocument>();
		// i always equals detailList's current size, so add(i++, ...) appends in order; for
		// example the third detail goes to index 2.
		int i = 0;
		// A null or empty detail list still produces a detailList key, holding an empty list
		// rather than being left out.
		if (securityCheckHistoryDetails != null && securityCheckHistoryDetails.size() > 0) {
			for (SecurityCheckHistoryDetail securityCheckHistoryDetail : securityCheckHistoryDetails) {
				// 보안점검 상세이력 객체 초기화
				DBDocument detailObj = securityCheckHistoryDetail.toJson();
				detailList.add(i++, detailObj);
			}
		}
		securityCheckHistoryObj.put("detailList", detailList);// 보안점검이력 객체에 보안점검 상세이력 리스트 삽입
		return securityCheckHistoryObj;

	}

}
