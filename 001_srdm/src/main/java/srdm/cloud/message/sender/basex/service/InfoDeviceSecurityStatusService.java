/*
 * Queries the device collection for devices whose alert status is 1 and turns each match into an
 * AlertDevice through XStream. Each query result is a JSON string; the loop flattens the nested
 * group, name and id fields into a small JSON object per device and collects them in an array.
 * That array is converted to XML with XmlUtil, control characters are stripped, the array-item
 * tags are rewritten, and fromXml parses the text. fetchAlertDevices restricts the match to given
 * device ids and reads friendlyName; fetchAllAlertDevices takes every alerting device and reads
 * lastCheckDate. Query and parsing failures inside the try blocks surface as
 * SrdmDataAccessException.
 */
package srdm.cloud.message.sender.basex.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.message.properties.PropertyConfig;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertDevice;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertDeviceList;
import srdm.cloud.message.sender.rest.XmlUtil;
import srdm.common.exception.SrdmDataAccessException;

public class InfoDeviceSecurityStatusService {
	
	 private static Logger log = Logger.getLogger(InfoDeviceSecurityStatusService.class);
	 private PropertyConfig propertyConfig;
	

	 public InfoDeviceSecurityStatusService(PropertyConfig propertyConfig) {
	        this.propertyConfig = propertyConfig;
	 }
	
	/**
	 * A null result from fetchAlertDevices becomes an empty list, so callers never receive null
	 * here.
	 */
	public List<AlertDevice> getAlertDevices(final String devices) throws SrdmDataAccessException {
        AlertDeviceList alertDeviceList = fetchAlertDevices(devices);
        if (alertDeviceList != null) {
            return alertDeviceList.getAlertDeviceList();
        }
        return Collections.emptyList();
   }
	
  /**
   * Expects a bracketed, comma-separated id list: "[a1, b2]" loses its brackets, splits into "a1"
   * and " b2", and trimming gives ["a1", "b2"] for the $in filter. A null devices string throws
   * NullPointerException before the try block, so it is not wrapped.
   */
  public AlertDeviceList fetchAlertDevices(final String devices) throws SrdmDataAccessException {
	     
	    String localDevices = devices;
	    	
	    //get deviceId
		localDevices = localDevices.replace("[", "");
		localDevices = localDevices.replace("]", "");
		log.info(" localDevices " + localDevices);
		
		// Splitting an empty string yields one empty element, so "[]" queries for deviceId ""
		// rather than for no ids.
		String[] tempDevices = localDevices.split(",");
		List<String> deviceList = new ArrayList<>();
		for (final String value : tempDevices)
			deviceList.add(value.trim());
		
        String sResult = "";
        DBOperations dbRequest = new DBOperationsImpl();
        final DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId",new DBDocument("$in", deviceList));
        // Only documents whose alertStatus equals 1 match; the $and below combines this with the
        // device-id filter.
        final DBDocument alertStatusCondition = new DBDocument("device.y.devicesmsPropertyList.tcoDeviceInfo.alertStatus", (long)1);
        final List<DBDocument> condition = new ArrayList<>();
        condition.add(alertStatusCondition);
        condition.add(deviceIdCondition);
        
        final DBDocument whereCondition = new DBDocument("$and", condition);
        final DBDocument projectFields = new DBDocument();
        // The projection keeps group ids, friendly name and device id and drops _id, so each
        // returned JSON holds just the paths the loop reads.
        projectFields.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", 1).append("_id", 0);
        projectFields.append("device.y.devicesmsPropertyList.statusInfo.deviceLog.friendlyName", 1);
        projectFields.append("device.generalInfo.deviceId", 1);
        
        JSONArray alertSettingList = new JSONArray(); 
        try {
            final List<String> sRetLst = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, whereCondition, projectFields, new DBDocument());
            if (sRetLst != null) {
            	
                for (String sItem : sRetLst) {
                	JSONObject responseObj = JSONObject.fromObject(sItem);
                	JSONObject alertDeviceList = new JSONObject();
                    
                	//group Id
                    StringBuffer groupId = new StringBuffer("");
                    // Only the first groupTreeList entry is read; each groupId in its groupList is
                    // appended followed by a comma.
                    JSONArray groupIdArray = responseObj.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e").getJSONObject(0)
                                            .getJSONObject("groupTree").getJSONObject("groupList").getJSONArray("e");	                         
                    for (Object group : groupIdArray) {
                    	 JSONObject groupObj = (JSONObject)group;  
                       	 groupId.append(groupObj.getJSONObject("group").getString("groupId"));
                       	 groupId.append(",");
                    }
                    // Dropping the last character removes the trailing comma, so groups g1 and g2
                    // give "g1,g2". With no groups the buffer is empty and substring(0, -1)
                    // throws, which the RuntimeException handler reports as a data access error.
                    alertDeviceList.put("groupId",groupId.toString().substring(0, groupId.toString().length() - 1));
                    alertDeviceList.put("friendlyName", responseObj.getJSONObject("device").getJSONObject("y").getJSONObject("devicesmsPropertyList")
    	                              .getJSONObject("statusInfo").getJSONObject("deviceLog").getString("friendlyName"));
                    alertDeviceList.put("deviceId", responseObj.getJSONObject("device").getJSONObject("generalInfo").getString("deviceId"));
                    alertSettingList.add(alertDeviceList);
                }
                sResult = alertSettingList.toString();
                log.debug("[InfoDeviceSecurityStatusService][DB]getDevice( " + sResult + " )");
            }
        }catch(RuntimeException e) {
        		// RuntimeExceptions, including json-lib errors for missing keys, are wrapped with
        		// the cause attached; the handler below puts only the exception text into the
        		// message.
        		log.error("DB ERROR: getItem(): RuntimeException " + e.getMessage());
       		 	throw new SrdmDataAccessException("DB ERROR",e);
       }catch (Exception e) {
    	    e.printStackTrace();
            log.error("DB ERROR: getItem(): " + e.getMessage());
            throw new SrdmDataAccessException("DB ERROR" + e);
        }

