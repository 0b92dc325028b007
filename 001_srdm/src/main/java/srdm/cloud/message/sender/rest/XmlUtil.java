/*
 * Turns a JSON string into XML through SMSUtil, encoding the data first and switching escaping off
 * before output.
 */
package srdm.cloud.message.sender.rest;

import srdm.cloud.common.util.SMSUtil;

public class XmlUtil {
	private XmlUtil(){}
	public static String JSONtoXml(String sJson){
		String sRet = "";
		SMSUtil sm = new SMSUtil();
		sm.setJSONString(sJson);
		sm.dataEncode();		
		sm.escapeFlag = false;
		sRet = sm.putDataXML();
		return sRet;
	}
}
