/*
 * Declares a factory that is given request, group and device identifiers plus a SOAP security DOM
 * document, and hands out a SecurityCompare.
 */
package srdm.cloud.tcoManager.util.compare;

import org.w3c.dom.Document;

public interface SecurityCompareFactory {

	public void setRequestId(String requestId);
	public String getRequestId();
	public void setGroupId(String groupId);
	public String getGroupId();
	public void setDeviceId(String deviceId);
	public String getDeviceId();
	public void setSoapSecurityDocument(Document document);
	public Document getSoapSecurityDocument();

	public SecurityCompare getSecurityCompare();
	
}
