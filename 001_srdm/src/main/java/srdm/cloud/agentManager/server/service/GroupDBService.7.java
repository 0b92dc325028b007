package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.account.GetLoginAccountInfoReqDto;
import srdm.cloud.agentManager.app.bean.account.LoginReqDto;
import srdm.cloud.agentManager.app.bean.account.LoginResDto;
import srdm.cloud.agentManager.app.bean.account.LogoutReqDto;
import srdm.cloud.agentManager.app.bean.account.LogoutResDto;
import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.AccessTestReqBean;
import srdm.cloud.agentManager.app.bean.group.AccessTestResBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.util.CookieUtil;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.common.mib.util.SMSUtil;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.CryptoUtil;

public class GroupDBService {
    /** Logger. */
    private static final Logger log = Logger.getLogger(GroupDBService.class);
    //for IoT
    List<Long> lAgentGroupList = new ArrayList<Long>();
    XMLUtil settingFile = new XMLUtil();



	/**
     * Reference SRDM for FFL
     * @param reqDto 接続先URL、ドメインID、ユーザー名、パスワード
     * @return 接続テストの結果
     */
    public AccessTestResBean referenceAccessTest(AccessTestReqBean reqDto){

    	final String methodName = "referenceAccessTest()";

    	AccessTestResBean resDto = new AccessTestResBean();

    	try{

	    	//referenceLogin
	    	JSONObject referenceLogin = new JSONObject();
    		referenceLogin.put("URL", reqDto.getURL());
	    	referenceLogin.put("domainId", reqDto.getReferenceDomainId());
	    	String referencesPassword = "";
	    	if (reqDto.getEncryptFlag()) {
	    		referencesPassword = reqDto.getReferencesPassword();
	    	} else {
		    	referencesPassword = CryptoUtil.encrypt(reqDto.getReferencesPassword());
	    	}
	    	referenceLogin.put("password", referencesPassword);
	    	referenceLogin.put("userName", reqDto.getUserName());
	    	JSONObject jLoginRes = referenceLogin(referenceLogin);
	    	JSONArray jErrorList = jLoginRes.getJSONArray("errorList");
	    	if(jErrorList.size()>0){

	    		resDto.setResult("loginError");
	    		for(int i=0; i<jErrorList.size(); i++){
	    			JSONObject jErr = jErrorList.getJSONObject(i);
	    			String errorCode = jErr.getString("errorCode");
	    			if("E0002".equals(errorCode)){
	    				resDto.setResult("connectionError");
	    			}
	    		}

	    		log.error("LOGIN ERROR");
		   		return resDto;
	    	}

	    	if(!jLoginRes.getBoolean("validateResultFlg")){

	    		resDto.setResult("loginError");
	    		log.error("LOGIN ERROR");
		   		return resDto;
	    	}

	    	//referenceLogout
	    	JSONObject referenceLogout = new JSONObject();
    		referenceLogout.put("URL", reqDto.getURL());
    		referenceLogout.put("sessionId", jLoginRes.get("sessionId"));
    		JSONObject jLogoutRes = referenceLogout(referenceLogout);
	    	jErrorList = jLogoutRes.getJSONArray("errorList");
	    	if(jErrorList.size()>0){

	    		resDto.setResult("loginError");
	    		for(int i=0; i<jErrorList.size(); i++){
	    			JSONObject jErr = jErrorList.getJSONObject(i);
	    			String errorCode = jErr.getString("errorCode");
	    			if("E0002".equals(errorCode)){
	    				resDto.setResult("connectionError");
	    			}
	    		}

	    		log.error("LOGOUT ERROR");
		   		return resDto;
	    	}
	    	resDto.setResult("success");
    	} catch (Exception e){

	    	log.warn(methodName + ": DB ERROR");
			resDto.common.errorList.add(new ErrorBean("E0001","","","CryptoUtil ERROR"));
    	}
	    return resDto;
	}


