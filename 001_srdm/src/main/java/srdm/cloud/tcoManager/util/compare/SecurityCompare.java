/*
 * Declares a comparer that holds a DOM document, request, group and device identifiers, an untyped
 * option object and a SecurityCheck, with compare() as its single action; the three constants give
 * the high, medium and low security identifiers as strings "1" to "3".
 */
package srdm.cloud.tcoManager.util.compare;

import org.w3c.dom.Document;

import srdm.cloud.tcoManager.util.compare.dto.SecurityCheck;

public interface SecurityCompare {
	
	public static final String SECURITY_ID_HIGH = "1";
	public static final String SECURITY_ID_MEDIUM = "2";
	public static final String SECURITY_ID_LOW = "3";
	
	public void setDocument(Document document);
	public Document getDocument();
	public void setRequestId(String requestId);
	public String getRequestId();
	public void setGroupId(String groupId);
	public String getGroupId();
	public void setDeviceId(String deviceId);
	public String getDeviceId();
	public void setOption(Object option);
	public Object getOption();
	
	public SecurityCheck getSecurityCheck();
	public void setSecurityCheck(SecurityCheck securityCheck);
	
	public void compare();

}
