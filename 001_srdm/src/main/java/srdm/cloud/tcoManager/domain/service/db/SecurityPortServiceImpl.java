/*
 * Reads, and on request rewrites, the server-side and client-side security port settings of one
 * managed group in iPAUGroupCollection, then returns the stored list. Each public method checks
 * the requested group against the session's group and validates it. When execKind is 2, it applies
 * one $set update per protocol, using the positional operator on the settings array, and mirrors
 * some values into the SSL settings list and the audit log settings. It then reads the entries
 * back with an aggregation pipeline. Server entries carry serverClientKind "1" and client entries
 * "2". Faults and successes are recorded through logService.
 */
package srdm.cloud.tcoManager.domain.service.db;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityPortClientReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityPortClientResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityPortServerReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityPortServerResBean;
import srdm.cloud.tcoManager.app.bean.security.SecurityPortProtocolClient;
import srdm.cloud.tcoManager.app.bean.security.SecurityPortProtocolServer;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

/**
 * A Spring service, so logService is injected. Neither method keeps state between calls beyond the
 * shared logger and that service.
 */
@Service
public class SecurityPortServiceImpl extends BaseService {

	/**
	 * Log instance.
	 */
	private static final Logger log = Logger.getLogger(SecurityPortServiceImpl.class);

    /**
     * Records every "Change Security Settings" operation-log entry: a Fault entry before each
     * error is thrown or an empty result is returned, and a Succeeded entry after a read that is
     * not check-only.
     */
    @Autowired
    LogServiceImpl logService;

	
	/**
	 * Validates the group, applies the server protocol list when execKind is 2, then rebuilds the
	 * response from the database. The response therefore always shows what is stored, not what was
	 * sent. Only entries with serverClientKind "1" are written or read here.
	 */
	public HandleSecurityPortServerResBean securityPortServer(HandleSecurityPortServerReqBean reqBean)
			throws SrdmBaseException {
		
		// Session ID
		String sessionId = reqBean.getSessionId();
		
        // Return value
        HandleSecurityPortServerResBean resBean = new HandleSecurityPortServerResBean();

        // [Input value] Group ID
		Long groupId = reqBean.getGroupId();
		// Unboxing here throws NullPointerException when the request has no group ID, before any
		// check or log entry.
		long lngGroupId = groupId.longValue();
        // The response names the requested group even when the settings list comes back empty.
        resBean.setGroupId(lngGroupId);
        
		/******** section: check groupId <start> ********/
		// Group ID protection
		
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        
        // The privilege helper takes both IDs as strings, so the requested ID is converted to text
        // here.
        String checkgroupId = groupId.toString();
        
        // A true result rejects the request with E0050 before any operation-log entry or database
        // access.
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }
        
    
        // Group validation runs after the privilege check, so a group outside the caller's reach
        // is never looked up.
        try {
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            // The failure is logged and recorded as a Port Server Fault. The same exception is
            // then rethrown, so callers see the original error code.
            log.error(e.getMessage());
            
            logService.addOperationLog(String.valueOf(groupId),
                    "Error",
                    "Change Security Settings",
                    "Port Server",
                    "Fault",
                    "",
                    sessionId);
            throw e;
        }
        /******** section: check groupId <end>   ********/



        /******** section: change the info in db <start> ********/
        DBOperations dbRequest = new DBOperationsImpl();