	@SuppressWarnings("null")
	public JSONObject referenceLogin(JSONObject jReferenceLogin) throws IPauDBErrorException{

		String sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
		String sReadTimeout = settingFile.read("referenceSRDM/readTimeout");
		LoginReqDto reqLogibDto = new LoginReqDto();
		reqLogibDto.setDomainId(jReferenceLogin.getString("domainId"));
		String password = jReferenceLogin.getString("password");

		// 暗号化パスワードからJSON配列の記号を除去してから復号する
		password = password.replace("[", "");
		password = password.replace("]", "");
		password = password.replace("\"", "");
		try {
			reqLogibDto.setPassword(CryptoUtil.decrypt(password));
		} catch (Exception e){
			reqLogibDto.setPassword("");
			log.error("referenceLogin(): " + e);
		}
		reqLogibDto.setAccountName(jReferenceLogin.getString("userName"));

		String sendData = null;
		sendData = RestUtil.encodeJson(reqLogibDto);
		if(!jReferenceLogin.has("URL")){
			String sErrorMsg = "SRDM reference has not been started. URL:" + jReferenceLogin.get("URL");
			throw new IPauDBErrorException(sErrorMsg);
		}
		String sReferenceURL = jReferenceLogin.getString("URL");
		sReferenceURL = checkURL(sReferenceURL);

		String urlString = sReferenceURL + "commonService/account/login/";
		String responseData = "";
		RestComUtil restCom = new RestComUtil();

		responseData = restCom.sendHttps(urlString, sendData,Integer.parseInt(sConnectTimeout),Integer.parseInt(sReadTimeout));
		if(StringUtils.isEmpty(responseData)){
			JSONObject jsonRes = new JSONObject();
			JSONArray jErrorList = new JSONArray();
			jErrorList.add("{\"errorCode\":\"E0002\"}");
			jsonRes.put("errorList", jErrorList);
			return jsonRes;
		}

		LoginResDto loginResDto = RestUtil.parseJsonNoException(responseData, LoginResDto.class);
		if(!loginResDto.isValidateResultFlg()){
			log.warn("referenceLogin(): LogIn ERROR");
		}

		JSONObject jsonRes = new JSONObject();
		jsonRes.put("validateResultFlg", loginResDto.isValidateResultFlg());
		jsonRes.put("sessionId", CookieUtil.getSessionId(restCom.getCookies()));
		JSONArray jErrorList = new JSONArray();
		for(ErrorBean err:loginResDto.common.errorList){
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", err.errorCode);
			jErrorList.add(jErr);
		}
		jsonRes.put("errorList", jErrorList);

		return jsonRes;
	}


	@SuppressWarnings("null")
	public JSONObject referenceLogout(JSONObject jReferenceLogout) throws IPauDBErrorException{

		String sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
		String sReadTimeout = settingFile.read("referenceSRDM/readTimeout");
		LogoutReqDto reqLogoutDto = new LogoutReqDto();
		String[] cookies = new String[1];
		cookies[0]=SessionMap.getInstance().getSessionIdName()+"="+jReferenceLogout.getString("sessionId");

		String sendData = null;
		sendData = RestUtil.encodeJson(reqLogoutDto);
		if(!jReferenceLogout.has("URL")){
			String sErrorMsg = "SRDM reference has not been started. URL:" + jReferenceLogout.get("URL");
			throw new IPauDBErrorException(sErrorMsg);
		}
		String sReferenceURL = jReferenceLogout.getString("URL");
		sReferenceURL = checkURL(sReferenceURL);

		String urlString = sReferenceURL + "commonService/account/logout/";
		String responseData = "";
		RestComUtil restCom = new RestComUtil();

		responseData = restCom.sendHttpsCookie(urlString, sendData,Integer.parseInt(sConnectTimeout),Integer.parseInt(sReadTimeout),cookies);
		if(StringUtils.isEmpty(responseData)){
			JSONObject jsonRes = new JSONObject();
			JSONArray jErrorList = new JSONArray();
			jErrorList.add("{\"errorCode\":\"E0002\"}");
			jsonRes.put("errorList", jErrorList);
			return jsonRes;
		}

		LogoutResDto logoutResDto = RestUtil.parseJsonNoException(responseData, LogoutResDto.class);
		if(logoutResDto.common.errorList.size()>0){
			log.warn("referenceLogout(): LogOut ERROR");
		}

		JSONObject jsonRes = new JSONObject();
		JSONArray jErrorList = new JSONArray();
		for(ErrorBean err:logoutResDto.common.errorList){
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", err.errorCode);
			jErrorList.add(jErr);
		}
		jsonRes.put("errorList", jErrorList);
		return jsonRes;
	}


