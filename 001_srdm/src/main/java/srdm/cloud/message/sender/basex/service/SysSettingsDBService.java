/*
 * Reads the first system-settings document with a non-null sys_smtpSetting, merges its proxy
 * settings into the SMTP settings object, and returns the result as XML inside an <smtpSetting>
 * element.
 */
package srdm.cloud.message.sender.basex.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.message.sender.rest.XmlUtil;
import srdm.common.exception.SrdmDataAccessException;

public class SysSettingsDBService {
   private static final Logger log = Logger.getLogger(SysSettingsDBService.class);

    public String getSMTPSettingType() throws SrdmDataAccessException {
        log.debug("[GroupDBService][DB]getGroup( getSMTPSettingType)");
        String smtpSetting = "";
        try {
           // The $ne null condition matches documents whose sys_smtpSetting is present and not
           // null; only the first result is used.
           final List<String> res = DBQuery.fetch("alertAddinSysSettings").where(DBPropertyEntity.withName("sys_smtpSetting").isEqualTo(new DBDocument("$ne", null))).skip(0).limit(0).getAsList();
           if(res != null && !res.isEmpty()) {
              smtpSetting = res.get(0);
              JSONObject responseObj  = JSONObject.fromObject(smtpSetting);
              final JSONObject systemSettings = responseObj.getJSONObject("systemSettings");
              final JSONObject tempsmtpSetting =  systemSettings.getJSONObject("smtpSetting");
              // Each proxySetting key is copied into the SMTP object and overwrites a key of the
              // same name: {host:a} plus {proxyHost:p} gives {host:a, proxyHost:p}.
              if(systemSettings.containsKey("proxySetting")) {
                 final JSONObject proxySetting = systemSettings.getJSONObject("proxySetting");
                 final JSONArray keyArray = proxySetting.names();
                 for(final Object key : keyArray)
                    tempsmtpSetting.put(key, proxySetting.get(key));
              }  
              smtpSetting = tempsmtpSetting.toString();
          }
          
       }catch (Exception e) {
            // A missing systemSettings or smtpSetting key makes json-lib throw, and that lands
            // here as SrdmDataAccessException carrying only the exception text.
            log.error("DB ERROR: getSMTPSettingType(): " + e);
            throw new SrdmDataAccessException("DB ERROR" + e);
        }
        // When no record matches, the empty string tells the caller there is no SMTP setting.
        if (smtpSetting.isEmpty()) {
            return "";
        }
        return "<smtpSetting>" + XmlUtil.JSONtoXml(smtpSetting) + "</smtpSetting>";
   }

}
