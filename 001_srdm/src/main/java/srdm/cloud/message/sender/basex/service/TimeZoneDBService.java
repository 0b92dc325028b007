/*
 * Reads the SMTP settings object from the first system-settings document whose sys_smtpSetting is
 * not null and returns it as XML inside an <smtpSetting> element, with no proxy merge.
 */
package srdm.cloud.message.sender.basex.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.message.sender.rest.XmlUtil;
import srdm.common.exception.SrdmDataAccessException;

public class TimeZoneDBService {

    private static final Logger log = Logger.getLogger(TimeZoneDBService.class);

    private TimeZoneDBService() {}


    public String getSMTPSettingType() throws SrdmDataAccessException {

        String sResult = "";
        try {
           final List<String> sRetLst = DBQuery.fetch("alertAddinSysSettings").where(DBPropertyEntity.withName("sys_smtpSetting").isEqualTo(new DBDocument("$ne", null))).skip(0).limit(0).getAsList();
           if(sRetLst != null && !sRetLst.isEmpty()) {
              final JSONObject responseObj = JSONObject.fromObject(sRetLst.get(0));
              sResult = responseObj.getJSONObject("systemSettings").getJSONObject("smtpSetting").toString();
              log.debug("[TimeZoneDBService][DB]getGroup( " + sResult + " )");
          }
          
       }catch (Exception e) {
            log.error("DB ERROR: getItem(): " + e);
            throw new SrdmDataAccessException("DB ERROR" + e);
        }
        // When no document matches, sResult stays empty but is still converted and wrapped;
        // SysSettingsDBService returns an empty string in that case instead.
        return "<smtpSetting>" + XmlUtil.JSONtoXml(sResult) + "</smtpSetting>";
   } 
}
