/*
 * Reads a managed group's SSL level settings from the iPAUGroupCollection MongoDB collection and,
 * on request, updates them first: high, middle and low values per protocol for server-side
 * entries, the same for client-side entries, and one group-wide encryption-strength triple. Each
 * public method runs the same steps in order: check the requested group against the session's
 * group, confirm the group exists, write only when execKind is 2, then read the stored values back
 * into the response bean, so the response shows what is in the database after any write. Server
 * and client entries share one array and are told apart by serverClientKind "1" or "2". For some
 * protocols the same levels are also copied into a parallel security-port settings array. Failures
 * of the existence check or of a database call write a Fault operation log before the throw, and
 * non-inquiry calls can write a Succeeded log.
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

import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLClientReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLClientResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLEncryptionStrengthReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLEncryptionStrengthResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLServerReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecuritySSLServerResBean;
import srdm.cloud.tcoManager.app.bean.security.SSLProtocol;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

/** 
 * <p>
 * 
 * TCO管理Web インタフェース インタフェースサービスSSL設定
 * 
 * </p>
 * <p>
 * @see HandleSecuritySSLServerReqBean
 * @see HandleSecuritySSLServerResBean
 * @see HandleSecuritySSLClientReqBean
 * @see HandleSecuritySSLClientResBean
 * @see HandleSecuritySSLEncryptionStrengthReqBean
 * @see HandleSecuritySSLEncryptionStrengthResBean
 * </p>
 */
@Service
public class SecuritySSLServiceImpl extends BaseService{
    
    /**
     * logger
     */
    private static final Logger log = Logger
            .getLogger(SecuritySSLServiceImpl.class);
    
    /**
     * Writes the Fault and Succeeded operation-log entries, tagged "SSL Server", "SSL Client" or
     * "SSL Encryption Strength". On the group-existence and database failure paths this call comes
     * before the throw.
     */
    @Autowired
    LogServiceImpl logService;
    
    /**
     * DB操作用インスタンス
     */
    DBOperations dbRequest = new DBOperationsImpl();
    