	@SuppressWarnings("null")
	public JSONObject referenceGetLoginAccountInfo(JSONObject jReferenceLogout) throws IPauDBErrorException{

		String sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
		String sReadTimeout = settingFile.read("referenceSRDM/readTimeout");
		LogoutReqDto reqLogoutDto = new LogoutReqDto();
		String[] cookies = new String[1];
		cookies[0]=SessionMap.getInstance().getSessionIdName()+"="+jReferenceLogout.getString("sessionId");

		String sendData = null;
		sendData = RestUtil.encodeJson(reqLogoutDto);
		if(!jReferenceLogout.has("URL")){
			String sErrorMsg = "SRDM reference has not been started. URL:" + jReferenceLogout.get("URL");
			throw new IPauDBErrorException(sErrorMsg);
		}
		String sReferenceURL = jReferenceLogout.getString("URL");
		sReferenceURL = checkURL(sReferenceURL);

		String urlString = sReferenceURL + "commonService/account/getLoginAccountInfo/";
		String responseData = "";
		RestComUtil restCom = new RestComUtil();

		responseData = restCom.sendHttpsCookie(urlString, sendData,Integer.parseInt(sConnectTimeout),Integer.parseInt(sReadTimeout),cookies);
		if(StringUtils.isEmpty(responseData)){
			JSONObject jsonRes = new JSONObject();
			JSONArray jErrorList = new JSONArray();
			jErrorList.add("{\"errorCode\":\"E0002\"}");
			jsonRes.put("errorList", jErrorList);
			return jsonRes;
		}

		GetLoginAccountInfoReqDto loginResDto = RestUtil.parseJsonNoException(responseData, GetLoginAccountInfoReqDto.class);
		JSONObject jsonRes = new JSONObject();
		SMSUtil sms = new SMSUtil();
		sms.setJSONString(responseData);
		jsonRes.put("homeGroupId", loginResDto.getHomeGroupId());
		JSONArray jErrorList = new JSONArray();
		for(ErrorBean err:loginResDto.common.errorList){
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", err.errorCode);
			jErrorList.add(jErr);
		}
		jsonRes.put("errorList", jErrorList);
		return jsonRes;
	}

