/*
 * Loads a group's alert settings text through AlertSettingDBService and parses it into an
 * AlertSettingList. One XStream is configured in the constructor and reused on every call. Before
 * parsing, the text loses its control characters and <e> wrappers, alertSettingList entries are
 * renamed to groupAlertSetting, and an <alertSettingList> root is added.
 */
package srdm.cloud.message.sender.basex.service;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;

import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertSettingList;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.GroupAlertSetting;
import srdm.common.exception.SrdmDataAccessException;

public class SettingTypeFilterService
{
    private AlertSettingDBService alertSettingDBService = new AlertSettingDBService();
    private XStream  alertSettingListXStream = new XStream();
   
    public SettingTypeFilterService()
    {
    	// Elements without a matching field are skipped instead of failing the parse; the
    	// permissions admit only null, primitives, String, collections and the alert package
    	// classes.
    	alertSettingListXStream.ignoreUnknownElements();
    	alertSettingListXStream.addPermission(NoTypePermission.NONE);
    	alertSettingListXStream.addPermission(NullPermission.NULL);
    	alertSettingListXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
    	alertSettingListXStream.allowTypes(new Class[] { String.class });
    	alertSettingListXStream.allowTypeHierarchy(Collection.class);
    	alertSettingListXStream.allowTypesByWildcard(new String[] { AlertSettingList.class.getPackage().getName() + ".*" });
    	alertSettingListXStream.processAnnotations(new Class[] { AlertSettingList.class,GroupAlertSetting.class});
    }
   
    public AlertSettingList getAlertSettingsList(String groupId)  throws SrdmDataAccessException
    {
       String getResult = alertSettingDBService.getSettingType(groupId);
       if(getResult == null || getResult.isEmpty()){
    	    return null;
       }
       
       AlertSettingList alertSettingList;
       // Each pass removes one space after every newline, so "\n   x" becomes "\nx" after three
       // passes; deleteControlChars then drops the newline itself.
       while (getResult.indexOf("\n ") != -1) {
    	    getResult = getResult.replace("\n ","\n");
       }
       getResult = this.deleteControlChars(getResult);
       getResult = getResult.replace("<e>", "");
       getResult = getResult.replace("</e>", "");
       getResult = getResult.replace("<e/>", "");
       // The rename runs before the root is added, so the new <alertSettingList> root keeps its
       // name. Every occurrence of the text is replaced, not only tag names.
       getResult = getResult.replace("alertSettingList", "groupAlertSetting");
       getResult = "<alertSettingList>" + getResult + "</alertSettingList>";
       alertSettingList = (AlertSettingList)alertSettingListXStream.fromXML(getResult);
       return alertSettingList;
    
   }
	
	
	 private String deleteControlChars(String s) {
	        StringBuffer buf = new StringBuffer();
	        for(int i = 0; i < s.length(); i++) {
	           char ch = s.charAt(i);
	           if((ch > 0x1F) && (ch != 0x7F)) {
	              buf.append(ch);
	           } 
	        }
	        return buf.toString();
	 }
}