    /**
     * 
     * <p>
     * 機能有効/無効のSSL設定に関するサーバー取得設定、または
     * 機能有効/無効のSSL設定に関するサーバーした設定をするサービス処理
     * </p> 
     *
     * @see HandleSecuritySSLServerReqBean
     * @see HandleSecuritySSLServerResBean
     * @param reqBean 入力
     * @return 出力
     * @throws SrdmBaseException
     */
    public HandleSecuritySSLServerResBean securitySSLServer(
            HandleSecuritySSLServerReqBean reqBean) throws SrdmBaseException {
        // セッションIDの取得
        String sessionId = reqBean.getSessionId();
        // Created before any check so the group ID can be set on it. It is returned only after the
        // read-back has finished.
        HandleSecuritySSLServerResBean resBean = new HandleSecuritySSLServerResBean();
        // グループIDの取得
        Long groupId = reqBean.getGroupId();
        // レスポンスにセットする
        long lngGroupId = groupId;
        // Unboxing groupId into a primitive throws NullPointerException here if the request
        // carried no group ID, before any privilege or database check runs.
        resBean.setGroupId(lngGroupId);
        // 利用者グループID取得
        Long loginGroupId =  DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();
        // グループIDがログインユーザの配下のグループIDかのチェック
        if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(),checkgroupId)){
            // A true result from checkGroupIdPrivileges is treated as a rejection: the request
            // fails with E0050. Unlike the failures further down, no operation log is written on
            // this path.
            throw new SrdmGeneralException("E0050","","","Bad groupId.");
        }
        // グループIDの存在チェック
         try {
            // On failure the Fault entry is logged under "SSL Server" and the caught exception is
            // rethrown as it is, not wrapped.
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            // Log Creation Process
            logService.addOperationLog(
                    String.valueOf(groupId), "Error", "Change Security Settings", "SSL Server",
                    "Fault", "", sessionId);
            throw e;
        } 
         
				// 照会か更新か
        if (2 == reqBean.getExecKind().intValue()) {
            // MongoDBの機能有効/無効のSSL設定のサーバー設定の更新
        	List<SSLProtocol> protocolList = reqBean.getProtocolList();
        	// execKind 2 means update, and each requested protocol gets its own update call or
        	// calls. Writes already sent for earlier protocols stay in place if a later call
        	// throws. An empty list skips straight to the read-back.
        	for (SSLProtocol protocol : protocolList) {
            // 1. グループID（eq）
            DBDocument groupIdSSlCondition = new DBDocument();
            // The group ID is compared as a string, so groupId 42 matches only documents whose
            // group.groupId is "42".
            groupIdSSlCondition.put("group.groupId",String.valueOf(groupId));
            // 2. 監視対象の項目（eq）
            DBDocument attributeSSLCondition = new DBDocument();
            attributeSSLCondition.put("group.attribute","managed");
            // 3. Type(eq）＋プロトコル名(eq）＋含まれる
            DBDocument eleMatchItemsSSL =  new DBDocument();
            DBDocument eleMatchObjSSL = new DBDocument();
            // serverClientKind is matched as the string "1". $elemMatch requires the kind and the
            // protocol name to hold on the same array element, and the positional $ in the update
            // below then addresses that matched element.
            eleMatchItemsSSL.put("sslPortSettings.serverClientKind",String.valueOf(1) );
            eleMatchItemsSSL.put("sslPortSettings.protocolName", protocol.getProtcol());
            eleMatchObjSSL.put("$elemMatch", eleMatchItemsSSL);
            DBDocument serverAndProtocolConditionSSL = new DBDocument();
            serverAndProtocolConditionSSL.put("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e",eleMatchObjSSL);
            // 4. 条件
            List<DBDocument> searchSSLConditionList = new ArrayList <DBDocument>();
            searchSSLConditionList.add(groupIdSSlCondition);
            searchSSLConditionList.add(attributeSSLCondition);
            searchSSLConditionList.add(serverAndProtocolConditionSSL);
            DBDocument searchConditonObject = new DBDocument();
            searchConditonObject.put("$and", searchSSLConditionList);
            
            // Updated Field Creation
            DBDocument updateFields = new DBDocument();
            // Only the three level fields of the matched element are set, and other elements keep
            // their values. If no element has this kind and protocol, the query matches no
            // document.
            updateFields.append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.highLevelSetting", protocol.getHigh())
                        .append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.middleLevelSetting", protocol.getMiddle())
                        .append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.lowLevelSetting", protocol.getLow());
            
            DBDocument updateFieldsObj = new DBDocument();
            updateFieldsObj.append("$set", updateFields);
             
            Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
            // The map key names the collection that this update document applies to.
            collectionMap.put("iPAUGroupCollection", updateFieldsObj);
            try {
                
                StrUtil.trace(1);
                // Only MongoException is caught, so any other runtime error from updateDB leaves
                // the method without the Fault log.
                DBOperations dbRequest = new DBOperationsImpl();
                dbRequest.updateDB(searchConditonObject, collectionMap, false,
                        false);
        
            } catch (MongoException e) {
                StrUtil.trace(2);
                // DB異常
                // ・DBへの接続に失敗した
                log.error("DB ERROR: securitySSLServer(): update: " + e);
                // Log Creation Process
                logService
                .addOperationLog(String.valueOf(groupId), "Error",
                        "Change Security Settings", "SSL Server", "Fault",
                        "", sessionId);
                // The MongoException is replaced by a generic data-access error. The original
                // appears only in the error log line above, not as a cause.
                throw new SrdmDataAccessException("","","DB Error");
            }
            // Only HTTPS and IPP-SSL server entries also have their levels mirrored into
            // securityPortSettingsList, and the comparison is case-sensitive. For example,
            // "IPP-SSL" triggers two updates but "ipp-ssl" triggers only the first. A null name
            // throws at equals after the first update has already been sent.
            if(protocol.getProtcol().equals("HTTPS") || protocol.getProtcol().equals("IPP-SSL")){

                // 1. グループID(eq)
                DBDocument groupIdPortServerCondition = new DBDocument();
                groupIdPortServerCondition.put("group.groupId",String.valueOf(groupId));
                // 2. 監視対象の項目（eq）
                DBDocument attributePortServerCondition = new DBDocument();
                attributePortServerCondition.put("group.attribute","managed");
                // 3. TYpe(eq）＋プロトコル名(eq）＋含まれる
                DBDocument eleMatchItemsPortServer =  new DBDocument();
                DBDocument eleMatchObj = new DBDocument();
                eleMatchItemsPortServer.put("securityPortSettings.serverClientKind",String.valueOf(1) );
                eleMatchItemsPortServer.put("securityPortSettings.protocolName",protocol.getProtcol());
                eleMatchObj.put("$elemMatch", eleMatchItemsPortServer);
                DBDocument serverAndProtocolCondition = new DBDocument();
                // Same $elemMatch pattern as for the SSL list, but on the securityPortSettings
                // fields of the port-settings array, with server kind "1".
                serverAndProtocolCondition.put("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e",eleMatchObj);
                // 4. 条件
                List<DBDocument> searchConditionList = new ArrayList <DBDocument>();
                searchConditionList.add(groupIdPortServerCondition);
                searchConditionList.add(attributePortServerCondition);
                searchConditionList.add(serverAndProtocolCondition);
                
                DBDocument searchConditionPortSerObj = new DBDocument();
                searchConditionPortSerObj.put("$and", searchConditionList);
                
                DBDocument updatePortServerFields = new DBDocument();
                // Writes the same high, middle and low values to the matched port element, so both
                // arrays carry identical levels for this protocol.
                updatePortServerFields.append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.highLevelSetting", protocol.getHigh())
                                    .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.middleLevelSetting", protocol.getMiddle())
                                    .append("group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.lowLevelSetting", protocol.getLow());
                
                DBDocument updatePortServerFieldsObj = new DBDocument();
                updatePortServerFieldsObj.append("$set", updatePortServerFields);
                
                Map<String, DBDocument> collectionPortServerMap = new HashMap<String, DBDocument>();
                collectionPortServerMap.put("iPAUGroupCollection", updatePortServerFieldsObj);
                try {
                    
                    StrUtil.trace(3);
                    // This write is separate from the SSL-list update above. If it fails, the
                    // SSL-list change for the same protocol has already been applied.
                    DBOperations dbRequest = new DBOperationsImpl();
                    dbRequest.updateDB(searchConditionPortSerObj, collectionPortServerMap, false,
                            false); 
    
                } catch (MongoException e) {
                    StrUtil.trace(4);
                 // DB異常
                 // ・DBへの接続に失敗した
                    log.error("DB ERROR: securitySSLServer(): update SSL: " + e);
                 // Log Creation Process
                    logService
                    .addOperationLog(String.valueOf(groupId), "Error",
                            "Change Security Settings", "SSL Server", "Fault",
                            "", sessionId);
                    throw new SrdmDataAccessException("","","DB Error");
                }
            }
        }
    }
        //MongoDBの機能有効/無効のSSL設定のサーバー情報の取得
        // 1. グループID
        DBDocument groupIdCondition = new DBDocument();
        groupIdCondition.put("group.groupId",String.valueOf(groupId));
        // 2. 監視対象の項目（eq）
        DBDocument attributeCondition = new DBDocument();
        attributeCondition.put("group.attribute","managed");
        // 3. SSL TYPE
        DBDocument serverClientCondition = new DBDocument();
        serverClientCondition.put("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.sslPortSettings.serverClientKind", String.valueOf(1));
        List<DBDocument> searchConditionList = new ArrayList <DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);
        searchConditionList.add(serverClientCondition);
        
        String path = "group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.sslPortSettings";
        
        // Projection
        DBDocument projectFields = new DBDocument();
        projectFields.append(path + ".protocolName", 1)
                      .append("_id", 0)
                      .append(path + ".highLevelSetting", 1)
                      .append(path + ".middleLevelSetting", 1)
                      .append(path + ".lowLevelSetting", 1);
        
        // The read-back pipeline has three stages. $unwind yields one document per
        // sslPortSettingsList.e element, $match keeps server-kind elements of this managed group,
        // and $group by _id gathers their sslPortSettings subdocuments into serverKind. For
        // example, a group with client HTTPS and FTPS entries plus server HTTPS and IPP-SSL
        // entries yields one result whose serverKind holds the two server subdocuments.
        DBDocument unwind = new DBDocument(new DBDocument("$unwind", "$group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e"));
        
        DBDocument matchItems = new DBDocument();
        matchItems.put("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.sslPortSettings.serverClientKind", String.valueOf(1));
        matchItems.put("group.groupId",String.valueOf(groupId)); 
        matchItems.put("group.attribute","managed");
        // Because the unwind comes first, the kind filter applies to each element rather than to
        // the whole group document. Without it, a group would pass if any element were server
        // kind, and then every element would come back.
        DBDocument matchObj = new DBDocument("$match", matchItems); 
        
        DBDocument groupItem = new DBDocument();
        // Grouping on _id rebuilds one result per matching group document, and $push keeps the
        // elements in their unwound order.
        groupItem.put("_id", "$_id");
        groupItem.put("serverKind",  new DBDocument("$push", "$group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.sslPortSettings"));
        DBDocument groupObj = new DBDocument("$group", groupItem); 
        
        List<DBDocument> pipelineObj = new ArrayList <DBDocument>();
        pipelineObj.add(unwind);
        pipelineObj.add(matchObj);
        pipelineObj.add(groupObj);
        
        List<DBDocument> resultListArray ;
        try {
            
            StrUtil.trace(5);
            // The read goes through the shared dbRequest field, not a local instance like the
            // updates above.
            resultListArray = dbRequest.readDatawithAggregate("iPAUGroupCollection", pipelineObj);
        } catch (MongoException e) {
            StrUtil.trace(6);
            log.error("DB ERROR: securitySSLServer(): " + e);
         // Log Creation Process
            logService
            .addOperationLog(String.valueOf(groupId), "Error",
                    "Change Security Settings", "SSL Server", "Fault",
                    "", sessionId);
            throw new SrdmDataAccessException("","","DB Error");
        }

        // An empty result means no managed document for this group had a server-kind element. A
        // Fault entry is logged but nothing is thrown, so the bean goes back with its group ID and
        // no protocols added.
        if(resultListArray.size() == 0){
            StrUtil.trace(7);
         // Log Creation Process
            logService
            .addOperationLog(String.valueOf(groupId), "Error",
                    "Change Security Settings", "SSL Server", "Fault",
                    "", sessionId);
        }else{
            // Only the first aggregation result is read. Further results for the same group ID are
            // ignored.
            DBDocument resultList =  resultListArray.get(0);
            // Unchecked cast of the serverKind array built by the $push stage.
            List<DBDocument> serverkindlist = (List<DBDocument>) resultList.get("serverKind");
            for(Object object : serverkindlist){
                // Each subdocument is turned into a json-lib JSONObject so its fields can be read
                // by name. getString throws on a missing key, and Integer.valueOf throws
                // NumberFormatException on a non-numeric level. For example, "2" becomes 2, but
                // "high" ends the method with no Fault log.
                JSONObject serverDataJsonObj = JSONObject.fromObject(object);
                // プロトコル名
                log.debug("(1) protocolName           =" + serverDataJsonObj.getString("protocolName"));
                // レベル設定-高
                log.debug("(2) highLevelSetting       =" + Integer.valueOf(serverDataJsonObj.getString("highLevelSetting")));
                // レベル設定-中   
                log.debug("(3) middleLevelSetting     =" + Integer.valueOf(serverDataJsonObj.getString("middleLevelSetting")));
                // レベル設定-低
                log.debug("(4) lowLevelSetting        =" + Integer.valueOf(serverDataJsonObj.getString("lowLevelSetting")));
                // The debug lines above have already parsed these same fields. Their arguments are
                // evaluated even when debug logging is off, so a bad value fails there before this
                // object is filled.
                SSLProtocol protocol = new SSLProtocol();
                protocol.setProtcol(serverDataJsonObj.getString("protocolName"));
                protocol.setHigh(Integer.valueOf(serverDataJsonObj.getString("highLevelSetting")));
                protocol.setMiddle(Integer.valueOf(serverDataJsonObj.getString("middleLevelSetting")));
                protocol.setLow(Integer.valueOf(serverDataJsonObj.getString("lowLevelSetting")));
                // Appended in serverKind order, which follows the element order in the stored
                // array.
                resBean.getProtocolList().add(protocol);
            }
        }
        // 照会か更新か
        if (1 != reqBean.getExecKind().intValue()) {
       // Log Creation Process
            logService.addOperationLog(String.valueOf(groupId)
                    , "Information","Change Security Settings" ,
                      "SSL Server", "Succeeded", "", sessionId);
        }
        // The success log just above runs whenever execKind is not 1, after either branch of the
        // empty check. For example, execKind 2 with an empty read-back writes a Fault entry and
        // then a Succeeded entry, while execKind 1 never logs success.
        return resBean;
    }
    /**
     * 
     * <p>
     * 機能有効/無効のSSL設定に関するクライアント取得設定、または
     * 機能有効/無効のSSL設定に関するクライアントした設定をするサービス処理
     * </p> 
     *
     * @see HandleSecuritySSLClientReqBean
     * @see HandleSecuritySSLClientResBean
     * @param reqBean 入力
     * @return 出力
     * @throws SrdmBaseException
     */
    public HandleSecuritySSLClientResBean securitySSLClient(
            HandleSecuritySSLClientReqBean reqBean) throws SrdmBaseException {
        // セッションIDの取得
        String sessionId = reqBean.getSessionId();
        // Follows the same steps as the server method, but with serverClientKind "2" and the log
        // target "SSL Client".
        HandleSecuritySSLClientResBean resBean = new HandleSecuritySSLClientResBean();
        // グループIDの取得
        Long groupId = reqBean.getGroupId();
        // レスポンスにセットする
        resBean.setGroupId(groupId);
        // 利用者グループID取得
        Long loginGroupId =  DbUtil.getGroupIdFromSession(sessionId);
        // groupId.toString() and loginGroupId.toString() throw NullPointerException if either ID
        // is null.
        String checkgroupId = groupId.toString();
        // グループIDがログインユーザの配下のグループIDかのチェック
        if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(),checkgroupId)){
            throw new SrdmGeneralException("E0050","","","Bad groupId.");
        }
        // グループIDの存在チェック
        try {
            DbUtil.checkGroupId(groupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            // Log Creation Process
            logService.addOperationLog(
                    String.valueOf(groupId), "Error", "Change Security Settings", "SSL Client",
                    "Fault", "", sessionId);
            throw e;
        }
        // 照会か更新か
        if (2 == reqBean.getExecKind().intValue()) {
            // MongoDBの機能有効/無効のSSL設定のクライアント設定の更新
        	List<SSLProtocol> protocolList = reqBean.getProtocolList();
        	for (SSLProtocol sslProtocol : protocolList) {
        	 // The name is read once and reused for the $elemMatch and the port-list check. A null
        	 // name passes into the first update and then fails at the first equals call.
        	 String protocol = sslProtocol.getProtcol();
            // 1. グループID(eq)
	            DBDocument groupIdSSlCondition = new DBDocument();
	            groupIdSSlCondition.put("group.groupId",String.valueOf(groupId));
	            // 2. 監視対象の項目（eq）
	            DBDocument attributeSSLCondition = new DBDocument();
	            attributeSSLCondition.put("group.attribute", "managed");
	            // 3. Type(eq）＋プロトコル名(eq）＋含まれる
	            DBDocument eleMatchItemsSSL =  new DBDocument();
	            DBDocument eleMatchObjSSL = new DBDocument();
	            // Kind "2" selects the client-side elements of the same array that the server
	            // method updates with kind "1".
	            eleMatchItemsSSL.put("sslPortSettings.serverClientKind", String.valueOf(2));
	            eleMatchItemsSSL.put("sslPortSettings.protocolName", protocol);
	            eleMatchObjSSL.put("$elemMatch", eleMatchItemsSSL);
	            DBDocument serverAndProtocolConditionSSL = new DBDocument();
	            serverAndProtocolConditionSSL.put("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e",eleMatchObjSSL);
	            // 4. 条件
	            List<DBDocument> searchSSLConditionList = new ArrayList <DBDocument>();
	            searchSSLConditionList.add(groupIdSSlCondition);
	            searchSSLConditionList.add(attributeSSLCondition);
	            searchSSLConditionList.add(serverAndProtocolConditionSSL);
	            DBDocument searchConditonObject = new DBDocument();
	            searchConditonObject.put("$and", searchSSLConditionList);
	            // Updated Field Creation
	            DBDocument updateFields = new DBDocument();
	            // The positional $ again limits the write to the element matched by the client
	            // $elemMatch.
	            updateFields.append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.highLevelSetting", sslProtocol.getHigh())
	            .append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.middleLevelSetting", sslProtocol.getMiddle())
	            .append("group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.$.sslPortSettings.lowLevelSetting", sslProtocol.getLow());
	            // Updated Field Creation
	            DBDocument updateFieldsObj = new DBDocument();
	            updateFieldsObj.append("$set", updateFields);
            
            Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
            collectionMap.put("iPAUGroupCollection", updateFieldsObj);
            try {
                
                StrUtil.trace(1);
                DBOperations dbRequest = new DBOperationsImpl();
                dbRequest.updateDB(searchConditonObject, collectionMap, false,
                        false);
        
            } catch (MongoException e) {
            	StrUtil.trace(2);
                // DB異常
                // ・DBへの接続に失敗した
                log.error("DB ERROR: securitySSLClient(): update: " + e);
                // Log Creation Process
                logService
                .addOperationLog(String.valueOf(groupId), "Error",
                        "Change Security Settings", "SSL Client", "Fault",
                        "", sessionId);
                throw new SrdmDataAccessException("","","DB Error");
            }

            // Six client protocols (HTTPS, FTPS, SMTP-SSL, POP3-SSL, LDAP-SSL and syslog-SSL) also
            // have their levels mirrored into the port-settings array. Names are compared
            // case-sensitively, so "SYSLOG-SSL" would update only the SSL list.
            if(protocol.equals("HTTPS") || protocol.equals("FTPS") 
            		|| protocol.equals("SMTP-SSL") || protocol.equals("POP3-SSL")  
            		|| protocol.equals("LDAP-SSL") || protocol.equals("syslog-SSL") ){
            
            // 1. グループID(eq)
			DBDocument groupIdPortServerCondition = new DBDocument();
			groupIdPortServerCondition.put("group.groupId",
					String.valueOf(groupId));
			// 2. 監視対象の項目（eq）
			DBDocument attributePortServerCondition = new DBDocument();
			attributePortServerCondition.put("group.attribute",
					"managed");
			// 3. TYpe(eq）＋プロトコル名(eq）＋含まれる
			DBDocument eleMatchItemsPortServer = new DBDocument();
			DBDocument eleMatchObj = new DBDocument();
			eleMatchItemsPortServer.put("securityPortSettings.serverClientKind",
					String.valueOf(2));
			eleMatchItemsPortServer.put("securityPortSettings.protocolName",
					protocol);
			eleMatchObj.put("$elemMatch", eleMatchItemsPortServer);
			DBDocument serverAndProtocolCondition = new DBDocument();
			// Matches the client-kind port element for this protocol. The kind here must stay in
			// step with the "2" used for the SSL list.
			serverAndProtocolCondition.put(
					"group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e", eleMatchObj);
			// 4. 条件
			List<DBDocument> searchConditionList = new ArrayList <DBDocument>();
			searchConditionList.add(groupIdPortServerCondition);
			searchConditionList.add(attributePortServerCondition);
			searchConditionList.add(serverAndProtocolCondition);
			DBDocument searchConditionPortSerObj = new DBDocument();
			searchConditionPortSerObj.put("$and", searchConditionList);
			// Updated Field Creation
			DBDocument updatePortClientFields = new DBDocument();
			updatePortClientFields
					.append(
							"group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.highLevelSetting",
							sslProtocol.getHigh())
					.append(
							"group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.middleLevelSetting",
							sslProtocol.getMiddle())
					.append(
							"group.securityPolicySettingsInfo.securityPortSettingsInfo.securityPortSettingsList.e.$.securityPortSettings.lowLevelSetting",
							sslProtocol.getLow());
			// Updated Field Creation
			DBDocument updatePortClientFieldsObj = new DBDocument();
			updatePortClientFieldsObj.append("$set", updatePortClientFields);
			Map<String, DBDocument> collectionPortClentMap = new HashMap<String, DBDocument>();
			collectionPortClentMap.put("iPAUGroupCollection",
					updatePortClientFieldsObj);
			try {
				
			    StrUtil.trace(3);
			    DBOperations dbRequest = new DBOperationsImpl();
			    // As in the server method, this second write is independent of the first. A
			    // failure here leaves this protocol's SSL-list levels already changed.
			    dbRequest.updateDB(searchConditionPortSerObj,
					collectionPortClentMap, false, false);
				
			} catch (MongoException e) {
			    StrUtil.trace(4);
				// DB異常
				// ・DBへの接続に失敗した
				log.error("DB ERROR: securitySSLClient(): update SSL: "
						+ e);
				// Log Creation Process
				logService.addOperationLog(
						String.valueOf(groupId), "Error",
						"Change Security Settings", "SSL Client",
						"Fault", "", sessionId);
				throw new SrdmDataAccessException("", "",
						"DB Error");
			}
			}
        	}
        }
		// MongoDBの機能有効/無効のSSL設定のクライアント設定の取得

		// Pipeline Creation
		DBDocument unwind = new DBDocument(new DBDocument("$unwind",
				"$group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e"));

		// The $match stage differs from the server read only in kind "2". The accumulated array is
		// still named serverKind, and the parsing below reads that key.
		DBDocument matchItems = new DBDocument();
		matchItems
				.put(
						"group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.sslPortSettings.serverClientKind",
						String.valueOf(2));
		matchItems.put("group.groupId", String.valueOf(groupId));
		matchItems.put("group.attribute",
				"managed");
		DBDocument matchObj = new DBDocument("$match", matchItems);

		DBDocument groupItem = new DBDocument();
		groupItem.put("_id", "$_id");
		groupItem.put("serverKind", new DBDocument("$push",
				"$group.securityPolicySettingsInfo.securitySslSettingsInfo.sslPortSettingsList.e.sslPortSettings"));
		DBDocument groupObj = new DBDocument("$group", groupItem);

		List<DBDocument> pipelineObj = new ArrayList <DBDocument>();
		pipelineObj.add(unwind);
		pipelineObj.add(matchObj);
		pipelineObj.add(groupObj);

		List<DBDocument> resultListArray;
		try {
			
		    StrUtil.trace(5);
		    resultListArray = dbRequest.readDatawithAggregate(
					"iPAUGroupCollection", pipelineObj);
		} catch (MongoException e) {
		    StrUtil.trace(6);
			log.error("DB ERROR: securitySSLClient(): " + e);
			// Log Creation Process
			logService.addOperationLog(String.valueOf(groupId),
					"Error", "Change Security Settings", "SSL Client",
					"Fault", "", sessionId);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
		// An empty read-back logs Fault and returns the bean with no protocols added. No Succeeded
		// entry follows, because the success log sits in the non-empty branch.
		if (resultListArray.size() == 0) {
		    StrUtil.trace(7);
			// Log Creation Process
			logService.addOperationLog(String.valueOf(groupId),
					"Error", "Change Security Settings", "SSL Client",
					"Fault", "", sessionId);
			
		} else {
			// Success is logged before parsing, so a parse failure in the loop below still leaves
			// a Succeeded entry behind for an update.
			if (1 != reqBean.getExecKind()
					.intValue()) {
				// Log Creation Process
				this.logService.addOperationLog(String.valueOf(groupId),
						"Information", "Change Security Settings",
						"SSL Client", "Succeeded", "", sessionId);
			}
			DBDocument resultList = resultListArray.get(0);
			List<DBDocument> serverkindlist = (List<DBDocument>) resultList
					.get("serverKind");
			for (Object object : serverkindlist) {
				// Parsing works as in the server method: a missing key or a non-numeric level
				// throws out of the method without a Fault log.
				JSONObject serverDataJsonObj = JSONObject.fromObject(object);
				// プロトコル名
				log.debug("(1) protocolName           ="
						+ serverDataJsonObj.getString("protocolName"));
				// レベル設定-高
				log.debug("(2) highLevelSetting       ="
						+ Integer.valueOf(serverDataJsonObj
								.getString("highLevelSetting")));
				// レベル設定-中
				log.debug("(3) middleLevelSetting     ="
						+ Integer.valueOf(serverDataJsonObj
								.getString("middleLevelSetting")));
				// レベル設定-低
				log.debug("(4) lowLevelSetting        ="
						+ Integer.valueOf(serverDataJsonObj
								.getString("lowLevelSetting")));
				SSLProtocol protocol = new SSLProtocol();
				protocol.setProtcol(serverDataJsonObj
						.getString("protocolName"));
				protocol.setHigh(Integer.valueOf(serverDataJsonObj
						.getString("highLevelSetting")));
				protocol.setMiddle(Integer.valueOf(serverDataJsonObj
						.getString("middleLevelSetting")));
				protocol.setLow(Integer.valueOf(serverDataJsonObj
						.getString("lowLevelSetting")));
				resBean.getProtocolList().add(protocol);
			}
		}
        return resBean;
    }


    /**
     * 
     * <p>
     * 機能有効/無効のSSL設定に関する暗号強度取得設定、または
     * 機能有効/無効のSSL設定に関する暗号強度設定をするサービス処理
     * </p> 
     *
     * @see HandleSecuritySSLEncryptionStrengthReqBean
     * @see HandleSecuritySSLEncryptionStrengthResBean
     * @param reqBean 入力
     * @return 出力
     * @throws SrdmBaseException
     */
    @SuppressWarnings("unused")
    public HandleSecuritySSLEncryptionStrengthResBean securitySSLEncryptionStrength(
            HandleSecuritySSLEncryptionStrengthReqBean reqBean)
            throws SrdmBaseException {
        // セッションIDの取得
        String sessionId = reqBean.getSessionId();
        // The levels here are one triple per group, stored in sslEncryptStrengthSettings rather
        // than in a per-protocol array, so neither the update nor the read needs array matching.
        HandleSecuritySSLEncryptionStrengthResBean resBean = new HandleSecuritySSLEncryptionStrengthResBean();
        // グループIDの取得
        Long groupId = reqBean.getGroupId();
        // レスポンスにセットする
        resBean.setGroupId(groupId);
        // 利用者グループID取得
        Long loginGroupId =  DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();
        // グループIDがログインユーザの配下のグループIDかのチェック
        if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(),checkgroupId)){
            throw new SrdmGeneralException("E0050","","","Bad groupId.");
        }
        // グループIDの存在チェック
         try {
            DbUtil.checkGroupId(groupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            // Log Creation Process
            logService.addOperationLog(
                    String.valueOf(groupId), "Error", "Change Security Settings", "SSL Encryption Strength",
                    "Fault", "", sessionId);
            throw e;
        }
         // 照会か更新か
        if (2 == reqBean.getExecKind().intValue()) {
			// MongoDBの機能有効/無効のSSL設定の暗号強度設定の更新
			// 1. グループID（eq)
			DBDocument groupIdCondition = new DBDocument();
			groupIdCondition.put("group.groupId", String.valueOf(groupId));
			// 2. 監視対象の項目（eq）
			DBDocument attributeCondition = new DBDocument();
			attributeCondition.put("group.attribute",
					"managed");
			// 3. 条件
			List<DBDocument> searchConditionlist = new ArrayList <DBDocument>();
			searchConditionlist.add(groupIdCondition);
			searchConditionlist.add(attributeCondition);
			DBDocument searchConditionObj = new DBDocument();
			// The selector is only the string group ID plus attribute "managed", because the
			// target fields are plain nested paths.
			searchConditionObj.put("$and", searchConditionlist);
			DBDocument updateFields = new DBDocument();
			// Levels are stored as strings: high 3 is written as "3". The read-back below parses
			// them with Integer.valueOf, so the round trip returns 3.
			updateFields
					.append(
							"group.securityPolicySettingsInfo.securitySslSettingsInfo.sslEncryptStrengthSettings.highLevelSetting",
							String.valueOf(reqBean.getHigh()))
					.append(
							"group.securityPolicySettingsInfo.securitySslSettingsInfo.sslEncryptStrengthSettings.middleLevelSetting",
							String.valueOf(reqBean.getMiddle()))
					.append(
							"group.securityPolicySettingsInfo.securitySslSettingsInfo.sslEncryptStrengthSettings.lowLevelSetting",
							String.valueOf(reqBean.getLow()));
			// Updated Field Creation
			DBDocument updateFieldsObj = new DBDocument("$set",
					updateFields);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap
					.put("iPAUGroupCollection", updateFieldsObj);
			try {
				// Uses the shared dbRequest field and, unlike the other updates, makes no trace
				// calls.
				dbRequest.updateDB(searchConditionObj, collectionsMap,
						false, false);
			} catch (MongoException e) {
				log.error("DB ERROR: securitySSLEncryptionStrength(): update: "
						+ e);
				// Log Creation Process
				logService.addOperationLog(String.valueOf(groupId),
						"Error", "Change Security Settings",
						"SSL Encryption Strength", "Fault", "",
						sessionId);
				throw new SrdmDataAccessException("", "", "DB Error");
			}
		}
		// MongoDBの機能有効/無効のSSL設定の暗号強度設定の取得
		// 1. グループID（eq)
		DBDocument groupIdCondition = new DBDocument();
		groupIdCondition.put("group.groupId", String.valueOf(groupId));
		// 2. 監視対象の項目（eq）
		DBDocument attributeCondition = new DBDocument();
		attributeCondition.put("group.attribute",
				"managed");
		// 3. 条件
		List<DBDocument> searchConditionlist = new ArrayList <DBDocument>();
		searchConditionlist.add(groupIdCondition);
		searchConditionlist.add(attributeCondition);
		DBDocument searchConditionObj = new DBDocument();
		searchConditionObj.put("$and", searchConditionlist);
		// Projection
		DBDocument projectFields = new DBDocument();
		// The projection keeps _id and the three level fields, so the returned JSON still has the
		// full group nesting that is walked below.
		projectFields
				.append(
						"group.securityPolicySettingsInfo.securitySslSettingsInfo.sslEncryptStrengthSettings.highLevelSetting",
						1)
				.append("_id", 1)
				.append(
						"group.securityPolicySettingsInfo.securitySslSettingsInfo.sslEncryptStrengthSettings.middleLevelSetting",
						1)
				.append(
						"group.securityPolicySettingsInfo.securitySslSettingsInfo.sslEncryptStrengthSettings.lowLevelSetting", 1);

		List<String> listResult;
		try {
			// Each matching document comes back as a string, which is parsed as JSON below.
			listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0,
					searchConditionObj, projectFields, new DBDocument());
		} catch (MongoException e) {
			log
					.error("DB ERROR: securitySSLEncryptionStrength(): "
							+ e);
			// Log Creation Process
			logService.addOperationLog(String.valueOf(groupId),
					"Error", "Change Security Settings",
					"SSL Encryption Strength", "Fault", "",
					sessionId);
			throw new SrdmDataAccessException("", "", "DB Error");
		}

		// When no document is found, a Fault entry is logged, nothing is thrown, and the response
		// holds only its group ID.
		if (listResult.size() == 0) {
			// Log Creation Process
			logService.addOperationLog(String.valueOf(groupId),
					"Error", "Change Security Settings",
					"SSL Encryption Strength", "Fault", "",
					sessionId);
		} else {
			// Only the first returned document is used.
			String strResult = listResult.get(0);
			// Control characters are stripped from the raw string before it is given to the JSON
			// parser.
			String strXML = XmlUtil.deleteControlChars(strResult);
			// The string is parsed once for each level and walked through the same five keys each
			// time. getJSONObject or getString throws if any part of that path is missing.
			String strhighLevelSetting = JSONObject.fromObject(strXML)
					.getJSONObject("group").getJSONObject(
							"securityPolicySettingsInfo").getJSONObject(
							"securitySslSettingsInfo").getJSONObject(
							"sslEncryptStrengthSettings").getString(
							"highLevelSetting");
			String strmiddleLevelSetting = JSONObject.fromObject(strXML)
					.getJSONObject("group").getJSONObject(
							"securityPolicySettingsInfo").getJSONObject(
							"securitySslSettingsInfo").getJSONObject(
							"sslEncryptStrengthSettings").getString(
							"middleLevelSetting");
			String strlowLevelSetting = JSONObject.fromObject(strXML)
					.getJSONObject("group").getJSONObject(
							"securityPolicySettingsInfo").getJSONObject(
							"securitySslSettingsInfo").getJSONObject(
							"sslEncryptStrengthSettings").getString(
							"lowLevelSetting");
			// レベル設定-高
			log.debug("(1) highLevelSetting       =" + strhighLevelSetting);
			// レベル設定-中
			log.debug("(2) middleLevelSetting     ="
					+ strmiddleLevelSetting);
			// レベル設定-低
			log.debug("(3) lowLevelSetting        =" + strlowLevelSetting);
			// Integer.valueOf accepts text such as "2" or "-1" but throws NumberFormatException on
			// blank or non-numeric text, which escapes without a Fault log.
			resBean.setHigh(Integer.valueOf(strhighLevelSetting));
			resBean.setMiddle(Integer.valueOf(strmiddleLevelSetting));
			resBean.setLow(Integer.valueOf(strlowLevelSetting));
			// 照会か更新か
			if (1 != reqBean.getExecKind()
					.intValue()) {
				// Log Creation Process
				logService.addOperationLog(String.valueOf(groupId),
						"Information", "Change Security Settings",
						"SSL Encryption Strength", "Succeeded", "",
						sessionId);
			}

		}
        // Success is logged only in the non-empty branch and only when execKind is not 1. An
        // inquiry with execKind 1 therefore writes a log entry only on the Fault paths.
        return resBean;
    }
}
