/*
 * Gathers request, group and device IDs and a DOM document through setters, then hands them to a
 * comparison object built by getSecurityCompare; any value left unset is passed on as null.
 */
package srdm.cloud.tcoManager.util.compare.impl;

import org.w3c.dom.Document;

import srdm.cloud.tcoManager.util.compare.SecurityCompare;
import srdm.cloud.tcoManager.util.compare.SecurityCompareFactory;

/**
 * Gives the security comparison for a device snapshot: CRDefaultSecurityCompare, set up with the
 * request, group, device and the snapshot document held here.
 */
public class DefaultSecurityCompareFactory implements SecurityCompareFactory {

	private String requestId;

	private String groupId;

	private String deviceId;

	private Document soapSecurityDocument;

	@Override
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	@Override
	public String getRequestId() {
		return requestId;
	}

	@Override
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String getGroupId() {
		return groupId;
	}

	@Override
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public void setSoapSecurityDocument(Document document) {
		this.soapSecurityDocument = document;
	}

	@Override
	public Document getSoapSecurityDocument() {
		return soapSecurityDocument;
	}

	/**
	 * Builds a fresh instance on every call and copies the four current values into it, so setting
	 * a value afterwards changes only instances built by later calls.
	 */
	@Override
	public SecurityCompare getSecurityCompare() {
		SecurityCompare securityCompare = new CRDefaultSecurityCompare();
		securityCompare.setRequestId(requestId);
		securityCompare.setGroupId(groupId);
		securityCompare.setDeviceId(deviceId);
		securityCompare.setDocument(soapSecurityDocument);
		return securityCompare;
	}
}