	/**
	 * 複数のGroupをゴミ箱に移動する.<br>
	 * @param reqDto セッションID, グループ階層のツリーを構成する配列
	 * @throws IPauDBErrorException ファシリティ機能ではデータベースへの読出しまたは書込みに失敗した
	 * @throws IPauServiceErrorException スケジュールからとの連携に失敗した
	 */
	public void moveTrashGroup(StartRemoveGroupReqBean reqDto)
			throws IPauDBErrorException, IPauServiceErrorException{

		String logTargetId = "";

		try{
			ScheduleService ss = new ScheduleService(reqDto.getSessionId());
			DeviceDBService ddb = new DeviceDBService();

			// 選択されたグループIdおよび下位のグループIDを取得
			List<Long> lstAllGroupId = getDownStreamGroupIds(reqDto.getGroupIds(), null);
			JSONObject groupObj = getGroup(reqDto.getGroupIds().get(0), "parentGroupId");
			String parentGroupId = groupObj.getString("parentGroupId");

			logTargetId = parentGroupId;

			//for IoT
			List<AbstractMap.SimpleEntry<Long, Long>> listTarget = new ArrayList<AbstractMap.SimpleEntry<Long, Long>>();
			GroupDbLib gdl = new GroupDbLib();
			//下位のGroupIdに紐づくAgentIdを取得
			for(Long groupId :lstAllGroupId){

				Long agentId = gdl.getAgentId(groupId);
				listTarget.add(new AbstractMap.SimpleEntry<Long, Long>(agentId, groupId));
			}

			
			//for IoT
			List<Long> listUpstreamGroupId = getUpStreamGroupIds(reqDto.getGroupIds());
			listUpstreamGroupId.removeAll(reqDto.getGroupIds());

			//選択されたGroupをTrashに移動
			for(Long l: reqDto.getGroupIds()){
				setTrashedGroupId(l);
				//物理デバイス
				ddb.setTrashedGroupId(l);
			}

			//attributeをtrashに
			//下位のGroup全体に対し変更する
			for(Long lItem :lstAllGroupId){
				List<Long> groupIds = new ArrayList<Long>();
				groupIds.add(lItem);
				setAttributeGroup(groupIds, "trash");
			}

			//IoT
			IotRequest iot = new IotRequest();
			iot.groupRemoved(listTarget, listUpstreamGroupId);

			//ログ出力
			StringBuilder buf = new StringBuilder();
			String groupIds = "";
			for ( Long groupId : reqDto.getGroupIds() ){
				buf.append(Long.toString(groupId.longValue()) + ",");
			}
			groupIds = groupIds + buf.toString();
			groupIds = groupIds.substring(0,groupIds.length()-1);

			//	対象Group配下のGroupIdを内部情報として出力する
			buf = new StringBuilder();
			for(Long lItem :lstAllGroupId){
				buf.append(lItem.toString()  + ",");
			}
			String internalInformation = buf.toString();

			OpeLogDB.insert(1, "Infomation",
					reqDto.getSessionId(), "removeGroupToTrash", logTargetId,
					"normal", groupIds, "-", true, internalInformation);
			//スケジュール一時停止
			for(Long groupId:lstAllGroupId){
				ss.pauseSchedule(groupId);
			}

			//fssにを連携し、GroupStatusをtrashに
			for (long groupId : lstAllGroupId) {
				fssSetGroupStatus(reqDto.getSessionId(), groupId, "trash");
			}

			//idpと連携
			List<String> groupIdList = new ArrayList<String>();
			for (Long gid : lstAllGroupId) {
				if (gid != null) groupIdList.add(gid.toString());
			}
			idpRemoveGroup(reqDto.getSessionId(), groupIdList, "moveTrash");

		} catch(IPauDBErrorException e) {
			new WriteErrorLog(reqDto.getSessionId(), "removeGroupToTrash", logTargetId, e).write();
			throw e;
		}
	}


