/*
 * Serves the IPsec part of a managed group's security settings, stored in the iPAUGroupCollection
 * document for that group: three security levels, IKEv1 parameters, and a rule array with its own
 * id counter. Each public method resolves the caller's group from the session, rejects it when the
 * privilege check says so, validates the target group id, then builds dotted-path queries and
 * updates and hands them to DBOperations. Reads come back as JSON strings or aggregate rows and
 * are unpacked with json-lib into response beans. Rule registration and edit run under one static
 * lock, so the rule count check, the id counter bump and the write happen as one step per JVM.
 * Outcomes are written through LogServiceImpl as operation log entries.
 */
package srdm.cloud.tcoManager.domain.service.db;

import com.mongodb.MongoClientException;
import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.DeleteIpsecRuleReqBean;
import srdm.cloud.tcoManager.app.bean.security.DeleteIpsecRuleResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecIKEv1ReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecIKEv1ResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecRuleListReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecRuleListResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecRuleReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIPsecRuleResBean;
import srdm.cloud.tcoManager.app.bean.security.IPsecRule;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;
import srdm.common.exception.SrdmParameterValidationException;

/**
 * Spring service with prototype scope, so each lookup of this bean yields a fresh instance. The
 * instance fields below are therefore not shared between requests that got different instances,
 * while the static members are shared by every instance in the JVM.
 */
@Service
@Scope("prototype")
public class SecurityIPsecServiceImpl extends BaseService {

    /* ログ出力宣言 */
    public static final Logger log = Logger.getLogger(SecurityIPsecServiceImpl.class);

    /**
     * Writes the operation log entries; the get/update methods call it with "Fault" on failure and
     * with "Succeeded" only when the request was not a plain read (execKind other than 1).
     */
    @Autowired
    LogServiceImpl logService;

    /** DBリクエスト************************ */
    DBOperations dbRequest = new DBOperationsImpl();

    /** セキュリティ設定情報 Xmlファイル文字列 ************************ */
    String strXML = "";

    /* データオブジェクト　アドレス用IP */
    String stripAddress;

    /**
     * Paired with stripAddress, it holds the address and prefix of the latest specified-ipv4 or
     * specified-ipv6 entry read in securityIPsecRule. As instance fields they keep their values
     * from one entry to the next and across calls on the same instance, and the debug lines read
     * them as they stand.
     */
    int strprefixLength;

    /**
     * Shared across all instances; the rule read and the rule edit keep their rows in local
     * lists and do not use this field.
     */
    static List<DBDocument> listResultMfp;
    
    /** 同期ロックオブジェクト */
    private static Object mLock = new Object();