        // incoming JSON
        sResult = XmlUtil.JSONtoXml(sResult);
        sResult = this.deleteControlChars(sResult);
        // Each <e> item becomes <alertDeviceList> and empty <e/> items vanish. This gives the same
        // per-device element that fetchAllAlertDevices gets by nesting each object under an
        // alertDeviceList key.
        sResult = sResult.replace("<e>", "<alertDeviceList>");
        sResult = sResult.replace("</e>", "</alertDeviceList>");
        sResult = sResult.replace("<e/>", "");
        return fromXml(sResult);     
    }
  
   /**
    * Keeps only characters above 0x1F other than 0x7F, so tabs, line breaks, other C0 controls and
    * DEL are removed; "a\tb\n" becomes "ab".
    */
   private String deleteControlChars(String s) {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i  < s.length(); i++) {
           char ch = s.charAt(i);
           if((ch > 0x1F) && (ch != 0x7F)) {
              buf.append(ch);
           } 
        }
        return buf.toString();
  }

  //This method selects all devices with alertStatus set
  public AlertDeviceList fetchAllAlertDevices() throws SrdmDataAccessException {
        // Same pipeline as fetchAlertDevices without the device-id filter; each device carries
        // lastCheckDate instead of friendlyName.
        String sResult = "";
        DBOperations dbRequest = new DBOperationsImpl();
        final DBDocument alertStatusCondition = new DBDocument("device.y.devicesmsPropertyList.tcoDeviceInfo.alertStatus", (long)1);
        final DBDocument projectFields = new DBDocument();
        projectFields.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", 1).append("_id", 0);
        projectFields.append("device.y.devicesmsPropertyList.tcoDeviceInfo.lastCheckDate", 1);
        projectFields.append("device.generalInfo.deviceId", 1);
        
        JSONArray alertDeviceList = new JSONArray(); 
       try {
          final List<String> res = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, alertStatusCondition, projectFields, new DBDocument());
          // A null or empty result leaves the array empty, so "[]" is still converted and parsed.
          if(res != null && !res.isEmpty()) {
             for(final String val : res) {
                log.debug("[InfoDeviceSecurityStatusService][DB]fetchAllAlertDevices( " + val + " )");
                JSONObject responseObj = JSONObject.fromObject(val);
    	        JSONObject alertDeviceListObj = new JSONObject();
                StringBuffer groupId = new StringBuffer("");
                JSONArray groupIdArray = responseObj.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e").getJSONObject(0)
                                          .getJSONObject("groupTree").getJSONObject("groupList").getJSONArray("e");	                         
    	        for (Object group : groupIdArray) {
    	              JSONObject groupObj = (JSONObject)group;  
    	              groupId.append(groupObj.getJSONObject("group").getString("groupId"));
    	              groupId.append(",");
    	        }
    	        alertDeviceListObj.put("groupId",groupId.toString().substring(0, groupId.toString().length() - 1));
                alertDeviceListObj.put("lastCheckDate",responseObj.getJSONObject("device").getJSONObject("y")
                						.getJSONObject("devicesmsPropertyList").getJSONObject("tcoDeviceInfo").getString("lastCheckDate"));
    	        alertDeviceListObj.put("deviceId",responseObj.getJSONObject("device").getJSONObject("generalInfo").getString("deviceId"));
    	        JSONObject tempObj = new JSONObject();
    	        // Each device object is nested under an alertDeviceList key, so below the <e>
    	        // wrappers are removed rather than renamed.
    	        tempObj.put("alertDeviceList", alertDeviceListObj);
    	        alertDeviceList.add(tempObj);
	    	 }
          }
    	  
      }catch(RuntimeException e) {
    		log.error("DB ERROR: fetchAllAlertDevices() RuntimeException  " + e.getMessage());
    		throw new SrdmDataAccessException("DB ERROR",e);
      }catch (Exception e) {
    	     e.printStackTrace();
             log.error("DB ERROR: fetchAllAlertDevices(): " + e.getMessage());
    	     throw new SrdmDataAccessException("DB ERROR" + e);
      }
      // incoming JSON
      sResult = XmlUtil.JSONtoXml(alertDeviceList.toString());
      sResult = this.deleteControlChars(sResult);
      sResult = sResult.replace("<e>", "");
      sResult = sResult.replace("</e>", "");
      sResult = sResult.replace("<e/>", "");
      return fromXml(sResult);  
    }
  
   /**
    * Blank or null text gives null; otherwise a new XStream is built on every call and the wrapped
    * document's root is cast to AlertDeviceList.
    */
   private AlertDeviceList fromXml(final String res) {
        if(res == null || res.trim().length() == 0)
            return null;

       XStream stream = new XStream();
       // Permissions start from no types and then admit null, primitives, String, any Collection
       // and every class in the alert package, so XML naming any other type is rejected by
       // fromXML.
       stream.addPermission(NoTypePermission.NONE);
       stream.addPermission(NullPermission.NULL);
       stream.addPermission(PrimitiveTypePermission.PRIMITIVES);
       stream.allowTypes(new Class[] { String.class });
       stream.allowTypeHierarchy(Collection.class);
       stream.allowTypesByWildcard(new String[] { AlertDeviceList.class.getPackage().getName() + ".*" });
       stream.processAnnotations(new Class[] { AlertDeviceList.class, AlertDevice.class });
       String formated = format(res);
       return (AlertDeviceList)stream.fromXML(formated);
   }

   /**
    * Renames groupId elements to string, the element name XStream uses for a String, and adds a
    * single <alertDeviceList> root: "<groupId>g1,g2</groupId>" becomes "<string>g1,g2</string>".
    */
   private static String format(final String res) {
        String result = res;
        result = result.replace("<groupId>", "<string>");
        result = result.replace("</groupId>", "</string>");
        return "<alertDeviceList>" + result + "</alertDeviceList>";
   }
	
}