	/**
	 * 指定されたGroupをゴミ箱から復元する.<br>
	 * @param reqDto セッションID, グループ階層のツリーを構成する配列
	 * @throws IPauDBErrorException ファシリティ機能ではデータベースへの読出しまたは書込みに失敗した
	 * @throws IPauServiceErrorException スケジュールからとの連携に失敗した
	 */
	public void restoreGroup(StartRemoveGroupReqBean reqDto)
			throws IPauDBErrorException, IPauServiceErrorException{

		final String methodName = "restoreGroup()";
		ScheduleService ss = new ScheduleService(reqDto.getSessionId());
		DeviceDBService ddb = new DeviceDBService();

		//選択されたGroupIdの上位のGroupIdを全て取得
		List<Long> lstAllUpStreamGroupId = getUpStreamGroupIds(reqDto.getGroupIds());
		//for IoT, 上位GroupのTrash状態を確保
		GroupDbLib gdl = new GroupDbLib();
		List<Long> listTrashedUpstreamGroupId = new ArrayList<Long>();
		for (Long gid :lstAllUpStreamGroupId) {
			if (gid != null) {
				if(gdl.isTrashedGroup(gid)) {
					listTrashedUpstreamGroupId.add(gid);
				}
			}
		}

		log.info(methodName + ": It returns from a garbage can. ");

		String attribute = "managed";

		//conditionFieldの作成 + さらにupdateQueryObjを作成
		List<String> upStreamGroupIdStrList = new ArrayList<String>();
		for (long groupId : lstAllUpStreamGroupId) {
			upStreamGroupIdStrList.add(String.valueOf(groupId));
		}
		DBDocument conditionField = new DBDocument("group.groupId",
				new DBDocument("$in",upStreamGroupIdStrList));
		DBDocument setQueryObj = new DBDocument("group.attribute", attribute);
		DBDocument updateQueryObj = new DBDocument("$set",setQueryObj);

		//DB更新連携
		Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
		collectionsMap.put("iPAUGroupCollection", updateQueryObj);

		DBOperations req = new DBOperationsImpl();
		int updateRes = req.updateDB(conditionField, collectionsMap, false, true);
		log.info("GroupDBService restoreGroup updateRes = " + updateRes);

		// ゴミ箱グループIDからrestore
		for(Long groupId :reqDto.getGroupIds()){
			deleteTrashedGroupId(groupId);
			//物理デバイス
			ddb.deleteTrashedGroupId(groupId);
		}

		//for IoT : AgentGroupのattribute = managed
		AgentDBService adb = new AgentDBService();
		List<Long> agentIdList = new ArrayList<Long>();

		for (Long groupId : reqDto.getGroupIds()) {
			List<Long> lTmpList = getDownStreamAgentGroupIds(groupId);
			for (Long agentGroupId : lTmpList) {
				if (!(lAgentGroupList.contains(agentGroupId))) {
						lAgentGroupList.add(agentGroupId);
				}
			}
			for (long agentGroupId : lAgentGroupList) {
				agentIdList.add(getAgentId(agentGroupId));
			}
		}
		adb.changeAgentAttribute(agentIdList, "managed");

		//for IoT
		List<AbstractMap.SimpleEntry<Long, Long>> listTarget = new ArrayList<AbstractMap.SimpleEntry<Long, Long>>();
		//上位のTrashGroupのGroupIdリストから重複を削除し、紐づくAgentIdを取得して登録
		List<Long> listTargetGroupId = new ArrayList<Long>(new HashSet(listTrashedUpstreamGroupId));
		for(Long groupId :listTargetGroupId){

			Long agentId = gdl.getAgentId(groupId);
			listTarget.add(new AbstractMap.SimpleEntry<Long, Long>(agentId, groupId));
		}

		//managedであるはずの上位GroupIdのリストを作る
		List<Long> listManagedUpstreamGroupId = new ArrayList<Long>(lstAllUpStreamGroupId);
		listManagedUpstreamGroupId.removeAll(listTrashedUpstreamGroupId);
		
		IotRequest iot = new IotRequest();
		iot.groupRestored(listTarget, listManagedUpstreamGroupId);

		//スケジュールを再開
		for(long groupId :lstAllUpStreamGroupId){
			ss.resumeSchedule(groupId);
		}

		//fssにを連携し、GroupStatusをactiveに
		for (long groupId : lstAllUpStreamGroupId) {
			fssSetGroupStatus(reqDto.getSessionId(), groupId, "active");
		}

		//idpと連携
		List<String> groupIdList = new ArrayList<String>();
		for (Long gid : listTrashedUpstreamGroupId) {
			if (gid != null) groupIdList.add(gid.toString());
		}
		idpRemoveGroup(reqDto.getSessionId(), groupIdList, "restore");

	}
}