        // execKind 2 = modify
        if (2 == reqBean.getExecKind().intValue()) {

        	// Each element describes one server protocol. An empty list skips all updates, but the
        	// read-back and the success log still run.
        	List<SecurityPortProtocolServer> protocolServerList = reqBean.getProtcolList();

        	/******** section: server <start> ********/
            for (SecurityPortProtocolServer securityPortProtcol : protocolServerList) {
                
                // The group ID is matched as text because the documents store it as a string.
                DBDocument groupIdCondition = new DBDocument("group.groupId",
                        String.valueOf(groupId));
                
                DBDocument attributeCondition = new DBDocument("group.attribute",
                        "managed");
                
                DBDocument eleMatchItems = new DBDocument();
                // Kind and protocol must sit inside a single $elemMatch so that both hold on the
                // same array element. Without it, a server HTTP entry and a client HTTPS entry
                // could together satisfy "kind 1, protocol HTTPS".
                eleMatchItems.put("securityPortSettings.serverClientKind", String.valueOf(1));
                eleMatchItems.put("securityPortSettings.protocolName",
                        securityPortProtcol.getProtcol());

                DBDocument eleMatchObj = new DBDocument();
                eleMatchObj.put("$elemMatch", eleMatchItems);

                // The condition targets the array field "e" of the port settings list, so the
                // $elemMatch is evaluated against its elements.
                DBDocument serverAndProtocolCondition = new DBDocument(
                        "group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e", eleMatchObj);

                List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
                searchConditionList.add(groupIdCondition);
                searchConditionList.add(attributeCondition);
                searchConditionList.add(serverAndProtocolCondition);

                
                // All three conditions must hold: the group, the managed attribute, and one server
                // element for this protocol.
                DBDocument searchConditonObject = new DBDocument("$and", searchConditionList);

                
                // Update data: same protocol data(serverClientKind = 1 (Server))
                //      Update items = portNumber / highLevelSetting / highLevelPortUseFlag / middleLevelSetting /
                //                     middleLevelPortUseFlag / lowLevelSetting / lowLevelPortUseFlag
                DBDocument updateFields = new DBDocument();
                // The positional "$" stands for the first array element that matched the
                // $elemMatch in the query, so only this protocol's server entry changes. Every
                // value is written as text, for example port 443 becomes "443" and flag true
                // becomes "true".
                updateFields.append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.portNumber",
                        String.valueOf(securityPortProtcol.getPort()))
                        .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.highLevelSetting",
                                    String.valueOf(securityPortProtcol.getHigh()))
                        .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.highLevelPortUseFlag",
                                    String.valueOf(securityPortProtcol.getHighPort()))
                        .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.middleLevelSetting",
                                    String.valueOf(securityPortProtcol.getMiddle()))
                        .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.middleLevelPortUseFlag",
                                    String.valueOf(securityPortProtcol.getMiddlePort()))
                        .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.lowLevelSetting",
                                    String.valueOf(securityPortProtcol.getLow()))
                        .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.lowLevelPortUseFlag",
                                    String.valueOf(securityPortProtcol.getLowPort()));



                // $set changes only the seven listed fields; other fields of the element, such as
                // portNumberChangeFlag, keep their stored values.
                DBDocument updateFieldObj = new DBDocument("$set",
                        updateFields);

                
                // The update is keyed by collection name, which tells the update helper which
                // collection to write.
                Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
                collectionMap.put("iPAUGroupCollection", updateFieldObj);
        
                try {
                	StrUtil.trace(1);
                    // Protocols are updated one at a time. A failure on a later protocol leaves
                    // the updates already made for earlier protocols in place, because nothing
                    // reverts them.
                    dbRequest.updateDB(searchConditonObject,
                            collectionMap, false, false);
        
                    // The group's update timestamp is refreshed after each successful protocol
                    // update, so it is refreshed once per protocol in the list.
                    DbUtil.updateUpdateTimestamp("iPAUGroupCollection", lngGroupId);
                } catch (MongoException e) {
                	StrUtil.trace(2);
                    log.error("DB ERROR: securityPortServer(): update: " + e);
                    logService.addOperationLog(String.valueOf(groupId),
                            "Error",
                            "Change Security Settings",
                            "Port Server",
                            "Fault",
                            "",
                            sessionId);
        
                    throw new SrdmDataAccessException("", "", "DB Error");
                }
                
                /***** Update item because of cooperation with the SSL server setup screen *****/
                if (securityPortProtcol.getProtcol().equals("HTTPS")
                        || securityPortProtcol.getProtcol().equals("IPP-SSL")) {

                    // group 1st node
                    DBDocument groupIdSSlCondition = new DBDocument("group.groupId",
                            String.valueOf(groupId));
                    // group 2nd node
                    DBDocument attributeSSLCondition = new DBDocument("group.attribute",
                            "managed");
                    // group 3rd node
                    DBDocument eleMatchItemsSSL = new DBDocument();
                    // The SSL list has its own sslPortSettings elements, which are matched by the
                    // same server kind "1" and protocol name. Only the three level settings are
                    // mirrored there; the port and the use flags are not.
                    eleMatchItemsSSL.put("sslPortSettings.serverClientKind", String.valueOf(1));
                    eleMatchItemsSSL.put("sslPortSettings.protocolName",
                            securityPortProtcol.getProtcol());

                    // group 4th node
                    DBDocument eleMatchObjSSL = new DBDocument();
                    eleMatchObjSSL.put("$elemMatch", eleMatchItemsSSL);

                    // This condition targets the SSL settings array field "e", so $elemMatch
                    // selects the SSL entry for this protocol.
                    DBDocument serverAndProtocolConditionSSL = new DBDocument(
                            "group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e", eleMatchObjSSL);

                    List<DBDocument> searchSSLConditionList = new ArrayList<DBDocument>();
                    searchSSLConditionList.add(groupIdSSlCondition);
                    searchSSLConditionList.add(attributeSSLCondition);
                    searchSSLConditionList.add(serverAndProtocolConditionSSL);

                    
                    // Search DB condition
                    DBDocument searchConditonSSLObject = new DBDocument("$and",
                            searchSSLConditionList);

                    // Data that will be saved
                    DBDocument updateSslFields = new DBDocument();
                    // Here "$" again refers to the matched SSL element. The values are the same
                    // text forms written to the port list above.
                    updateSslFields.append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.highLevelSetting",
                            String.valueOf(securityPortProtcol.getHigh()))
                            .append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.middleLevelSetting",
                                    String.valueOf(securityPortProtcol.getMiddle()))
                            .append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.lowLevelSetting",
                                    String.valueOf(securityPortProtcol.getLow()));

                    // Update Field
                    DBDocument updateSslFieldsObj = new DBDocument("$set",
                            updateSslFields);

                    // The SSL sync writes to the same collection as the port update.
                    Map<String, DBDocument> collectionSslMap = new HashMap<String, DBDocument>();
                    collectionSslMap.put("iPAUGroupCollection", updateSslFieldsObj);

                    try {
                    	StrUtil.trace(3);
                        // Unlike the port update, this SSL update does not refresh the group
                        // timestamp.
                        dbRequest.updateDB(searchConditonSSLObject,
                                collectionSslMap, false, false);

                    } catch (MongoException e) {
                    	StrUtil.trace(4);
                        log.error("DB ERROR: securityPortServer(): update SSL: " + e);
                        // SSL failures are recorded under the item "SSL Server", which separates
                        // them from port update failures in the operation log.
                        logService.addOperationLog(String.valueOf(groupId),
                                "Error",
                                "Change Security Settings",
                                "SSL Server",
                                "Fault",
                                "",
                                sessionId);

                        throw new SrdmDataAccessException("", "", "DB Error");
                    }
                }
                /***** Update item because of cooperation with the SSL server setup screen  -------*/
            }
        	/******** section: server <end> ********/
        }
        /******** section: change the info in db <end> ********/
        
        

        /******** section: return the info in db <start> ********/
        DBDocument unwind = new DBDocument(
                new DBDocument("$unwind",
                        "$group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e"));
        
        // The match runs after $unwind, so each document carries a single array element that these
        // dotted paths address directly.
        DBDocument matchItems = new DBDocument();
        
        // Only server entries, kind "1", survive. Client entries of the same group are dropped
        // here.
        matchItems.put("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.securityPortSettings.serverClientKind",
                String.valueOf(1));
        
        // The group and managed conditions are repeated on every unwound copy, because each copy
        // keeps the parent's group fields.
        matchItems.put("group.groupId",
                String.valueOf(groupId));
        
        matchItems.put("group.attribute",
                "managed");
        
        // This $match stage filters the unwound elements, not whole group documents.
        DBDocument matchObj = new DBDocument("$match",
                matchItems);
        
        DBDocument groupItem = new DBDocument();
        
        // Grouping by the document _id gathers the surviving elements back into one result per
        // group document.
        groupItem.put("_id",
                "$_id");
        
        // $push collects each matched securityPortSettings object into the array "serverKind". The
        // name is the same in both methods, and the client method reads it too.
        groupItem.put("serverKind",
                new DBDocument("$push",
                        "$group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.securityPortSettings"));

        DBDocument groupObj = new DBDocument("$group",
                groupItem);
        
        // The order matters. For example, a group with entries [server HTTP, server HTTPS, client
        // SMTP] unwinds into 3 documents. The match keeps the 2 server ones, and $group returns
        // one document whose serverKind holds those 2. Matching before the unwind would keep all
        // three entries.
        List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
        pipelineObj.add(unwind);
        pipelineObj.add(matchObj);
        pipelineObj.add(groupObj);
        
        
        List<DBDocument> resultListArray;
        try {
        	StrUtil.trace(5);
            // The read runs for every execKind, so check-only and modify calls return the same
            // shape of data.
            resultListArray = dbRequest.readDatawithAggregate("iPAUGroupCollection", pipelineObj);
        } catch (MongoException e) {
        	StrUtil.trace(6);
            log.error("DB ERROR: securityPortServer(): " + e);
            logService.addOperationLog(String.valueOf(groupId),
                    "Error",
                    "Change Security Settings",
                    "Port Server",
                    "Fault",
                    "",
                    sessionId);
            
            log.debug("<<ERROR>> SecurityPortLogic.securityPortServer() Error Occured!!");
            throw new SrdmDataAccessException("", "", "DB Error");
        }
        
        
        // When no managed document matches, a Fault entry is recorded and the method returns an
        // empty protocol list instead of throwing.
        if (resultListArray.size() == 0) {
        	StrUtil.trace(7);
            logService.addOperationLog(String.valueOf(groupId),
                    "Error",
                    "Change Security Settings",
                    "Port Server",
                    "Fault",
                    "",
                    sessionId);
            
            log.debug("<<ERROR>> SecurityPortLogic.securityPortServer() Error Occured!!");
            
        } else {
        	StrUtil.trace(8);
        	
        	// Only the first aggregation result is read. Any further documents that match the same
        	// group ID are ignored.
        	DBDocument serverKind = resultListArray.get(0);
            // The pushed array is cast to a list of documents without a check. Each element is
            // then handled as a plain Object.
            List<DBDocument> serverKindList = (List<DBDocument>) serverKind.get("serverKind");

            for (Object object : serverKindList) {

                // Each settings object is converted to a json-lib JSONObject so that typed getters
                // can read the fields.
                JSONObject serverDataJsonObj = JSONObject.fromObject(object);
                
                // These getters run even when debug output is off, because the message text is
                // built first. json-lib getters throw when a key is missing or has the wrong type,
                // so such an entry fails here.
                log.debug("serverClientKind=" + serverDataJsonObj.getInt("serverClientKind"));
                log.debug("protocolName=" + serverDataJsonObj.getString("protocolName"));
                log.debug("portNumberChangeFlag=" + serverDataJsonObj.get("portNumberChangeFlag"));
                log.debug("highLevelSetting =" + serverDataJsonObj.get("highLevelSetting"));
                log.debug("highLevelPortUseFlag =" + serverDataJsonObj.getBoolean("highLevelPortUseFlag"));
                log.debug("middleLevelSetting =" + serverDataJsonObj.getInt("middleLevelSetting"));
                log.debug("middleLevelPortUseFlag=" + serverDataJsonObj.getBoolean("middleLevelPortUseFlag"));
                log.debug("lowLevelSetting =" + serverDataJsonObj.getInt("lowLevelSetting"));
                log.debug("lowLevelPortUseFlag =" + serverDataJsonObj.getBoolean("lowLevelPortUseFlag"));
                
                /******** section: create the return list <start> ********/
                SecurityPortProtocolServer securityPortProtcol = new SecurityPortProtocolServer();
                // The response entry is built field by field from the stored settings.
                securityPortProtcol.setProtcol(serverDataJsonObj.getString("protocolName"));
                // Port-use flags are read as booleans and levels as ints, which reverses the text
                // forms written by the update above.
                securityPortProtcol.setHighPort(serverDataJsonObj.getBoolean("highLevelPortUseFlag"));
                securityPortProtcol.setHigh(serverDataJsonObj.getInt("highLevelSetting"));
 
                securityPortProtcol.setMiddlePort(serverDataJsonObj.getBoolean("middleLevelPortUseFlag"));
                securityPortProtcol.setMiddle(serverDataJsonObj.getInt("middleLevelSetting"));
                
                securityPortProtcol.setLowPort(serverDataJsonObj.getBoolean("lowLevelPortUseFlag"));
                securityPortProtcol.setLow(serverDataJsonObj.getInt("lowLevelSetting"));
                
                // A stored null port comes back from getString as the text "null", so both forms
                // are excluded and the port stays unset. "8080" becomes 8080; non-numeric text
                // throws NumberFormatException.
                if (serverDataJsonObj.getString("portNumber")!= null
                        && !serverDataJsonObj.getString("portNumber").equals("null")) {
                    securityPortProtcol.setPort(Integer.valueOf(serverDataJsonObj.getString("portNumber")));
                    log.debug("portNumber =" + Integer.valueOf(serverDataJsonObj.getString("portNumber")));
                }
                // Entries are appended in the order the aggregation pushed them, which follows the
                // array order in the stored document.
                resBean.getProtcolList().add(securityPortProtcol);
                /******** section: create the return list <end>   ********/

            }
            

            // execKind 1 = check only, no success log
            if (reqBean.getExecKind().intValue() != 1) {
                // Every execKind except 1, including 2, records a Succeeded entry, but only when
                // the read found data.
                logService.addOperationLog(String.valueOf(groupId),
                        "Information",
                        "Change Security Settings",
                        "Port Server",
                        "Succeeded",
                        "",
                        sessionId);
            }
                
        }
        /******** section: return the info in db <end> ********/
        
        
        return resBean;
    }//securityPortServer()
	
	
	/**
	 * Mirrors the server method for client entries, kind "2". The fields written differ by
	 * protocol: levels always, port and flags only for some protocols. Listed SSL protocols also
	 * update the SSL list, and syslog protocols update the audit log port.
	 */
	public HandleSecurityPortClientResBean securityPortClient(HandleSecurityPortClientReqBean reqBean)
			throws SrdmBaseException {
		
		// Session ID
		String sessionId = reqBean.getSessionId();
		
        // Return value
        HandleSecurityPortClientResBean resBean = new HandleSecurityPortClientResBean();

        // [Input value] Group ID
		Long groupId = reqBean.getGroupId();
        resBean.setGroupId(groupId);
		// Unboxing throws NullPointerException for a missing group ID. The group is then set again
		// as a primitive.
		long lngGroupId = groupId.longValue();
        resBean.setGroupId(lngGroupId);
        
		/******** section: check GroupId <start> ********/
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        // The requested ID is passed as text, matching the privilege helper's string arguments.
        String checkgroupId = groupId.toString();
        
        // As in the server path, a true result rejects the call with E0050 before any logging.
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }
        
        try {
            // A failed validation is recorded and the original exception is rethrown unchanged.
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            // The validation fault here is recorded under the item "Port Server", the same item
            // the server method uses.
            logService.addOperationLog(String.valueOf(groupId),
                    "Error",
                    "Change Security Settings",
                    "Port Server",
                    "Fault",
                    "",
                    sessionId);
            throw e;
        }
        /******** section: check GroupId <end> ********/

        
        /******** section: Change DB <start> ********/
        // execKind 2 = modify
        if (2 == reqBean.getExecKind().intValue()) {

        	// Each element describes one client protocol. An empty list skips all updates, but the
        	// read-back still runs.
        	List<SecurityPortProtocolClient> protcolList = reqBean.getProtcolList();

            // Protocols are processed in list order, and a failure on one stops the loop with
            // earlier protocols already written.
            for (SecurityPortProtocolClient securityPortProtcol : protcolList) {
                
                // The protocol name is read once and drives the three branch checks below. A null
                // name would throw at the first equals call.
                String protcol = securityPortProtcol.getProtcol();
                
                DBDocument groupIdCondition = new DBDocument("group.groupId",
                        String.valueOf(groupId));
                
                DBDocument attributeCondition = new DBDocument("group.attribute",
                        "managed");
                
                DBDocument eleMatchItems = new DBDocument();
                // Kind "2" selects the client element for this protocol, and it must match on the
                // same element as the protocol name.
                eleMatchItems.put("securityPortSettings.serverClientKind", String.valueOf(2));
                eleMatchItems.put("securityPortSettings.protocolName",
                        securityPortProtcol.getProtcol());

                DBDocument eleMatchObj = new DBDocument();
                eleMatchObj.put("$elemMatch", eleMatchItems);

                DBDocument serverAndProtocolCondition = new DBDocument(
                        "group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e", eleMatchObj);

                List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
                searchConditionList.add(groupIdCondition);
                searchConditionList.add(attributeCondition);
                searchConditionList.add(serverAndProtocolCondition);

                // Search DB condition
                DBDocument searchConditonObject = new DBDocument("$and", searchConditionList);

                
                // Data that will be saved
                // (item o, item x = data(Server-side settings remain)
                DBDocument updateClientFields = new DBDocument();
                // The three level settings are written for every client protocol, as text.
                updateClientFields.append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.highLevelSetting",
                        String.valueOf(securityPortProtcol.getHigh()))
                        .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.middleLevelSetting",
                                String.valueOf(securityPortProtcol.getMiddle()))
                        .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.lowLevelSetting",
                                    String.valueOf(securityPortProtcol.getLow()));
                // syslog client
                if (protcol.equals("syslog")
                        || protcol.equals("syslog-SSL")
                        || protcol.equals("SNMP-TRAP")) {
                    // The port and the three use flags are written only for syslog, syslog-SSL and
                    // SNMP-TRAP. For FTPS, for example, only the levels change and the stored port
                    // and flags stay as they are.
                    updateClientFields.append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.portNumber",
                            String.valueOf(securityPortProtcol.getPort()))
                    .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.highLevelPortUseFlag",
                                String.valueOf(securityPortProtcol.getHighPort()))
                    .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.middleLevelPortUseFlag",
                                String.valueOf(securityPortProtcol.getMiddlePort()))
                    .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.lowLevelPortUseFlag",
                                String.valueOf(securityPortProtcol.getLowPort()));
                }

                // Update Field
                DBDocument updateFieldsObj = new DBDocument();
                // Appending "$set" to an empty document builds the same update as the constructor
                // form used elsewhere.
                updateFieldsObj.append("$set",
                        updateClientFields);

                // The update map is keyed by collection name, as in the server path.
                Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
                collectionMap.put("iPAUGroupCollection", updateFieldsObj);
        
                try {
                	StrUtil.trace(1);
                    // Each update creates its own DBOperationsImpl, whereas the server method
                    // shares one across all updates.
                    DBOperations dbrequest = new DBOperationsImpl();
                    dbrequest.updateDB(searchConditonObject,
                            collectionMap, false, false);
        
                    // The timestamp is refreshed only after a successful port-list update, once
                    // per protocol.
                    DbUtil.updateUpdateTimestamp("iPAUGroupCollection", lngGroupId);
                } catch (MongoException e) {
                	StrUtil.trace(2);
                    log.error("DB ERROR: securityPortClient(): update: " + e);
                    // Port update failures are recorded under the item "Port Client".
                    logService.addOperationLog(String.valueOf(groupId),
                            "Error",
                            "Change Security Settings",
                            "Port Client",
                            "Fault",
                            "",
                            sessionId);
        
                    // Each MongoException becomes SrdmDataAccessException. Earlier protocols stay
                    // updated.
                    throw new SrdmDataAccessException("", "", "DB Error");
                }
                
                // Update item because of cooperation with the SSL server setup screen
                if (protcol.equals("HTTPS")
                        || protcol.equals("FTPS")
                        || protcol.equals("SMTP-SSL")
                        || protcol.equals("POP3-SSL")
                        || protcol.equals("LDAP-SSL")
                        || protcol.equals("syslog-SSL")) {

                    // group 1st node
                    DBDocument groupIdSSlCondition = new DBDocument("group.groupId",
                            String.valueOf(groupId));
                    // group 2nd node
                    DBDocument attributeSSLCondition = new DBDocument("group.attribute",
                            "managed");
                    // group 3rd node
                    DBDocument eleMatchItemsSSL = new DBDocument();
                    // The SSL list is matched by client kind "2" for six protocols: HTTPS, FTPS,
                    // SMTP-SSL, POP3-SSL, LDAP-SSL and syslog-SSL.
                    eleMatchItemsSSL.put("sslPortSettings.serverClientKind", String.valueOf(2));
                    eleMatchItemsSSL.put("sslPortSettings.protocolName",
                            protcol);

                    // group 4th node
                    DBDocument eleMatchObjSSL = new DBDocument();
                    eleMatchObjSSL.put("$elemMatch", eleMatchItemsSSL);

                    DBDocument serverAndProtocolConditionSSL = new DBDocument(
                            "group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e", eleMatchObjSSL);

                    List<DBDocument> searchSSLConditionList = new ArrayList<DBDocument>();
                    searchSSLConditionList.add(groupIdSSlCondition);
                    searchSSLConditionList.add(attributeSSLCondition);
                    searchSSLConditionList.add(serverAndProtocolConditionSSL);

                    // Search DB condition
                    DBDocument searchConditonSSLObject = new DBDocument("$and",
                            searchSSLConditionList);

                    // Data that will be saved
                    DBDocument updateSslFields = new DBDocument();
                    // Only the three levels are mirrored into the matched SSL element through the
                    // positional "$".
                    updateSslFields.append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.highLevelSetting",
                            String.valueOf(securityPortProtcol.getHigh()))
                            .append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.middleLevelSetting",
                                    String.valueOf(securityPortProtcol.getMiddle()))
                            .append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.lowLevelSetting",
                                    String.valueOf(securityPortProtcol.getLow()));
                    // Update Field
                    DBDocument updateSslFieldsObj = new DBDocument("$set",
                            updateSslFields);

                    // The SSL sync writes to the same collection as the port update.
                    Map<String, DBDocument> collectionSslMap = new HashMap<String, DBDocument>();
                    collectionSslMap.put("iPAUGroupCollection", updateSslFieldsObj);

                    try {
                    	StrUtil.trace(3);
                        DBOperations dbrequest = new DBOperationsImpl();
                        // This update does not refresh the group timestamp.
                        dbrequest.updateDB(searchConditonSSLObject,
                                collectionSslMap, false, false);


                    } catch (MongoException e) {
                    	StrUtil.trace(4);
                        log.error("DB ERROR: securityPortClient(): update SSL: " + e);
                        // Client SSL failures are also recorded under the item "SSL Server".
                        logService.addOperationLog(String.valueOf(groupId),
                                "Error",
                                "Change Security Settings",
                                "SSL Server",
                                "Fault",
                                "",
                                sessionId);

                        throw new SrdmDataAccessException("", "", "DB Error");
                    }
                }
                // syslog: keep the audit log port settings in sync
                if (protcol.equals("syslog-SSL") || protcol.equals("syslog")) {
            		// The audit log field depends on the protocol: "port" for syslog and "sslPort"
            		// for syslog-SSL. syslog-SSL therefore passes through three updates, the port
            		// list, the SSL list and this one.
            		String dbNodeName = "port";

                    // For example, syslog-SSL with port 1234 sets securityAuditLogSettings.sslPort
                    // to 1234, while syslog sets securityAuditLogSettings.port.
                    if (protcol.equals("syslog-SSL")) 	dbNodeName = "sslPort";


                    // group 1st node
                    DBDocument groupIdSSlCondition = new DBDocument("group.groupId",
                            String.valueOf(groupId));
                    // group 2nd node
                    DBDocument attributeSSLCondition = new DBDocument("group.attribute",
                            "managed");

                    // No array element is targeted, so the query has only the group and managed
                    // conditions and no positional operator.
                    List<DBDocument> searchSSLConditionList = new ArrayList<DBDocument>();
                    searchSSLConditionList.add(groupIdSSlCondition);
                    searchSSLConditionList.add(attributeSSLCondition);

                    // Search DB condition
                    DBDocument searchConditonSSLObject = new DBDocument("$and",
                            searchSSLConditionList);

                    DBDocument updateSslFields = new DBDocument();
                    // The port is passed as getPort() returns it, without the String.valueOf
                    // conversion used for the other fields.
                    updateSslFields.append("group.securityPolicySettingsInfo.securityAuditLogSettingsInfo.securityAuditLogSettings." + dbNodeName,
                    		securityPortProtcol.getPort());

                    DBDocument updateSslFieldsObj = new DBDocument("$set",
                            updateSslFields);

                    // The audit log update uses the same collection as the updates above.
                    Map<String, DBDocument> collectionSslMap = new HashMap<String, DBDocument>();
                    collectionSslMap.put("iPAUGroupCollection", updateSslFieldsObj);

                    try {
                    	StrUtil.trace(3);
                        DBOperations dbrequest = new DBOperationsImpl();
                        dbrequest.updateDB(searchConditonSSLObject,
                                collectionSslMap, false, false);


                    } catch (MongoException e) {
                    	StrUtil.trace(4);
                        // A failure here is logged with the same message and operation-log item as
                        // the SSL sync, so the two cannot be told apart in those entries.
                        log.error("DB ERROR: securityPortClient(): update SSL: " + e);
                        logService.addOperationLog(String.valueOf(groupId),
                                "Error",
                                "Change Security Settings",
                                "SSL Server",
                                "Fault",
                                "",
                                sessionId);

                        // Like the other updates, a failure here stops the loop and leaves earlier
                        // writes in place.
                        throw new SrdmDataAccessException("", "", "DB Error");
                    }
                }
            }
        }
        /******** section: Change DB <end>  ********/
    	
        /******** section: Aggregate Search DB <start>  ********/
        DBOperations dbRequest = new DBOperationsImpl();
        
        // The pipeline has the same shape as the server read, with the kind filter changed to "2".
        DBDocument unwind = new DBDocument(
                new DBDocument("$unwind",
                        "$group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e"));
        DBDocument matchItems = new DBDocument();
        
        // Only client entries survive the match, so the server entries of the same group are
        // excluded.
        matchItems.put("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.securityPortSettings.serverClientKind",
                String.valueOf(2));
        matchItems.put("group.groupId",
                String.valueOf(groupId));
        matchItems.put("group.attribute",
                "managed");
        // The match filters the single elements produced by the unwind.
        DBDocument matchObj = new DBDocument("$match",
                matchItems);
        DBDocument groupItem = new DBDocument();
        
        groupItem.put("_id",
                "$_id");
        
        groupItem.put("serverKind",
                new DBDocument("$push",
                        "$group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.securityPortSettings"));
        // The group stage gathers the matched client settings into the array "serverKind", the
        // same name the server read uses.
        DBDocument groupObj = new DBDocument("$group",
                groupItem);
        // The stages run unwind, match, group; the order is what reduces the array to client
        // entries only.
        List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
        pipelineObj.add(unwind);
        pipelineObj.add(matchObj);
        pipelineObj.add(groupObj);

        
        List<DBDocument> resultListArray;
        try {
        	StrUtil.trace(5);
            // The read runs for every execKind, so the response reflects stored values after any
            // updates.
            resultListArray = dbRequest.readDatawithAggregate("iPAUGroupCollection", pipelineObj);
        } catch (MongoException e) {
        	StrUtil.trace(6);
            log.error("DB ERROR: securityPortClient(): " + e);
            logService.addOperationLog(String.valueOf(groupId),
                    "Error",
                    "Change Security Settings",
                    "Port Client",
                    "Fault",
                    "",
                    sessionId);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        
        // With no matching document, a Port Client Fault is recorded and the empty response is
        // returned at once, with no success entry.
        if (resultListArray.size() == 0) {
        	StrUtil.trace(7);
            logService.addOperationLog(String.valueOf(groupId),
                    "Error",
                    "Change Security Settings",
                    "Port Client",
                    "Fault",
                    "",
                    sessionId);
            
            log.debug("<<ERROR>> SecurityPortLogic.securityPortClient() Error Occured!!");
            return resBean;
            
        }
        
    	StrUtil.trace(8);
        
    	// Only the first aggregation result is read.
    	DBDocument clientKind = resultListArray.get(0);
        List<DBDocument> clientKindList = (List<DBDocument>) clientKind.get("serverKind");

        for (Object object : clientKindList) {
            
            // Each pushed settings object becomes a json-lib JSONObject for typed access.
            JSONObject clentDataJsonObj = JSONObject.fromObject(object);
            
            log.debug("(1) protocolName           ="
                        + clentDataJsonObj.getString("protocolName"));

            // Levels are read as text and parsed, so a stored "3" becomes 3. Non-numeric text
            // throws NumberFormatException, even when debug output is off.
            log.debug("(2) highLevelSetting       ="
                    + Integer.valueOf(clentDataJsonObj.getString("highLevelSetting")));

            log.debug("(3) middleLevelSetting     ="
                        + Integer.valueOf(clentDataJsonObj.getString("middleLevelSetting")));

            log.debug("(4) lowLevelSetting        ="
                    + Integer.valueOf(clentDataJsonObj.getString("lowLevelSetting")));

            
            log.debug("highLevelPortUseFlag \t  ="
                    + clentDataJsonObj.getBoolean("highLevelPortUseFlag"));
            log.debug("lowLevelSetting \t\t\t  ="
                    + clentDataJsonObj.getInt("lowLevelSetting"));
            log.debug("lowLevelPortUseFlag\t\t  ="
                    + clentDataJsonObj.getBoolean("lowLevelPortUseFlag"));
            
            /******** section: create the return list <start> ********/
            SecurityPortProtocolClient securityPortProtcol = new SecurityPortProtocolClient();
            // Response entries are built in the order the aggregation pushed them.
            securityPortProtcol.setProtcol(clentDataJsonObj.getString("protocolName"));
            // Parsing the text forms reverses the String.valueOf conversion used by the update.
            securityPortProtcol.setHigh(Integer.valueOf(clentDataJsonObj.getString("highLevelSetting")));
            securityPortProtcol.setMiddle(Integer.valueOf(clentDataJsonObj.getString("middleLevelSetting")));
            securityPortProtcol.setLow(Integer.valueOf(clentDataJsonObj.getString("lowLevelSetting")));
            
            // The flags are read as booleans. json-lib getBoolean throws when a key is missing or
            // not a boolean.
            securityPortProtcol.setHighPort(clentDataJsonObj.getBoolean("highLevelPortUseFlag"));
            securityPortProtcol.setMiddlePort(clentDataJsonObj.getBoolean("middleLevelPortUseFlag"));
            securityPortProtcol.setLowPort(clentDataJsonObj.getBoolean("lowLevelPortUseFlag"));
            
            // A stored null port reads back as the text "null" and leaves the port unset. Any
            // other value is parsed as an integer.
            if (clentDataJsonObj.getString("portNumber")!= null
                    && !clentDataJsonObj.getString("portNumber").equals("null")) {
                log.debug("portNumber =" + Integer.valueOf(clentDataJsonObj.getString("portNumber")));
                securityPortProtcol.setPort(Integer.valueOf(clentDataJsonObj.getString("portNumber")));
            }
            
            
            // Entries are appended to the list exposed by the response bean.
            resBean.getProtcolList().add(securityPortProtcol);
            /******** section: create the return list <end>   ********/

        }
        // execKind 1 = check only, no success log
        if (reqBean.getExecKind().intValue() != 1) {
            // A Succeeded entry is written for every execKind except 1, and only after data was
            // found.
            logService.addOperationLog(String.valueOf(groupId),
                    "Information",
                    "Change Security Settings",
                    "Port Client",
                    "Succeeded",
                    "",
                    sessionId);
        }
        /******** section: Aggregate Search DB <end>   ********/
        return resBean;
    }//securityPortClient()
	
}//SecurityPortServiceImpl