    /**
     * IPsec 設定の取得/更新
     * 
     * @param reqBean
     * @return HandleSecurityIPsecResBean
     * 
     */
    public HandleSecurityIPsecResBean securityIPsec(HandleSecurityIPsecReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {

        // セッションID取得
        String sessionId = reqBean.getSessionId();
        // The response always carries the requested group id, even on the empty-result paths,
        // which fill in nothing else.
        HandleSecurityIPsecResBean resBean = new HandleSecurityIPsecResBean();

        // Beanからのグループid取得
        Long groupId = reqBean.getGroupId();
        // Auto-unboxing: a request without a group id throws NullPointerException here, before any
        // check or log entry.
        long lngGroupId = groupId;
        resBean.setGroupId(lngGroupId);

        // セッション
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();
        // グループIDと権限レベルチェック
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            // A true result from the privilege check rejects the request with E0050 before any
            // database access, and no operation log entry is written for it.
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        try {
            // グループIDのチェック
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            // Validation failures are logged as a fault operation entry and then rethrown
            // unchanged, so the caller sees the original exception type.
            log.error(e.getMessage());
            // ログ登録
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec Setting", "Fault", "", sessionId);
            throw e;
        }

        // 検索条件
        DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);
        // Group ids are stored as strings, so the id is converted first; group 42 is matched as
        // "42". Only documents whose attribute is "managed" qualify, and the same $and condition
        // serves both the update and the readback.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // 設定更新の場合、
        if (2 == reqBean.getExecKind()) {

            // 更新値

            DBDocument updateFields = new DBDocument();

            // Only execKind 2 writes; each level is stored as a string through String.valueOf, so
            // a level of 1 is saved as "1". Any other execKind skips straight to the read below.
            updateFields.append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecSettings.highLevelSetting", String.valueOf(reqBean.getHigh()))
                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecSettings.middleLevelSetting", String.valueOf(reqBean.getMiddle()))
                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecSettings.lowLevelSetting", String.valueOf(reqBean.getLow()));
            // $set with dotted paths changes just these three leaves and leaves the rest of the
            // group document untouched.
            DBDocument updateFieldsObj = new DBDocument("$set", updateFields);

            // 更新対象コレクション
            Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
            // updateDB takes a map from collection name to update document; only
            // iPAUGroupCollection is touched here.
            collectionMap.put("iPAUGroupCollection", updateFieldsObj);

            try {
                StrUtil.trace(1);
                dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
                // The update timestamp is refreshed only after updateDB returns; a MongoException
                // from either call ends in the catch below and no timestamp change is attempted
                // after a failed update.
                DbUtil.updateUpdateTimestamp("iPAUGroupCollection", lngGroupId);
            } catch (MongoException e) {
                StrUtil.trace(2);
                log.error("DB ERROR: securityIPsec(): update: " + e);
                // ログ登録
                logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec Setting", "Fault", "", sessionId);
                // The driver's message reaches only the log; the caller gets a generic data access
                // error.
                throw new SrdmDataAccessException("", "", "DB Error");
            }
        }

        // 抽出項目
        DBDocument projectFields = new DBDocument();
        // The projection keeps the response small: only the three level leaves (plus _id, which is
        // not excluded here) come back in each JSON string.
        projectFields.append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecSettings.highLevelSetting", 1)
                .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecSettings.middleLevelSetting", 1)
                .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecSettings.lowLevelSetting", 1);

        // 抽出結果
        List<String> listResult = null;

        try {
            StrUtil.trace(3);
            // The two zeros and the empty sort document are passed as they are; the result is a
            // list of JSON strings, one per matching group document.
            listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
        } catch (MongoException e) {
            StrUtil.trace(4);
            log.error("DB ERROR: securityIPsec(): " + e);
            // ログ登録
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec Setting", "Fault", "", sessionId);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // No managed document for the group: a fault entry is logged but nothing is thrown, so the
        // caller receives a bean holding only the group id and unset levels.
        if (listResult.size() == 0) {
            StrUtil.trace(5);
            // ログ登録
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec Setting", "Fault", "", sessionId);

        } else {
            StrUtil.trace(6);
            // Only the first matching document is used; any further matches are ignored.
            String strResult = listResult.get(0);

            // Each value is read by parsing the same string again and walking the full nested path
            // down to ipsecSettings.
            String strhighLevelSetting = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                    .getJSONObject("securityIpsecSettingsInfo").getJSONObject("ipsecSettings").getString("highLevelSetting");

            String strmiddleLevelSetting = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                    .getJSONObject("securityIpsecSettingsInfo").getJSONObject("ipsecSettings").getString("middleLevelSetting");

            String strlowLevelSetting = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                    .getJSONObject("securityIpsecSettingsInfo").getJSONObject("ipsecSettings").getString("lowLevelSetting");

            log.debug("(1) highLevelSetting       =" + strhighLevelSetting);
            log.debug("(2) middleLevelSetting     =" + strmiddleLevelSetting);
            log.debug("(3) lowLevelSetting        =" + strlowLevelSetting);

            // The levels are stored as strings and parsed back here; a stored value that is not a
            // decimal integer makes Integer.valueOf throw NumberFormatException.
            resBean.setHigh(Integer.valueOf(strhighLevelSetting));
            resBean.setMiddle(Integer.valueOf(strmiddleLevelSetting));
            resBean.setLow(Integer.valueOf(strlowLevelSetting));

            // 取得の場合は操作ログを登録しない
            if (reqBean.getExecKind() != 1) {
                // A success entry is written only after the readback, so an update (execKind 2) is
                // logged as succeeded only once its values could be read again.
                logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings", "IPsec Setting", "Succeeded", "", sessionId);
            }
        }
        return resBean;
    }

    /**
     * IPsec IKEv1設定の取得/更新
     * 
     * @param reqBean
     * @return HandleSecurityIPsecIKEv1ResBean
     * 
     */
    public HandleSecurityIPsecIKEv1ResBean securityIPsecIKEv1(HandleSecurityIPsecIKEv1ReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {

        // セッションID取得
        String sessionId = reqBean.getSessionId();
        // Same flow as securityIPsec, but for the ikev1Settings subtree, and the search condition
        // is built separately for the update and the read.
        HandleSecurityIPsecIKEv1ResBean resBean = new HandleSecurityIPsecIKEv1ResBean();

        // Bean からのグループID設定
        Long groupId = reqBean.getGroupId();
        // A missing group id fails here with NullPointerException through unboxing.
        long lngGroupId = groupId;
        resBean.setGroupId(lngGroupId);

        // セッション
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();
        // グループIDと権限レベルチェック
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            // Rejection by the privilege check happens before validation and leaves no operation
            // log entry.
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        try {
            // グループIDチェック
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            // ログ登録
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec IKEv1", "Fault", "", sessionId);
            throw e;
        }

        // （IPsec IKEv1設定）登録の場合
        if (2 == reqBean.getExecKind()) {

            // 検索条件
            DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
            DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
            List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
            searchConditionList.add(groupIdCondition);
            searchConditionList.add(attributeCondition);
            // This condition lives only inside the update branch; the read below builds an
            // identical one of its own because this one is out of scope there.
            DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

            // 更新値

            DBDocument updateFields = new DBDocument();
            // All four IKEv1 values, including the numeric lifetimes, are stored as strings, so a
            // lifetime of 28800 is saved as "28800" and parsed back on read.
            updateFields.append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ikev1Settings.preSharedKey", String.valueOf(reqBean.getPriorCommonKey()))
                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ikev1Settings.saLifeTime", String.valueOf(reqBean.getSaLifeTimeTime()))
                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ikev1Settings.saLifeTimeSize", String.valueOf(reqBean.getSaLifeTimeSize()))
                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ikev1Settings.ikeLifeTime", String.valueOf(reqBean.getIkeLifeTime()));
            DBDocument updateFieldsObj = new DBDocument("$set", updateFields);

            // 更新対象コレクション
            Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
            collectionMap.put("iPAUGroupCollection", updateFieldsObj);

            try {
                StrUtil.trace(1);
                // updateDB returns an int that is only written to the warn log; it does not change
                // the flow. No update timestamp is refreshed on this path.
                int res = dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
                log.warn("Result SSDIDIDI: " + res);
            } catch (MongoException e) {
                StrUtil.trace(2);
                log.error("DB ERROR: securityIPsecIKEv1(): update: " + e);
                // ログ登録
                logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec IKEv1", "Fault", "", sessionId);
                throw new SrdmDataAccessException("", "", "DB Error");
            }
        }

        // 検索条件
        DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);
        // Rebuilt for every execKind, so a plain read and the readback after an update use the
        // same group-and-managed filter.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // 要素
        DBDocument projectFields = new DBDocument();
        // _id is excluded, leaving only the four ikev1Settings leaves under their nested path.
        projectFields.append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ikev1Settings.preSharedKey", 1).append("_id", 0)
                .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ikev1Settings.saLifeTime", 1)
                .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ikev1Settings.saLifeTimeSize", 1)
                .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ikev1Settings.ikeLifeTime", 1);

        // 返却リストオブジェクト
        List<String> listResult = null;
        try {
            StrUtil.trace(3);
            listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
        } catch (MongoException e) {
            StrUtil.trace(4);
            log.error("DB ERROR: securityIPsecIKEv1(): " + e);
            // ログ登録
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec IKEv1", "Fault", "", sessionId);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // An empty result logs a fault but still returns a bean with only the group id set.
        if (listResult.size() == 0) {
            StrUtil.trace(5);
            // ログ登録
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec IKEv1", "Fault", "", sessionId);
        } else {
            StrUtil.trace(6);
            String strResult = listResult.get(0);

            // The ikev1Settings object is extracted once and the four values are read from it
            // through JsonUtil.getStringValue.
            JSONObject ikev1SettingsObj = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                    .getJSONObject("securityIpsecSettingsInfo").getJSONObject("ikev1Settings");
            String strreSharedKey = JsonUtil.getStringValue(ikev1SettingsObj, "preSharedKey");
            String strsaLifeTime = JsonUtil.getStringValue(ikev1SettingsObj, "saLifeTime");
            String strsaLifeTimeSize = JsonUtil.getStringValue(ikev1SettingsObj, "saLifeTimeSize");
            String strikeLifeTime = JsonUtil.getStringValue(ikev1SettingsObj, "ikeLifeTime");

            // The pre-shared key is masked in debug output while the other values are printed.
            log.debug("(1) preSharedKey   =********");
            log.debug("(2) saLifeTime     =" + strsaLifeTime);
            log.debug("(3) saLifeTimeSize =" + strsaLifeTimeSize);
            log.debug("(4) ikeLifeTime    =" + strikeLifeTime);

            // The key goes back to the caller as stored; the three lifetimes are parsed with
            // Integer.valueOf and throw NumberFormatException on a non-numeric stored value.
            resBean.setPriorCommonKey(strreSharedKey);
            resBean.setSaLifeTimeTime(Integer.valueOf(strsaLifeTime));
            resBean.setSaLifeTimeSize(Integer.valueOf(strsaLifeTimeSize));
            resBean.setIkeLifeTime(Integer.valueOf(strikeLifeTime));

            // Success is logged for any execKind other than 1.
            if (reqBean.getExecKind() != 1) {
                logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings", "IPsec IKEv1", "Succeeded", "", sessionId);
            }
        }
        return resBean;
    }

    /**
     * IPsec ルールリスト取得
     * 
     * @param reqBean
     * @return HandleSecurityIPsecRuleListResBean
     * 
     */
    public HandleSecurityIPsecRuleListResBean securityIPsecRuleList(HandleSecurityIPsecRuleListReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException,
            SrdmDataNotFoundException {

        // セッションID取得
        String sessionId = reqBean.getSessionId();
        // 返却値オブジェクト
        HandleSecurityIPsecRuleListResBean resBean = new HandleSecurityIPsecRuleListResBean();

        // Beanから取得
        Long groupId = reqBean.getGroupId();
        // A missing group id throws NullPointerException here through unboxing.
        long lngGroupId = groupId;
        resBean.setGroupId(lngGroupId);

        // セッション
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();
        // グループID権限チェック
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        // Unlike the other handlers, this read writes no operation log entry on a failed check or
        // a database error.
        try {
            // グループIDチェック
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            throw e;
        }

        // 検索条件
        DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // 要素
        DBDocument projectFields = new DBDocument();
        // Projects three fields of every element of the rule array; json-lib then sees
        // ipsecRuleSetting as an array of trimmed objects.
        projectFields.append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.ipsecRuleId", 1).append("_id", 0)
                .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.priority", 1)
                .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.ruleName", 1);

        // 抽出結果
        List<String> listResult = null;
        try {
            StrUtil.trace(1);
            listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
        } catch (MongoException e) {
            StrUtil.trace(2);
            log.error("DB ERROR: securityIPsecRuleList(): " + e);
            // A database error becomes a generic data access error; nothing is logged to the
            // operation log.
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // With no matching document the bean is returned with an empty rule list.
        if (listResult.size() > 0) {
            StrUtil.trace(3);
            // ruleNo counts across every document and every array element in stored order,
            // starting at 1; three stored rules get 1, 2 and 3, whatever their priority or id.
            int ruleNo = 1;
            for (String strResult : listResult) {
                JSONObject resultObj = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                        .getJSONObject("securityIpsecSettingsInfo").getJSONObject("ipsecRuleSettingList");

                // A group whose rule list has no ipsecRuleSetting key adds nothing, instead of
                // failing on the getJSONArray call.
                if (resultObj.has("ipsecRuleSetting")) {
                    JSONArray resultArray = resultObj.getJSONArray("ipsecRuleSetting");
                    for (int idx = 0; idx < resultArray.size(); idx++) {
                        String stripsecRuleId = resultArray.getJSONObject(idx).getString("ipsecRuleId");
                        String strpriority = resultArray.getJSONObject(idx).getString("priority");
                        String strruleName = resultArray.getJSONObject(idx).getString("ruleName");

                        log.debug("(1) ipsecRuleId   =" + stripsecRuleId);
                        log.debug("(2) strpriority     =" + strpriority);
                        log.debug("(3) strruleName =" + strruleName);

                        IPsecRule ipsecRule = new IPsecRule();
                        // Id and priority are stored as strings and parsed here; a non-numeric
                        // value throws NumberFormatException.
                        ipsecRule.setIpsecRuleId(Long.valueOf(stripsecRuleId));
                        ipsecRule.setPriority(Integer.valueOf(strpriority));
                        ipsecRule.setRuleName(strruleName);
                        ipsecRule.setRuleNo(ruleNo);
                        ruleNo++;

                        resBean.getIPsecRuleList().add(ipsecRule);

                    }
                }
            }
        }
        return resBean;
    }

    /**
     * IPsec ルール取得/編集/登録
     * 
     * @param reqBean
     * @return HandleSecurityIPsecRuleResBean
     * 
     */
    public HandleSecurityIPsecRuleResBean securityIPsecRule(HandleSecurityIPsecRuleReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException,
            SrdmDataNotFoundException, SrdmParameterValidationException {

        // セッションID取得
        String sessionId = reqBean.getSessionId();

        // 返却値オブジェクト
        HandleSecurityIPsecRuleResBean resBean = new HandleSecurityIPsecRuleResBean();

        // Beanからのグループ設定
        Long groupId = reqBean.getGroupId();
        // A missing group id throws NullPointerException here through unboxing.
        long lngGroupId = groupId;
        resBean.setGroupId(lngGroupId);

        // セッション
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();
        // グループIDと権限チェック
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            // Rejected callers get E0050 with no operation log entry.
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        try {
            // グループIDチェック
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            // ログ登録
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec Rule", "Fault", "", sessionId);
            throw e;
        }

        // IPsecルールID設定
        Long ipsecRuleId = reqBean.getIpsecRuleId();

        // The static lock is shared by all instances, which matters because prototype scope gives
        // each request its own instance. Holding it across the count check and the write keeps two
        // registrations in this JVM from both seeing 11 rules and both adding one, and keeps the
        // id counter read and bump from interleaving.
        synchronized (mLock) {
            // IPsecルール設定数が12以上の場合、エラー返却
            if (3 == reqBean.getExecKind()) {
                int maxIpsecRuleSetting;
                try {
                    // IPsecルール設定取得
                    maxIpsecRuleSetting = getMaxIpsecRuleSetting(lngGroupId);
                } catch (SrdmBaseException e) {
                    StrUtil.trace(1);
                    log.error("DB ERROR: securityIPsecRule(): get: " + e);
                    // A failed count is turned into a generic data access error without an
                    // operation log entry.
                    throw new SrdmDataAccessException("", "", "DB Error");
                }

                // The limit is checked before adding: with 11 stored rules a registration proceeds
                // and leaves 12; with 12 it is refused with a Range error and a fault log entry.
                if (maxIpsecRuleSetting >= 12) {
                    // ログ登録
                    logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec Rule", "Fault", "", sessionId);
                    throw new SrdmParameterValidationException("", "", "Range error");
                }
            }

            // execKind 1 only reads. Any other kind goes to setIpsecRuleSetting, whose return
            // value replaces the request's rule id: the new id for a registration, the unchanged
            // id for an edit, and null for any kind other than 2 and 3.
            if (1 != reqBean.getExecKind()) {
                try {
                    // IPsecルール設定
                    ipsecRuleId = setIpsecRuleSetting(lngGroupId, reqBean);
                } catch (SrdmBaseException e) {
                    log.error("DB ERROR: securityIPsecRule(): set: " + e);
                    // ログ登録
                    logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec Rule", "Fault", "", sessionId);
                    // Any SrdmBaseException from the write is reported as a generic data access
                    // error after a fault log entry.
                    throw new SrdmDataAccessException("", "", "DB Error");
                }
            }
        }

        // 検索条件
        DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        // The dotted path into the array matches a group document when any rule element has this
        // id; the id is compared as a string, like all stored ids.
        DBDocument ipsecRuleIdCondition = new DBDocument("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.ipsecRuleId",
                String.valueOf(ipsecRuleId));
        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);
        searchConditionList.add(ipsecRuleIdCondition);
        // Three-way $and: group, managed attribute, and presence of the rule id in the array.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        String path = "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting";

        // 要素
        DBDocument projectFields = new DBDocument();
        projectFields.append("_id", 0).append(path + ".ipsecRuleId", 1).append(path + ".priority", 1).append(path + ".ruleName", 1).append(path + ".modelRule", 1)
                .append(path + ".mfpSideAddress", 1).append(path + ".clientSideAddress", 1).append(path + ".communicationType", 1).append(path + ".protocol", 1)
                .append(path + ".filterMode", 1).append(path + ".ipsecEncryption", 1);

        DBDocument projection = new DBDocument("$project", projectFields);
        DBDocument match = new DBDocument("$match", searchConditionObj);
        // $unwind turns each element of the rule array into its own row, so ipsecRuleSetting
        // becomes a single object per row.
        DBDocument unwind = new DBDocument("$unwind", "$group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting");
        DBDocument filterandmatch = new DBDocument("$match", ipsecRuleIdCondition);// keyで検索条件
        List<DBDocument> pipeline = new ArrayList<DBDocument>();
        pipeline.add(match);
        pipeline.add(unwind);
        // This second $match keeps only the row for the requested rule; without it every rule of
        // the matched group would come back after the unwind. The stage order is match group,
        // unwind, match rule, project.
        pipeline.add(filterandmatch);
        pipeline.add(projection);

        // 抽出結果
        List<DBDocument> listResultMfp;
        try {
            StrUtil.trace(2);
            // The result is kept in a local list that belongs to this call only.
            listResultMfp = dbRequest.readDatawithAggregate("iPAUGroupCollection", pipeline);
        } catch (MongoException e) {
            StrUtil.trace(3);
            log.error("DB ERROR: securityIPsecRule(): " + e);
            // ログ登録
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec Rule", "Fault", "", sessionId);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // A missing rule logs a fault but does not throw; the loop below then does nothing and the
        // bean carries only the group id.
        if (listResultMfp.size() == 0) {
            StrUtil.trace(4);
            // ログ登録
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IPsec Rule", "Fault", "", sessionId);
        }

        // Each row overwrites the same bean fields, so if several rows matched, the last one would
        // win.
        for (Object strResult : listResultMfp) {

            // After the unwind, ipsecRuleSetting is an object, which is why getJSONObject is used
            // here rather than getJSONArray.
            JSONObject result = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                    .getJSONObject("securityIpsecSettingsInfo").getJSONObject("ipsecRuleSettingList").getJSONObject("ipsecRuleSetting");

            String stripsecRuleId = result.getString("ipsecRuleId");
            String strpriority = result.getString("priority");
            String strruleName = result.getString("ruleName");
            String strmodelRule = result.getString("modelRule");
            String strcommunicationType = result.getString("communicationType");
            String strprotocol = result.getString("protocol");
            String strfilterMode = result.getString("filterMode");
            // The four ipsecEncryption flags are stored as strings such as "true".
            String strespEffectiveFlag = result.getJSONObject("ipsecEncryption").getString("espEffectiveFlag");
            String strespUnusedAcceptFlag = result.getJSONObject("ipsecEncryption").getString("espUnusedAcceptFlag");
            String strahEffectiveFlag = result.getJSONObject("ipsecEncryption").getString("ahEffectiveFlag");
            String strahUnusedAcceptFlag = result.getJSONObject("ipsecEncryption").getString("ahUnusedAcceptFlag");

            log.debug("(1) ipsecRuleId   =" + stripsecRuleId);
            log.debug("(2) priority     =" + strpriority);
            log.debug("(3) ruleName =" + strruleName);
            log.debug("(4) modelRule =" + strmodelRule);
            log.debug("(7) communicationType =" + strcommunicationType);
            log.debug("(8) protocol =" + strprotocol);
            log.debug("(9) filterMode =" + strfilterMode);
            log.debug("(10-1) espEffectiveFlag =" + strespEffectiveFlag);
            log.debug("(10-2) espUnusedAcceptFlag =" + strespUnusedAcceptFlag);
            log.debug("(10-3) ahEffectiveFlag =" + strahEffectiveFlag);
            log.debug("(10-4) ahUnusedAcceptFlag =" + strahUnusedAcceptFlag);

            resBean.setIpsecRuleId(Long.valueOf(stripsecRuleId));
            resBean.setPriority(Integer.valueOf(strpriority));
            resBean.setRuleName(strruleName);
            resBean.setModelRule(Integer.valueOf(strmodelRule));
            resBean.setTargetCommunication(Integer.valueOf(strcommunicationType));
            resBean.setProtocol(Integer.valueOf(strprotocol));
            resBean.setFilterMode(Integer.valueOf(strfilterMode));
            // Boolean.valueOf yields true only for "true", ignoring case; any other stored text,
            // including a missing flag read as text, becomes false.
            resBean.setValidEsp(Boolean.valueOf(strespEffectiveFlag));
            resBean.setAcceptEsp(Boolean.valueOf(strespUnusedAcceptFlag));
            resBean.setValidAH(Boolean.valueOf(strahEffectiveFlag));
            resBean.setAcceptAH(Boolean.valueOf(strahUnusedAcceptFlag));

            // Each address entry is classified by ipAddressType; entries with any other type are
            // skipped without error.
            JSONArray mfpSideAddress = result.getJSONArray("mfpSideAddress");

            for (int i = 0; i < mfpSideAddress.size(); i++) {

                String stripAddressType = mfpSideAddress.getJSONObject(i).getString("ipAddressType");
                String stripAddressUseFlag = mfpSideAddress.getJSONObject(i).getString("ipAddressUseFlag");
                // portNumber is read as an int because registration stores ports as numbers,
                // unlike the flags and ids, which are strings.
                int strportNumber = mfpSideAddress.getJSONObject(i).getInt("portNumber");

                log.debug("(5-1) ipAddressType =" + stripAddressType);
                log.debug("(5-2) ipAddressUseFlag =" + stripAddressUseFlag);
                log.debug("(5-3) ipAddress =" + stripAddress);
                log.debug("(5-3) prefixLength =" + strprefixLength);
                log.debug("(5-4) portNumber =" + strportNumber);

                // The all-ipv4 and all-ipv6 entries carry only a use flag and a port; only the
                // specified-* entries also hold ipAddress and prefixLength.
                if (stripAddressType.equals("all-ipv4")) {
                    resBean.setDeviceAllIpv4Address(Boolean.valueOf(stripAddressUseFlag));
                    resBean.setDeviceAllIpv4AddressPort(strportNumber);

                } else if (stripAddressType.equals("all-ipv6")) {
                    resBean.setDeviceAllIpv6Address(Boolean.valueOf(stripAddressUseFlag));
                    resBean.setDeviceAllIpv6AddressPort(strportNumber);

                } else if (stripAddressType.equals("specified-ipv4")) {
                    // The address and prefix are stored into the instance fields and then copied
                    // into the bean, so these fields end up holding the latest specified entry
                    // seen.
                    stripAddress = mfpSideAddress.getJSONObject(i).getString("ipAddress");
                    strprefixLength = mfpSideAddress.getJSONObject(i).getInt("prefixLength");
                    resBean.setDeviceManualIpv4Address(Boolean.valueOf(stripAddressUseFlag));
                    resBean.setDeviceManualIpv4AddressPort(strportNumber);
                    resBean.setDeviceIpv4Address(String.valueOf(stripAddress));
                    resBean.setDeviceIpv4AddressPrefix(strprefixLength);

                } else if (stripAddressType.equals("specified-ipv6")) {
                    stripAddress = mfpSideAddress.getJSONObject(i).getString("ipAddress");
                    strprefixLength = mfpSideAddress.getJSONObject(i).getInt("prefixLength");
                    resBean.setDeviceManualIpv6Address(Boolean.valueOf(stripAddressUseFlag));
                    resBean.setDeviceManualIpv6AddressPort(strportNumber);
                    resBean.setDeviceIpv6Address(stripAddress);
                    resBean.setDeviceIpv6AddressPrefix(strprefixLength);

                }
            }

            // The client-side array is decoded with the same four-way type switch, feeding the
            // client setters instead of the device ones.
            JSONArray clentSideAaary = result.getJSONArray("clientSideAddress");

            for (int i = 0; i < clentSideAaary.size(); i++) {
                String stripAddressType = clentSideAaary.getJSONObject(i).getString("ipAddressType");
                String stripAddressUseFlag = clentSideAaary.getJSONObject(i).getString("ipAddressUseFlag");
                int strportNumber = clentSideAaary.getJSONObject(i).getInt("portNumber");

                log.debug("(6-1) ipAddressType =" + stripAddressType);
                log.debug("(6-2) ipAddressUseFlag =" + stripAddressUseFlag);
                log.debug("(6-3) ipAddress =" + stripAddress);
                log.debug("(6-3) prefixLength =" + strprefixLength);
                log.debug("(6-4) portNumber =" + strportNumber);

                if (stripAddressType.equals("all-ipv4")) {
                    resBean.setClientAllIpv4Address(Boolean.valueOf(stripAddressUseFlag));
                    resBean.setClientAllIpv4AddressPort(strportNumber);

                } else if (stripAddressType.equals("all-ipv6")) {
                    resBean.setClientAllIpv6Address(Boolean.valueOf(stripAddressUseFlag));
                    resBean.setClientAllIpv6AddressPort(strportNumber);

                } else if (stripAddressType.equals("specified-ipv4")) {
                    stripAddress = clentSideAaary.getJSONObject(i).getString("ipAddress");
                    strprefixLength = clentSideAaary.getJSONObject(i).getInt("prefixLength");
                    resBean.setClientManualIpv4Address(Boolean.valueOf(stripAddressUseFlag));
                    resBean.setClientManualIpv4AddressPort(strportNumber);
                    resBean.setClientIpv4Address(stripAddress);
                    resBean.setClientIpv4AddressPrefix(strprefixLength);

                } else if (stripAddressType.equals("specified-ipv6")) {
                    stripAddress = clentSideAaary.getJSONObject(i).getString("ipAddress");
                    strprefixLength = clentSideAaary.getJSONObject(i).getInt("prefixLength");
                    resBean.setClientManualIpv6Address(Boolean.valueOf(stripAddressUseFlag));
                    resBean.setClientManualIpv6AddressPort(strportNumber);
                    resBean.setClientIpv6Address(stripAddress);
                    resBean.setClientIpv6AddressPrefix(strprefixLength);

                }
            }
        }
        return resBean;
    }

    /**
     * IPsec ルール削除
     * 
     * @param reqBean
     * @return DeleteIpsecRuleResBean
     * 
     */
    public DeleteIpsecRuleResBean deleteIpsecRule(DeleteIpsecRuleReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {

        // セッションID取得
        String sessionId = reqBean.getSessionId();

        // Unlike the other handlers, no response field is filled from the group id.
        Long groupId = reqBean.getGroupId();

        // セッション
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);

        // グループIDと権限チェック
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), groupId.toString())) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        // Validation failures are rethrown without an operation log entry; this method writes none
        // at all.
        try {
            // グループIDチェック
            DbUtil.checkGroupId(groupId);
        } catch (SrdmBaseException e) {
            log.error(e.getMessage());
            throw e;
        }

        // This local DBOperations shadows the instance field for the rest of the method.
        DBOperations dbRequest = new DBOperationsImpl();

        // 検索条件
        DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<Long> ipSecRuleidLongList = reqBean.getIpsecRuleIdList();
        // Rule ids are stored as strings, so the requested Long ids are converted first; ids 3 and
        // 7 become "3" and "7".
        List<String> ipSecRuleIdStrList = new ArrayList<String>(ipSecRuleidLongList.size());
        for (Long ipSecRuleIdLong : ipSecRuleidLongList) {
            ipSecRuleIdStrList.add(String.valueOf(ipSecRuleIdLong));
        }

        // 配列要素
        DBDocument ruleIdMatchCondition = new DBDocument();
        for (int idx = 0; idx < ipSecRuleIdStrList.size(); idx++) {
            DBDocument ruleIdMatch = new DBDocument();
            ruleIdMatch.put("ipsecRuleId", String.valueOf(ipSecRuleIdStrList.get(idx)));

            DBDocument ruleIdMatchObj = new DBDocument();
            ruleIdMatchObj.put("$elemMatch", ruleIdMatch);

            ruleIdMatchCondition = new DBDocument("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting", ruleIdMatchObj);
        }

        // 検索条件リスト
        List<DBDocument> searchConditionlist = new ArrayList<DBDocument>();
        searchConditionlist.add(groupIdCondition);
        searchConditionlist.add(attributeCondition);
        searchConditionlist.add(ruleIdMatchCondition);
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionlist);

        // $pullで検索条件
        DBDocument pullRuleIdObj = new DBDocument("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting", new DBDocument("ipsecRuleId",
                new DBDocument("$in", ipSecRuleIdStrList)));

        // $pull用DBドキュメント
        DBDocument pullQueryObj = new DBDocument("$pull", pullRuleIdObj);
        // $pull with $in removes every array element whose ipsecRuleId is in the converted list,
        // within each document the search condition matches. The ipsecRuleIdMax counter is not
        // touched, so the ids of deleted rules are not handed out again by registration.
        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
        collectionsMap.put("iPAUGroupCollection", pullQueryObj);

        try {
            StrUtil.trace(1);
            // The update timestamp is refreshed only after the pull succeeds; a MongoException
            // from either call becomes a generic data access error.
            dbRequest.updateDB(searchConditionObj, collectionsMap, false, false);
            DbUtil.updateUpdateTimestamp("iPAUGroupCollection", groupId);
        } catch (MongoException e) {
            StrUtil.trace(2);
            log.error("DB ERROR: deleteIpsecRule(): " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // DeleteIpsecRuleResBeanを作成
        return new DeleteIpsecRuleResBean();
    }

    /**
     * IPsec ルール登録数取得
     * 
     * @param groupId
     * @return int
     * @throws SrdmDataAccessException
     */
    private static int getMaxIpsecRuleSetting(long groupId) throws SrdmDataAccessException {
        // 検索条件
        DBDocument groupIdMaxIpCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument attributeMaxIpCondition = new DBDocument("group.attribute", "managed");
        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdMaxIpCondition);
        searchConditionList.add(attributeMaxIpCondition);
        // Same group-and-managed filter as the public handlers; this helper is static so it can be
        // called from inside the locked section without an instance.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // 要素
        DBDocument projectFields = new DBDocument();
        // Only the ipsecRuleId of each array element is projected, which is enough to count the
        // elements.
        projectFields.append("_id", 0).append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.ipsecRuleId", 1);

        // 抽出結果
        List<String> listResult = null;
        try {
            StrUtil.trace(1);
            // A static method cannot use the instance field, so a fresh DBOperationsImpl is
            // created per call.
            DBOperations dbRequest = new DBOperationsImpl();
            listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
        } catch (MongoException e) {
            StrUtil.trace(2);
            log.error("DB ERROR: getMaxIpsecRuleSetting(): " + e);
            // The driver error is logged and replaced with a data access exception; the caller in
            // securityIPsecRule wraps it again.
            throw new SrdmDataAccessException("E0001/DB Error");
        }

        // Sums the sizes of the rule arrays over all matched documents; a document without
        // ipsecRuleSetting adds 0. A group holding three rules yields 3, and no matching document
        // yields 0 rather than an error.
        int ruleCount = 0;
        for (String strResult : listResult) {
            JSONObject ruleListObj = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                    .getJSONObject("securityIpsecSettingsInfo").getJSONObject("ipsecRuleSettingList");
            if (ruleListObj.has("ipsecRuleSetting")) {
                ruleCount += ruleListObj.getJSONArray("ipsecRuleSetting").size();
            }
        }
        return ruleCount;
    }

    /**
     * 最大IPsecルールID取得
     * 
     * @param groupId
     * @return Long
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    private static Long getMaxIpsecRuleId(long groupId) throws SrdmDataAccessException, SrdmDataNotFoundException {
        // 検索条件
        DBDocument groupIdMaxRuleIDCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument attributeMaxRuleIDCondition = new DBDocument("group.attribute", "managed");
        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdMaxRuleIDCondition);
        searchConditionList.add(attributeMaxRuleIDCondition);
        // Same group-and-managed filter; the id counter lives under ipsecRuleSettingList next to
        // the rule array.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // 要素
        DBDocument projectFields = new DBDocument();
        // Only ipsecRuleIdMax is projected.
        projectFields.append("_id", 0).append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleIdMax", 1);

        // 抽出結果
        List<String> listResult = null;
        try {
            StrUtil.trace(1);
            DBOperations dbRequest = new DBOperationsImpl();
            listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
        } catch (MongoException e) {
            StrUtil.trace(2);
            log.error("DB ERROR: getMaxIpsecRuleSetting(): " + e);
            throw new SrdmDataAccessException("E0001/DB Error");
        }
        // Unlike the count helper, an absent group document is an error here, because a new id
        // cannot be derived without the counter.
        if (listResult.size() == 0) {
            StrUtil.trace(3);
            String msg = "getMaxIpsecRuleSetting(): no data";
            log.error("getMaxIpsecRuleSetting(): no data");
            throw new SrdmDataNotFoundException("getMaxIpsecRuleSetting(): no data");
        }

        // Only the first matching document supplies the counter.
        String strXML = listResult.get(0);

        // JSON情報取得
        JSONObject objXML = JSONObject.fromObject(strXML);

        // The counter is stored as a string and parsed with Long.valueOf; "5" yields 5. A missing
        // or non-numeric value fails here instead of starting from zero.
        return Long.valueOf(objXML.getJSONObject("group").getJSONObject("securityPolicySettingsInfo").getJSONObject("securityIpsecSettingsInfo")
                .getJSONObject("ipsecRuleSettingList").getString("ipsecRuleIdMax"));
    }

    /**
     * 最大IPsecルールID設定
     * 
     * @param groupId
     * @param ipsecRuleId
     * @throws SrdmDataAccessException 
     */
    private static void setMaxIpsecRuleId(long groupId, Long ipsecRuleId) throws SrdmDataAccessException {
        // 検索条件
        DBDocument groupIdSetMaxIDCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument attributeSetMaxIDCondition = new DBDocument("group.attribute", "managed");
        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdSetMaxIDCondition);
        searchConditionList.add(attributeSetMaxIDCondition);
        // Same group-and-managed filter as the reader, so the counter is written to the document
        // it was read from.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // 更新値セット
        DBDocument updateFields = new DBDocument();
        // The counter is stored as a string, matching how getMaxIpsecRuleId parses it; 6 is saved
        // as "6".
        updateFields.append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleIdMax", String.valueOf(ipsecRuleId));
        DBDocument updateFieldsObj = new DBDocument();
        // $set replaces only the counter leaf.
        updateFieldsObj.append("$set", updateFields);

        // 更新対象コレクション
        Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
        collectionMap.put("iPAUGroupCollection", updateFieldsObj);

        try {
            StrUtil.trace(1);
            DBOperations dbRequest = new DBOperationsImpl();
            dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
            // The update timestamp is refreshed after each counter write, and once more by
            // setIpsecRuleSetting after the push.
            DbUtil.updateUpdateTimestamp("iPAUGroupCollection", Long.valueOf(groupId));
        } catch (MongoException e) {
            StrUtil.trace(2);
            log.error("DB ERROR: setMaxIpsecRuleId(): " + e);
            throw new SrdmDataAccessException("E0001/DB Error");
        }
    }

    /**
     * IPsec ルール設定
     * 
     * @param groupId
     * @param reqBean
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    private static Long setIpsecRuleSetting(long groupId, HandleSecurityIPsecRuleReqBean reqBean) throws SrdmDataAccessException, SrdmDataNotFoundException {
        // Stays null unless execKind is 2 or 3, in which case no database call is made and null is
        // returned.
        Long ipsecRuleId = null;
        // A local DBOperations is used because this method is static.
        DBOperations dbRequest = new DBOperationsImpl();
        // ルール登録/編集の場合
        if ((2 == reqBean.getExecKind()) || (3 == reqBean.getExecKind())) {
            // 文字列値を取得
            Map<String, String> mfpClientValueMap = new HashMap<String, String>();
            // Collects every string-valued field of both address sides. The type names are fixed,
            // while use flags go through String.valueOf, so Boolean true becomes "true" and a null
            // Boolean becomes "null".
            mfpClientValueMap.put("mfpAllIpv4ipAddressType", "all-ipv4");
            mfpClientValueMap.put("mfpAllIpv4ipAddressUseFlag", String.valueOf(reqBean.getDeviceAllIpv4Address()));
            mfpClientValueMap.put("mfpAllIpv6ipAddressType", "all-ipv6");
            mfpClientValueMap.put("mfpAllIpv6ipAddressUseFlag", String.valueOf(reqBean.getDeviceAllIpv6Address()));
            mfpClientValueMap.put("mfpSpecifiedIpv4ipAddressType", "specified-ipv4");
            mfpClientValueMap.put("mfpSpecifiedIpv4ipAddressUseFlag", String.valueOf(reqBean.getDeviceManualIpv4Address()));
            mfpClientValueMap.put("mfpSpecifiedIpv4ipAddress", reqBean.getDeviceIpv4Address());
            mfpClientValueMap.put("mfpSpecifiedIpv6ipAddressType", "specified-ipv6");
            mfpClientValueMap.put("mfpSpecifiedIpv6ipAddressUseFlag", String.valueOf(reqBean.getDeviceManualIpv6Address()));
            mfpClientValueMap.put("mfpSpecifiedIpv6ipAddress", reqBean.getDeviceIpv6Address());
            mfpClientValueMap.put("clientAllIpv4ipAddressType", String.valueOf("all-ipv4"));
            mfpClientValueMap.put("clientAllIpv4ipAddressUseFlag", String.valueOf(reqBean.getClientAllIpv4Address()));
            mfpClientValueMap.put("clientAllIpv6ipAddressType", String.valueOf("all-ipv6"));
            mfpClientValueMap.put("clientAllIpv6ipAddressUseFlag", String.valueOf(reqBean.getClientAllIpv6Address()));
            mfpClientValueMap.put("clientSpecifiedIpv4ipAddressType", String.valueOf("specified-ipv4"));
            mfpClientValueMap.put("clientSpecifiedIpv4ipAddressUseFlag", String.valueOf(reqBean.getClientManualIpv4Address()));
            mfpClientValueMap.put("clientSpecifiedIpv4ipAddress", reqBean.getClientIpv4Address());
            mfpClientValueMap.put("clientSpecifiedIpv6ipAddressType", "specified-ipv6");
            mfpClientValueMap.put("clientSpecifiedIpv6ipAddressUseFlag", String.valueOf(reqBean.getClientManualIpv6Address()));
            mfpClientValueMap.put("clientSpecifiedIpv6ipAddress", reqBean.getClientIpv6Address());
            // Int値を取得
            Map<String, Integer> mfpClientValueMapPrefix = new HashMap<String, Integer>();
            // Prefix lengths and ports go into a separate Integer map and are stored as numbers,
            // which is why the read side uses getInt for them.
            mfpClientValueMapPrefix.put("mfpSpecifiedIpv4prefixLength", reqBean.getDeviceIpv4AddressPrefix());
            mfpClientValueMapPrefix.put("mfpSpecifiedIpv6prefixLength", reqBean.getDeviceIpv6AddressPrefix());
            mfpClientValueMapPrefix.put("clientSpecifiedIpv4prefixLength", reqBean.getClientIpv4AddressPrefix());
            mfpClientValueMapPrefix.put("clientSpecifiedIpv6prefixLength", reqBean.getClientIpv6AddressPrefix());
            mfpClientValueMapPrefix.put("mfpAllIpv4portNumber", reqBean.getDeviceAllIpv4AddressPort());
            mfpClientValueMapPrefix.put("mfpAllIpv6portNumber", reqBean.getDeviceAllIpv6AddressPort());
            mfpClientValueMapPrefix.put("mfpSpecifiedIpv4portNumber", reqBean.getDeviceManualIpv4AddressPort());
            mfpClientValueMapPrefix.put("mfpSpecifiedIpv6portNumber", reqBean.getDeviceManualIpv6AddressPort());
            mfpClientValueMapPrefix.put("clientAllIpv4portNumber", reqBean.getClientAllIpv4AddressPort());
            mfpClientValueMapPrefix.put("clientAllIpv6portNumber", reqBean.getClientAllIpv6AddressPort());
            mfpClientValueMapPrefix.put("clientSpecifiedIpv4portNumber", reqBean.getClientManualIpv4AddressPort());
            mfpClientValueMapPrefix.put("clientSpecifiedIpv6portNumber", reqBean.getClientManualIpv6AddressPort());
            // ルール編集の場合、
            if (2 == reqBean.getExecKind()) {
                // Edit path (execKind 2): the stored rule is read first so each address entry can
                // be updated in place at its current array position.
                StrUtil.trace(1);

                DBDocument updateFields = new DBDocument();

                // Reads the stored rule being edited; its array positions decide the index i used
                // in each update path.
                String rulePath = "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting";
                DBDocument ruleIdReadCondition = new DBDocument(rulePath + ".ipsecRuleId", String.valueOf(reqBean.getIpsecRuleId()));
                List<DBDocument> readConditionList = new ArrayList<DBDocument>();
                readConditionList.add(new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId())));
                readConditionList.add(new DBDocument("group.attribute", "managed"));
                readConditionList.add(ruleIdReadCondition);
                List<DBDocument> readPipeline = new ArrayList<DBDocument>();
                readPipeline.add(new DBDocument("$match", new DBDocument("$and", readConditionList)));
                readPipeline.add(new DBDocument("$unwind", "$" + rulePath));
                readPipeline.add(new DBDocument("$match", ruleIdReadCondition));
                // The projection keeps just the two address arrays of the one matching rule row.
                readPipeline.add(new DBDocument("$project", new DBDocument("_id", 0).append(rulePath + ".mfpSideAddress", 1).append(rulePath + ".clientSideAddress", 1)));
                // Unlike the other database calls, this read has no local MongoException handler.
                List<DBDocument> ruleRows = dbRequest.readDatawithAggregate("iPAUGroupCollection", readPipeline);
                for (Object listResult : ruleRows) {

                    JSONObject result = JSONObject.fromObject(listResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                            .getJSONObject("securityIpsecSettingsInfo").getJSONObject("ipsecRuleSettingList").getJSONObject("ipsecRuleSetting");

                    JSONArray mfpSideAddress = result.getJSONArray("mfpSideAddress");

                    // i is the entry's position in the stored array, and it goes into the update
                    // key next to the positional $. With the order written by registration
                    // (all-ipv4, all-ipv6, specified-ipv4, specified-ipv6), the device IPv4
                    // address lands at mfpSideAddress.2.ipAddress. Entries with any other type get
                    // no update.
                    for (int i = 0; i < mfpSideAddress.size(); i++) {

                        String stripAddressType = mfpSideAddress.getJSONObject(i).getString("ipAddressType");

                        if (stripAddressType.equals("all-ipv4")) {
                            // For all-* entries only type, port and use flag are written; no
                            // address or prefix keys are added.
                            updateFields
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddressType",
                                            mfpClientValueMap.get("mfpAllIpv4ipAddressType"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".portNumber",
                                            mfpClientValueMapPrefix.get("mfpAllIpv4portNumber"))
                                    .append(
                                            "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddressUseFlag",
                                            mfpClientValueMap.get("mfpAllIpv4ipAddressUseFlag"));
                        } else if (stripAddressType.equals("all-ipv6")) {
                            updateFields
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddressType",
                                            mfpClientValueMap.get("mfpAllIpv6ipAddressType"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".portNumber",
                                            mfpClientValueMapPrefix.get("mfpAllIpv6portNumber"))
                                    .append(
                                            "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddressUseFlag",
                                            mfpClientValueMap.get("mfpAllIpv6ipAddressUseFlag"));
                        } else if (stripAddressType.equals("specified-ipv4")) {
                            // Specified entries also get the address and prefix, taken from the
                            // request whatever the stored values were.
                            updateFields
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddressType",
                                            mfpClientValueMap.get("mfpSpecifiedIpv4ipAddressType"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".portNumber",
                                            mfpClientValueMapPrefix.get("mfpSpecifiedIpv4portNumber"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddress",
                                            mfpClientValueMap.get("mfpSpecifiedIpv4ipAddress"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".prefixLength",
                                            mfpClientValueMapPrefix.get("mfpSpecifiedIpv4prefixLength"))
                                    .append(
                                            "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddressUseFlag",
                                            mfpClientValueMap.get("mfpSpecifiedIpv4ipAddressUseFlag"));
                        } else if (stripAddressType.equals("specified-ipv6")) {
                            updateFields
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddressType",
                                            mfpClientValueMap.get("mfpSpecifiedIpv6ipAddressType"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".portNumber",
                                            mfpClientValueMapPrefix.get("mfpSpecifiedIpv6portNumber"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddress",
                                            mfpClientValueMap.get("mfpSpecifiedIpv6ipAddress"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".prefixLength",
                                            mfpClientValueMapPrefix.get("mfpSpecifiedIpv6prefixLength"))
                                    .append(
                                            "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.mfpSideAddress." + i + ".ipAddressUseFlag",
                                            mfpClientValueMap.get("mfpSpecifiedIpv6ipAddressUseFlag"));
                        }
                    }

                    // The client array is handled the same way, with its own stored positions, so
                    // client and device entries may sit at different indexes.
                    JSONArray clentSideAaary = result.getJSONArray("clientSideAddress");

                    for (int i = 0; i < clentSideAaary.size(); i++) {
                        String stripAddressType = clentSideAaary.getJSONObject(i).getString("ipAddressType");

                        if (stripAddressType.equals("all-ipv4")) {
                            updateFields
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddressType",
                                            mfpClientValueMap.get("clientAllIpv4ipAddressType"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".portNumber",
                                            mfpClientValueMapPrefix.get("clientAllIpv4portNumber"))
                                    .append(
                                            "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddressUseFlag",
                                            mfpClientValueMap.get("clientAllIpv4ipAddressUseFlag"));
                        } else if (stripAddressType.equals("all-ipv6")) {
                            updateFields
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddressType",
                                            mfpClientValueMap.get("clientAllIpv6ipAddressType"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".portNumber",
                                            mfpClientValueMapPrefix.get("clientAllIpv6portNumber"))
                                    .append(
                                            "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddressUseFlag",
                                            mfpClientValueMap.get("clientAllIpv6ipAddressUseFlag"));
                        } else if (stripAddressType.equals("specified-ipv4")) {
                            updateFields
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddressType",
                                            mfpClientValueMap.get("clientSpecifiedIpv4ipAddressType"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".portNumber",
                                            mfpClientValueMapPrefix.get("clientSpecifiedIpv4portNumber"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddress",
                                            mfpClientValueMap.get("clientSpecifiedIpv4ipAddress"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".prefixLength",
                                            mfpClientValueMapPrefix.get("clientSpecifiedIpv4prefixLength"))
                                    .append(
                                            "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddressUseFlag",
                                            mfpClientValueMap.get("clientSpecifiedIpv4ipAddressUseFlag"));
                        } else if (stripAddressType.equals("specified-ipv6")) {
                            updateFields
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddressType",
                                            mfpClientValueMap.get("clientSpecifiedIpv6ipAddressType"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".portNumber",
                                            mfpClientValueMapPrefix.get("clientSpecifiedIpv6portNumber"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddress",
                                            mfpClientValueMap.get("clientSpecifiedIpv6ipAddress"))
                                    .append("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".prefixLength",
                                            mfpClientValueMapPrefix.get("clientSpecifiedIpv6prefixLength"))
                                    .append(
                                            "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.clientSideAddress." + i + ".ipAddressUseFlag",
                                            mfpClientValueMap.get("clientSpecifiedIpv6ipAddressUseFlag"));
                        }
                    }
                }

                // An edit keeps the request's rule id, and the caller reads the rule back with it.
                ipsecRuleId = reqBean.getIpsecRuleId();

                // 検索条件
                DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()));
                DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

                DBDocument ruleIdMatch = new DBDocument();
                ruleIdMatch.put("ipsecRuleId", String.valueOf(ipsecRuleId));

                DBDocument ruleIdMatchObj = new DBDocument();

                ruleIdMatchObj.put("$elemMatch", ruleIdMatch);

                DBDocument ruleIdMatchCondition = null;
                // The $elemMatch on ipsecRuleId in the query is what lets the positional $ in
                // every update key resolve to that rule's index; without an array match in the
                // filter the $ paths would have no element to point to.
                ruleIdMatchCondition = new DBDocument("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting", ruleIdMatchObj);

                // 検索条件リスト
                List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
                searchConditionList.add(groupIdCondition);
                searchConditionList.add(attributeCondition);
                searchConditionList.add(ruleIdMatchCondition);
                DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

                String path = "group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting.$.";

                // The scalar rule fields and the four encryption flags are written as strings
                // through String.valueOf, the same form registration uses.
                updateFields.append(path + "ruleName", String.valueOf(reqBean.getRuleName())).append(path + "priority", String.valueOf(reqBean.getPriority()))
                        .append(path + "modelRule", String.valueOf(reqBean.getModelRule())).append(path + "communicationType", String.valueOf(reqBean.getTargetCommunication()))
                        .append(path + "protocol", String.valueOf(reqBean.getProtocol())).append(path + "filterMode", String.valueOf(reqBean.getFilterMode()))
                        .append(path + "ipsecEncryption.espEffectiveFlag", String.valueOf(reqBean.getValidEsp()))
                        .append(path + "ipsecEncryption.espUnusedAcceptFlag", String.valueOf(reqBean.getAcceptEsp()))
                        .append(path + "ipsecEncryption.ahEffectiveFlag", String.valueOf(reqBean.getValidAH()))
                        .append(path + "ipsecEncryption.ahUnusedAcceptFlag", String.valueOf(reqBean.getAcceptAH()));

                // 更新値
                DBDocument updateFieldObject = new DBDocument("$set", updateFields);

                Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
                collectionsMap.put("iPAUGroupCollection", updateFieldObject);

                // A single $set carries both the address updates built above and these scalar
                // fields, so they are applied in one update call.
                dbRequest.updateDB(searchConditionObj, collectionsMap, false, false);

                // ルール登録の場合、
            } else {
                // Registration path (execKind 3): a new rule id is taken from the group's counter
                // and a complete rule object is appended.
                StrUtil.trace(2);

                // 検索条件
                DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()));
                DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

                List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
                searchConditionList.add(groupIdCondition);
                searchConditionList.add(attributeCondition);
                DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

                // ipsecRuleId設定

                ipsecRuleId = getMaxIpsecRuleId(groupId) + 1;

                // The new id is the stored counter plus one and is written back before the push: a
                // counter of "5" gives rule id 6, saved as "6". This runs inside the caller's
                // lock, so concurrent registrations in this JVM cannot draw the same id.
                setMaxIpsecRuleId(groupId, ipsecRuleId);

                // mfpSideAddressエレメントセット
                DBDocument mfpSideAddressAllipV4 = new DBDocument();
                DBDocument mfpSideAddressAllipV6 = new DBDocument();
                DBDocument mfpSideAddressManualipV4 = new DBDocument();
                DBDocument mfpSideAddressManualipV6 = new DBDocument();

                // Each all-* entry carries type, use flag and port; the specified entries below
                // add ipAddress and prefixLength.
                mfpSideAddressAllipV4.append("ipAddressType", mfpClientValueMap.get("mfpAllIpv4ipAddressType"))
                        .append("ipAddressUseFlag", mfpClientValueMap.get("mfpAllIpv4ipAddressUseFlag"))
                        .append("portNumber", mfpClientValueMapPrefix.get("mfpAllIpv4portNumber"));
                mfpSideAddressAllipV6.append("ipAddressType", mfpClientValueMap.get("mfpAllIpv6ipAddressType"))
                        .append("ipAddressUseFlag", mfpClientValueMap.get("mfpAllIpv6ipAddressUseFlag"))
                        .append("portNumber", mfpClientValueMapPrefix.get("mfpAllIpv6portNumber"));
                mfpSideAddressManualipV4.append("ipAddressType", mfpClientValueMap.get("mfpSpecifiedIpv4ipAddressType"))
                        .append("ipAddressUseFlag", mfpClientValueMap.get("mfpSpecifiedIpv4ipAddressUseFlag"))
                        .append("ipAddress", mfpClientValueMap.get("mfpSpecifiedIpv4ipAddress"))
                        .append("portNumber", mfpClientValueMapPrefix.get("mfpSpecifiedIpv4portNumber"))
                        .append("prefixLength", mfpClientValueMapPrefix.get("mfpSpecifiedIpv4prefixLength"));
                mfpSideAddressManualipV6.append("ipAddressType", mfpClientValueMap.get("mfpSpecifiedIpv6ipAddressType"))
                        .append("ipAddressUseFlag", mfpClientValueMap.get("mfpSpecifiedIpv6ipAddressUseFlag"))
                        .append("ipAddress", mfpClientValueMap.get("mfpSpecifiedIpv6ipAddress"))
                        .append("portNumber", mfpClientValueMapPrefix.get("mfpSpecifiedIpv6portNumber"))
                        .append("prefixLength", mfpClientValueMapPrefix.get("mfpSpecifiedIpv6prefixLength"));

                // mfpSideAddressリスト
                List<DBDocument> mfpSideAddressList = new ArrayList<DBDocument>();
                // The list order fixes the array positions (0 all-ipv4, 1 all-ipv6, 2
                // specified-ipv4, 3 specified-ipv6) that a later edit reads back and uses as its
                // update indexes.
                mfpSideAddressList.add(mfpSideAddressAllipV4);
                mfpSideAddressList.add(mfpSideAddressAllipV6);
                mfpSideAddressList.add(mfpSideAddressManualipV4);
                mfpSideAddressList.add(mfpSideAddressManualipV6);
                List<DBDocument> mfpSideAddress = new ArrayList<DBDocument>();
                mfpSideAddress.add(new DBDocument("mfpSideAddress", mfpSideAddressList));

                // clientSideAddressエレメントセット
                DBDocument clientSideAddressAllipV4 = new DBDocument();
                DBDocument clientSideAddressAllipV6 = new DBDocument();
                DBDocument clientSideAddressManualipV4 = new DBDocument();
                DBDocument clientSideAddressManualipV6 = new DBDocument();

                clientSideAddressAllipV4.append("ipAddressType", mfpClientValueMap.get("clientAllIpv4ipAddressType"))
                        .append("ipAddressUseFlag", mfpClientValueMap.get("clientAllIpv4ipAddressUseFlag"))
                        .append("portNumber", mfpClientValueMapPrefix.get("clientAllIpv4portNumber"));
                clientSideAddressAllipV6.append("ipAddressType", mfpClientValueMap.get("clientAllIpv6ipAddressType"))
                        .append("ipAddressUseFlag", mfpClientValueMap.get("clientAllIpv6ipAddressUseFlag"))
                        .append("portNumber", mfpClientValueMapPrefix.get("clientAllIpv6portNumber"));
                clientSideAddressManualipV4.append("ipAddressType", mfpClientValueMap.get("clientSpecifiedIpv4ipAddressType"))
                        .append("ipAddressUseFlag", mfpClientValueMap.get("clientSpecifiedIpv4ipAddressUseFlag"))
                        .append("ipAddress", mfpClientValueMap.get("clientSpecifiedIpv4ipAddress"))
                        .append("portNumber", mfpClientValueMapPrefix.get("clientSpecifiedIpv4portNumber"))
                        .append("prefixLength", mfpClientValueMapPrefix.get("clientSpecifiedIpv4prefixLength"));
                clientSideAddressManualipV6.append("ipAddressType", mfpClientValueMap.get("clientSpecifiedIpv6ipAddressType"))
                        .append("ipAddressUseFlag", mfpClientValueMap.get("clientSpecifiedIpv6ipAddressUseFlag"))
                        .append("ipAddress", mfpClientValueMap.get("clientSpecifiedIpv6ipAddress"))
                        .append("portNumber", mfpClientValueMapPrefix.get("clientSpecifiedIpv6portNumber"))
                        .append("prefixLength", mfpClientValueMapPrefix.get("clientSpecifiedIpv6prefixLength"));

                // clientSideAddressリスト
                List<DBDocument> clientSideAddressList = new ArrayList<DBDocument>();
                // The client list follows the same four-entry order as the device list.
                clientSideAddressList.add(clientSideAddressAllipV4);
                clientSideAddressList.add(clientSideAddressAllipV6);
                clientSideAddressList.add(clientSideAddressManualipV4);
                clientSideAddressList.add(clientSideAddressManualipV6);
                List<DBDocument> clientSideAddress = new ArrayList<DBDocument>();
                clientSideAddress.add(new DBDocument("clientSideAddress", clientSideAddressList));

                // ルールのコンテンツオブジェクトセット
                DBDocument ipsecRuleSettingContentObj = new DBDocument("ipsecRuleId", String.valueOf(ipsecRuleId)).append("ruleName", String.valueOf(reqBean.getRuleName()))
                        .append("priority", String.valueOf(reqBean.getPriority())).append("modelRule", String.valueOf(reqBean.getModelRule()))
                        .append("mfpSideAddress", (mfpSideAddressList)).append("clientSideAddress", (clientSideAddressList))
                        .append("communicationType", String.valueOf(reqBean.getTargetCommunication())).append("protocol", String.valueOf(reqBean.getProtocol()))
                        .append("filterMode", String.valueOf(reqBean.getFilterMode()))
                        .append(
                        "ipsecEncryption",
                        new DBDocument("espEffectiveFlag", String.valueOf(reqBean.getValidEsp())).append("espUnusedAcceptFlag", String.valueOf(reqBean.getAcceptEsp()))
                        .append("ahEffectiveFlag", String.valueOf(reqBean.getValidAH())).append("ahUnusedAcceptFlag", String.valueOf(reqBean.getAcceptAH())));

                // $pushオブジェクトセット

                DBDocument ipsecRuleSettingObj = new DBDocument("group.securityPolicySettingsInfo.securityIpsecSettingsInfo.ipsecRuleSettingList.ipsecRuleSetting",
                        ipsecRuleSettingContentObj);

                // $push appends the new rule object to the group's rule array, creating the array
                // if the field is absent.
                DBDocument pushObj = new DBDocument("$push", ipsecRuleSettingObj);

                Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
                collectionMap.put("iPAUGroupCollection", pushObj);

                // The push has no $elemMatch in its filter, since it only appends to the group
                // document.
                dbRequest.updateDB(searchConditionObj, collectionMap, false, false);

            }

            try {
                // The timestamp is refreshed after both the edit and the registration path; only
                // MongoClientException is turned into a data access error here.
                DbUtil.updateUpdateTimestamp("iPAUGroupCollection", Long.valueOf(groupId));
            } catch (MongoClientException e) {
                StrUtil.trace(4);
                log.error("DB ERROR: setIpsecRuleSetting(): " + e);
                throw new SrdmDataAccessException("E0001/DB Error");
            }
        }

        // 新しくセットしたipsecRuleIdの値を返却値とする
        return ipsecRuleId;
    }

}
