package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv3CredentialReqBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.common.CryptoUtil;

/**
 * Reads and writes SNMP v1/v3 credentials kept as array elements under
 * organizationInfo.snmpSetting of a group document. Every query is limited to a group that is
 * "normal", "managed" and has loginFlag true, and credential ids are stored and compared as
 * decimal strings.
 */
public class GroupDBService {

    /** ロガー */
    private static final Logger log = Logger.getLogger(GroupDBService.class);

    /**
     * getSNMPv3Credential
     * v3Credentialの詳細情報を返す
     * 
     * @param loginGroupId
     * @param credentialId
     * @return
     */

    public String getSNMPv3Credential(Long loginGroupId, Long credentialId) throws IPauDBErrorException {

        // 戻り値
        StringBuilder snmpv3CredBuiler = new StringBuilder();
        try {

            List<String> results = DBQuery
                    .fetch("snmpSetting")
                    .where(
                            DBPropertyEntity.withName("g_groupId").isEqualTo(Long.toString(loginGroupId)).
                                    and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")).
                                    and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal")).
                                    and(DBPropertyEntity.withName("g_loginFlag").isEqualTo(true)).
                                    and(DBPropertyEntity.withName("g_snmpv3CredentialId").isEqualTo(credentialId.toString()))
                    ).skip(0).limit(1).getAsList();

            //どれか1つの要素のみ取得する
            String snmpv3CredentialResult = results.get(0);

            // If the query found nothing, results.get(0) throws. The catch below logs it and the
            // method falls through to the null-valued placeholder rather than failing the call.
            DBDocument root = DBDocument.parse(snmpv3CredentialResult);

            if(root.containsKey("organizationInfo")){
                DBDocument organizationInfo = (DBDocument)root.get("organizationInfo");
                if(organizationInfo.containsKey("snmpSetting")){
                    DBDocument snmpSetting = (DBDocument) organizationInfo.get("snmpSetting");
                    if(snmpSetting.containsKey("snmpv3CredentialList")){
                        DBDocument snmpv3CredentialList = (DBDocument) snmpSetting.get("snmpv3CredentialList");
                        // Each level is checked before the cast, so a document missing any part of
                        // the path simply yields the placeholder.
                        if(snmpv3CredentialList.containsKey("e")){
                            List<DBDocument> eList = (List<DBDocument>) snmpv3CredentialList.get("e");

                            //credentialIdが一致するものを参照し、snmpv3Credentialを抽出する
                            String id =  Long.toString(credentialId);
                            for(int i=0; i<eList.size(); i++){
                                DBDocument e = eList.get(i);
                                if(e.containsKey("snmpv3Credential")){
                                    DBDocument snmpv3Credential = (DBDocument)e.get("snmpv3Credential");
                                    // The query already matched this id at the document level.
                                    // Rescanning the array picks the one element to return from
                                    // the group's whole list.
                                    if(snmpv3Credential.containsKey("credentialId")
                                            && id.equals(snmpv3Credential.getString("credentialId"))){

                                        //snmpv3Credentialが見つかった時点でループを抜ける
                                        snmpv3CredBuiler.append(snmpv3Credential);
                                        // Only the first element with this id is returned. Any
                                        // later duplicates are ignored.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            log.error("getSNMPv3Credential() failed." ,e);
        }

        /* 該当データ無しの場合 */
        if (snmpv3CredBuiler.length() == 0) {
            // The placeholder has no braces, unlike the appended document text. The
            // brace-stripping step below therefore leaves it unchanged, and both paths end in the
            // same shape.
            snmpv3CredBuiler.append("\"credentialId\":null,");
            snmpv3CredBuiler.append("\"name\":null,");
            snmpv3CredBuiler.append("\"explanation\":null,");
            snmpv3CredBuiler.append("\"contextName\":null,");
            snmpv3CredBuiler.append("\"userName\":null,");
            snmpv3CredBuiler.append("\"securityAuthType\":null,");
            snmpv3CredBuiler.append("\"securityAuthKey\":null,");
            snmpv3CredBuiler.append("\"securityPrivType\":null,");
            snmpv3CredBuiler.append("\"securityPrivKey\":null");
        }

        String sRet = snmpv3CredBuiler.toString();
        // "{","}"があれば削除して戻す
        if (sRet.startsWith("{") && sRet.endsWith("}")) {
            // Removes only the outermost pair. For example, {"credentialId":"3","name":"a"}
            // becomes "credentialId":"3","name":"a".
            sRet = sRet.substring(1, sRet.length() - 1);
        }
        log.debug("getSNMPv3Credential(): sRet=[" + sRet + "]");

        return sRet;
    }

    /**
     * getSNMPv1ConditionList
     *
     * @param loginGroupId
     * @return
     * @throws IPauDBErrorException
     */
    public String getSNMPv1ConditionList(Long loginGroupId) throws IPauDBErrorException {
        log.debug("getSNMPv1ConditionList(): loginGroupId=" + loginGroupId);

        String sRet = "";
        List<String> resultList = null;

        //取得DB接続
        try {
            resultList = DBQuery
                    .fetch("organizationInfo")
                    .where(
                            DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(loginGroupId)).
                                    and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")).
                                    and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal")).
                                    and(DBPropertyEntity.withName("g_loginFlag").isEqualTo(true))
                    ).skip(0).limit(0).getAsList();

        } catch (Exception e) {
            // A read failure leaves resultList null. The method still builds a response, with an
            // empty list part, instead of throwing.
            log.info("Fluent Api Read Error");
            log.error(e);
        }

        //レスポンスを生成
        StringBuilder snmpv1ConditionBuilder = new StringBuilder();
        if (resultList != null && !resultList.isEmpty()) {
            // Only the first returned document is used, even though no limit is applied to the
            // query.
            String snmpv1CredResult = resultList.get(0);

            DBDocument root = DBDocument.parse(snmpv1CredResult);
            if(root.containsKey("organizationInfo")){
                DBDocument organizationInfo = (DBDocument)root.get("organizationInfo");
                if(organizationInfo.containsKey("snmpSetting")){
                    DBDocument snmpSetting = (DBDocument)organizationInfo.get("snmpSetting");
                    if(snmpSetting.containsKey("snmpv1CredentialList")){
                        DBDocument snmpv1CredentialList = (DBDocument)snmpSetting.get("snmpv1CredentialList");
                        if(snmpv1CredentialList.containsKey("e")){
                            List<DBDocument> eList = (List<DBDocument>)snmpv1CredentialList.get("e");
                            snmpv1ConditionBuilder.append(eList);
                        }
                    }
                }
            }

        }

        // The leading newline and tab shape the fragment for insertion into a larger JSON text
        // built elsewhere.
        sRet = "\n\t\"snmpv1CredentialList\" :"
                + snmpv1ConditionBuilder.toString();

        log.debug("getSNMPv1ConditionList(): sRet=[" + sRet + "]");
        return sRet;
    }

    /**
     * getSNMPv3ConditionList
     *
     * @param loginGroupId
     * @return
     * @throws IPauDBErrorException
     */
    public String getSNMPv3ConditionList(Long loginGroupId) throws IPauDBErrorException {

        log.debug("getSNMPv3ConditionList(): loginGroupId="+loginGroupId);

        String sRet = "";
        List<String> resultList = null;

        //取得DB接続
        try {

            resultList = DBQuery.fetch("organizationInfo").where(
                    DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(loginGroupId))
                            .and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))
                            .and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal"))
                            .and(DBPropertyEntity.withName("g_loginFlag").isEqualTo(true))
            ).skip(0).limit(0).getAsList();

        } catch (Exception e) {
            log.info("Fluent Api Read Error");
            log.error(e);
        }

        //レスポンスを生成
        StringBuilder snmpv3ConditionBuilder = new StringBuilder();
        if (resultList != null && !resultList.isEmpty()) {
            String snmpv3CondResult = resultList.get(0);

            DBDocument root = DBDocument.parse(snmpv3CondResult);
            if(root.containsKey("organizationInfo")) {
                DBDocument organizationInfo = (DBDocument) root.get("organizationInfo");
                if(organizationInfo.containsKey("snmpSetting")) {
                    DBDocument snmpSetting = (DBDocument) organizationInfo.get("snmpSetting");
                    if(snmpSetting.containsKey("snmpv3CredentialList")) {
                        DBDocument snmpv3CredentialList = (DBDocument) snmpSetting.get("snmpv3CredentialList");
                        if(snmpv3CredentialList.containsKey("e")) {
                            List<DBDocument> eList = (List<DBDocument>) snmpv3CredentialList.get("e");
                            snmpv3ConditionBuilder.append(eList);
                        }
                    }
                }
            }
        }
        sRet = "\n\t\"snmpv3CredentialList\" :"
                + snmpv3ConditionBuilder.toString();

        log.debug("getSNMPv3ConditionList(): sRet=[" + sRet + "]");

        return sRet;
    }

    /**
     * setSNMPv1Credential
     * 
     * v1Credentialを追加・更新し、credentialIdを返す
     *
     * @param loginGroupId
     * @param reqDto
     * @return
     */
    public Long setSNMPv1Credential(long loginGroupId, SetSNMPv1CredentialReqBean reqDto) throws IPauDBErrorException {
        Long credentialId = null;

        // Ignored for ADD, where it is replaced by the next sequence number below.
        credentialId= reqDto.getCredentialId();

        String agentIdInt = Long.toString(loginGroupId);

        //ANDの設定
        DBDocument agentIdCondition = new DBDocument("group.groupId", agentIdInt);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");
        DBDocument loginFlagCondition = new DBDocument("group.loginFlag", true);

        int updateRes = 0;

        // 更新処理(追加・編集)
        if ("ADD".equals(reqDto.getMode())) {
            // groupAttribute.groupTypeを条件に設定
            List<DBDocument> conditionList = new ArrayList<>();
            conditionList.add(agentIdCondition);
            conditionList.add(groupTypeCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(loginFlagCondition);

            DBDocument conditionField = new DBDocument("$and",conditionList);
            // 更新フィールドを設定
            Map<String, DBDocument> collectionsMap = new HashMap<String,DBDocument>();

            // 次に払い出すv1CredentialIDを取得
            credentialId = getGroupSeqNumber(agentIdInt, "normal", "managed", "snmpv1CredentialIdMax");

            DBDocument snmpv1CredentialObj = new DBDocument(
                                                            "snmpv1Credential",
                                                            new DBDocument("credentialId", Long.toString(credentialId))
                                                                    .append("name", reqDto.getName())
                                                                    .append("explanation", reqDto.getExplanation())
                                                                    .append("getCommunity", reqDto.getGetCommunity())
                                                            );

            DBDocument updateFieldsObj = new DBDocument();
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv1CredentialList.e", snmpv1CredentialObj);

            // setQueryObjにorganizationInfo.snmpSetting.snmpv1CredentialList追加
            DBDocument setQueryObj = new DBDocument();
            // $push appends to the array and never replaces an existing element, so uniqueness
            // depends only on the sequence number.
            setQueryObj.append("$push", updateFieldsObj);

            collectionsMap.put("iPAUGroupCollection", setQueryObj);
            DBOperations req = new DBOperationsImpl();
            // The result is only logged here. An ADD that matched no group still returns the
            // issued id.
            updateRes = req.updateDB(conditionField, collectionsMap, false, false);

            log.debug("setSNMPv1Credential(): updateResult=[" + updateRes + "]");

        } else {
            // グループIDに同一のCredentialIdが存在するかチェック

                //ANDの設定・追加
                DBDocument credentListCondition = new DBDocument("organizationInfo.snmpSetting.snmpv1CredentialList.e.snmpv1Credential.credentialId", credentialId.toString());

                List<DBDocument> conditionList = new ArrayList<>();
                conditionList.add(agentIdCondition);
                conditionList.add(groupTypeCondition);
                conditionList.add(groupAttribCondition);
                conditionList.add(loginFlagCondition);
                conditionList.add(credentListCondition);

                DBDocument searchFields = new DBDocument("$and", conditionList);

                // 検索フィールドを設定
                DBDocument projectionFields = new DBDocument("_id", 0)
                        .append("group", 1);

                // ソートフィールドを設定
                DBDocument sortFields = new DBDocument();

                DBOperations req = new DBOperationsImpl();

                List<String> responseList = req.readFromDB("iPAUGroupCollection", 0, 0,
                        searchFields, projectionFields, sortFields);

                // Any non-empty first row counts as a hit. A missing row returns null, so no
                // update runs for an id the group does not own.
                String credId = responseList.get(0);
                //該当なしの場合
                if (StringUtils.isEmpty(credId)) {
                    return null;
                }

            //同一のグループIDにcredentialIdが存在するかチェック
            boolean existFlag = checkAgentGroupItem(loginGroupId, credentialId, "v1credentialId");

            if (!existFlag) {
                return null;
            }
        }

        // UPDATE処理
        if ("UPDATE".equals(reqDto.getMode())) {
            // Reads the id again from the request. It equals credentialId, because only ADD
            // reassigns that variable.
            long credentialIdLong = reqDto.getCredentialId();

            // 検索条件グループID＋credentId
            DBDocument credentialIdObj = new DBDocument(
                    "organizationInfo.snmpSetting.snmpv1CredentialList.e",
                    new DBDocument("$elemMatch",
                            new DBDocument("snmpv1Credential.credentialId", String.valueOf(credentialIdLong))
                    )
            );

            // snmpv1CredentialオブジェクトのcredentialIdを条件に設定
            List<DBDocument> conditionList = new ArrayList<>();
            conditionList.add(agentIdCondition);
            conditionList.add(groupTypeCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(loginFlagCondition);
            conditionList.add(credentialIdObj);

            // 上記の検索条件をDBDocumentに設定
            DBDocument conditionField = new DBDocument("$and",conditionList);

            // 更新フィールドを設定
            Map<String, DBDocument> collectionsMap = new HashMap<String,DBDocument>();

            DBDocument updateFieldsObj = new DBDocument();
            // Only name, explanation and getCommunity are rewritten. The stored credentialId stays
            // as it is.
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv1CredentialList.e.$.snmpv1Credential.name", reqDto.getName());
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv1CredentialList.e.$.snmpv1Credential.explanation", reqDto.getExplanation());
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv1CredentialList.e.$.snmpv1Credential.getCommunity", reqDto.getGetCommunity());

            // setQueryObjにsnmpv1CredentialListの該当要素の更新内容を設定
            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$set", updateFieldsObj);

            collectionsMap.put("iPAUGroupCollection", setQueryObj);

            // 更新処理
            DBOperations req = new DBOperationsImpl();
            updateRes = req.updateDB(conditionField, collectionsMap, false, false);

            log.debug("setSNMPv1Credential(): updateRes=[" + updateRes + "]");
        }

        return credentialId;
    }

    /**
     * setSNMPv3Credential
     * v3Credentialを追加・更新し、credentialIdを返す
     * 
     * @param loginGroupId
     * @param reqDto
     * @return
     * @throws Exception
     */
    public Long setSNMPv3Credential(long loginGroupId, SetSNMPv3CredentialReqBean reqDto) throws Exception {
        Long credentialId = null;

        credentialId = reqDto.getCredentialId();

        String agentIdInt = Long.toString(loginGroupId);

        //ANDの設定
        DBDocument agentIdCondition = new DBDocument("group.groupId", agentIdInt);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");
        DBDocument loginFlagCondition = new DBDocument("group.loginFlag", true);

        int updateRes = 0;
        // 登録処理
        if ("ADD".equals(reqDto.getMode())) {
            // groupAttribute.groupTypeを条件に設定
            List<DBDocument> conditionList = new ArrayList<>();
            conditionList.add(agentIdCondition);
            conditionList.add(groupTypeCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(loginFlagCondition);

            DBDocument conditionField = new DBDocument("$and",conditionList);
            // 更新フィールドを設定
            Map<String, DBDocument> collectionsMap = new HashMap<String,DBDocument>();

            // 次に払い出すv3CredentialIdを取得
            credentialId = getGroupSeqNumber(agentIdInt, "normal", "managed", "snmpv3CredentialIdMax");

            DBDocument snmpv3CredentialObj = new DBDocument(
                                                            "snmpv3Credential",
                                                            new DBDocument("credentialId", Long.toString(credentialId))
                                                                    .append("contextName", reqDto.getContextName())
                                                                    .append("explanation", reqDto.getExplanation())
                                                                    .append("name", reqDto.getName())
                                                                    .append("userName", reqDto.getUserName())
                                                                    .append("securityAuthType", reqDto.getSecurityAuthType())
                                                                    .append("securityAuthKey", CryptoUtil.encrypt(reqDto.getSecurityAuthKey()))
                                                                    .append("securityPrivType", reqDto.getSecurityPrivType())
                                                                    .append("securityPrivKey", CryptoUtil.encrypt(reqDto.getSecurityPrivKey()))
                                                            );

            DBDocument updateFieldsObj = new DBDocument();
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv3CredentialList.e", snmpv3CredentialObj);

            // setQueryObjにorganizationInfo.snmpSetting.snmpv3CredentialList追加
            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$push", updateFieldsObj);

            collectionsMap.put("iPAUGroupCollection", setQueryObj);
            DBOperations req = new DBOperationsImpl();
            updateRes = req.updateDB(conditionField, collectionsMap, false, false);

            log.debug("setSNMPv3Credential(): updateRes=[" + updateRes + "]");

        } else if ("UPDATE".equals(reqDto.getMode())) {

            // ANDの設定・追加
            DBDocument credentListCondition = new DBDocument("organizationInfo.snmpSetting.snmpv3CredentialList.e.snmpv3Credential.credentialId", String.valueOf(credentialId));

            List<DBDocument> conditionList = new ArrayList<>();
            conditionList.add(agentIdCondition);
            conditionList.add(groupTypeCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(loginFlagCondition);
            conditionList.add(credentListCondition);

            DBDocument conditionField = new DBDocument("$and", conditionList);

            // 更新フィールドを設定
            Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

            DBDocument updateFields = new DBDocument();
            // put is used instead of append. Only the fields added here are written, and fields
            // not listed keep their stored values.
            updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.contextName", reqDto.getContextName());
            updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.explanation", reqDto.getExplanation());
            updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.name", reqDto.getName());
            updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.userName", reqDto.getUserName());

            // The auth type and key are overwritten only when the change flag is explicitly true.
            // A null or false flag keeps the stored encrypted key and type, so a request that
            // omits the key cannot blank it.
            if (reqDto.getSecurityAuthChgFlag() != null && reqDto.getSecurityAuthChgFlag().booleanValue()) {
                updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.securityAuthType", reqDto.getSecurityAuthType());
                updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.securityAuthKey", CryptoUtil.encrypt(reqDto.getSecurityAuthKey()));
            }
            // The same rule applies to the privacy type and key, independently of the auth flag.
            if (reqDto.getSecurityPrivChgFlag() != null && reqDto.getSecurityPrivChgFlag().booleanValue()) {
                updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.securityPrivType", reqDto.getSecurityPrivType());
                updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.securityPrivKey", CryptoUtil.encrypt(reqDto.getSecurityPrivKey()));
            }

            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$set", updateFields);

            // 更新処理
            collectionsMap.put("iPAUGroupCollection", setQueryObj);
            DBOperations req = new DBOperationsImpl();
            updateRes = req.updateDB(conditionField, collectionsMap, false, false);

            log.debug("setSNMPv3Credential(): updateRes=[" + updateRes + "]");

            // Only UPDATE turns a negative result into an exception. ADD just logs its result.
            if (updateRes < 0) {
                throw new IPauDBErrorException("ERROR setSNMPv3Credential");
            }
        }

        return credentialId;
    }

    /**
     * deleteSNMPv1Credential
     * 
     * 指定されたv1Credentialを削除する
     * 
     * @param agentGroupId
     * @param credentialIdList
     */
    public void deleteSNMPv1Credential(Long agentGroupId,List<Long> credentialIdList) throws IPauDBErrorException {
        int sResult = 0;

        String groupIdStr = Long.toString(agentGroupId);

        // ANDの設定・追加
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupIdStr);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");
        DBDocument loginFlagCondition = new DBDocument("group.loginFlag",true);

        DBDocument credIDObj = null;
        DBDocument pullCondIdObj = null;

        DBDocument pullQueryObj = new DBDocument();

        // The ids are converted to strings to match the stored string form. For example, [3, 7]
        // becomes ["3", "7"].
        List<String> credentialIdStrList = new ArrayList<>();
        for(Long credentialId: credentialIdList) {
            credentialIdStrList.add(String.valueOf(credentialId));
        }

        // Restricts the update to a group holding at least one of the ids. With an empty list, $in
        // matches nothing and no document is changed.
        credIDObj = new DBDocument("organizationInfo.snmpSetting.snmpv1CredentialList.e.snmpv1Credential.credentialId",
                new DBDocument("$in", credentialIdStrList));

        // $pull removes all matching array elements in one update, including duplicates of the
        // same id. Ids that are not present are simply skipped.
        pullCondIdObj = new DBDocument("organizationInfo.snmpSetting.snmpv1CredentialList.e",
                new DBDocument("snmpv1Credential.credentialId",
                        new DBDocument("$in", credentialIdStrList)));

        //snmpv1Credential削除

        //キー部分
        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(groupIdCondition);
        conditionList.add(groupTypeCondition);
        conditionList.add(loginFlagCondition);
        conditionList.add(groupAttribCondition);

        if (credIDObj != null) {
            conditionList.add(credIDObj);
        }

        if (pullCondIdObj != null) {
            pullQueryObj.put("$pull", pullCondIdObj);
        }

        DBDocument conditionField = new DBDocument("$and", conditionList);  //更新範囲
        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>(); // 更新項目
        collectionsMap.put("iPAUGroupCollection", pullQueryObj);
        //更新処理
        DBOperations req = new DBOperationsImpl();
        sResult = req.updateDB(conditionField, collectionsMap, false, false);

        log.info("deleteSNMPv1 = " + sResult);

        if ( sResult < 0) {
            throw new IPauDBErrorException("ERROR deleteSNMPv1Credential");
        }

    }
}
