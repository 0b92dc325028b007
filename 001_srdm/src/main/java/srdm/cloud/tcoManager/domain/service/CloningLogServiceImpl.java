package srdm.cloud.tcoManager.domain.service;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.util.DBFilterUtil;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.common.exception.SrdmDataAccessException;

/**
 * CloningDBサービス（デバイスセット、ファイル情報）
 */
@Service
public class CloningLogServiceImpl {
    private static final Logger log = Logger.getLogger(CloningLogServiceImpl.class);

    /** ロギングサービス(業務ロジックに依存) */
    @Autowired
    protected LogServiceImpl logLogicService;

    /** デバイス情報保持クラス */
    public static class LogDeviceInfo {
        public String deviceId = "";
        public long executionResult;
    }

    /**
     * クローニング実行ログを登録し、操作ログを追加する。
     * アカウントID・ドメインIDはセッションから取得する。
     * @throws SrdmDataAccessException
     */
    public Long addCloningOperationLog( String sessionId, 
                                        Long   targetGroupId, 
    		                            String operation, 
                                        String fileName,
                                        String fileType,
                                        String result,
                                        List<CloningLogServiceImpl.LogDeviceInfo> LDI ) throws SrdmDataAccessException {
        
        Map<String,String> map = DbUtil.getLoginInfoIdFromSession(sessionId);
        return addCloningOperationLog( map.get("accountId"), map.get("domainId"), targetGroupId, operation, fileName, fileType, result, LDI );
    }
    
    /**
     * クローニング実行ログを登録し、操作ログを追加する。
     * アカウントIDは引数で指定する。
     * @throws SrdmDataAccessException
     */
    public Long addCloningOperationLog( String accountId,
                                        String loginDomainId, 
                                        Long   targetGroupId, 
    		                            String operation, 
                                        String fileName,
                                        String fileType,
                                        String result,
                                        List<CloningLogServiceImpl.LogDeviceInfo> logDeviceInfoList ) throws SrdmDataAccessException {
        long now = new Date().getTime();
        if ( fileType == null ) fileType = "";
        if ( fileName == null ) fileName = "";

        DBOperations dbRequest = new DBOperationsImpl();
        
        // ログデータ変換
        DBDocument jLog = new DBDocument();

        //処理ごとの履歴テーブルへのログ書き込み
        jLog.put("logId",           nextLogId());
        jLog.put("loginDomainId",   loginDomainId);
        jLog.put("accountId",       accountId);
        jLog.put("targetGroupId",   targetGroupId);
        jLog.put("operation",       operation);
        jLog.put("timestamp",       now);
        jLog.put("fileName",        fileName);
        jLog.put("fileType",        fileType);
        jLog.put("result",          result);

            // 2.デバイスリストの配列をセットする
            JSONArray deviceList = new JSONArray();
            if(logDeviceInfoList!=null) {
				int i = 0;
				for (LogDeviceInfo logDeviceInfo : logDeviceInfoList) {
					// deviceInfoから各情報を抜き取る
					String tmpDeviceInfo = DbUtil.getDeviceInfoForCloningDB(null, logDeviceInfo.deviceId);
					// XML中にある制御文字[\u0000-\u0001F]を削除
					tmpDeviceInfo = XmlUtil.deleteControlChars(tmpDeviceInfo);

					JSONObject deviceIdObj = new JSONObject();
					// JSONデータを作る
					// deviceキーに各キーを設定
					deviceIdObj.put("deviceId", XmlUtil.getNodeValue(tmpDeviceInfo, "deviceId"));
					deviceIdObj.put("modelName", XmlUtil.getNodeValue(tmpDeviceInfo, "modelName"));
					deviceIdObj.put("ipAddress", XmlUtil.getNodeValue(tmpDeviceInfo, "ipAddress"));
					// IPAddressをIPFilterに合致する形式に変換して設定
					deviceIdObj.put("ipNumber", DBFilterUtil.strAdrToLong(XmlUtil.getNodeValue(tmpDeviceInfo, "ipAddress")));
					deviceIdObj.put("name", XmlUtil.getNodeValue(tmpDeviceInfo, "name"));
					deviceIdObj.put("serialNumber", XmlUtil.getNodeValue(tmpDeviceInfo, "serialNumber"));

					deviceIdObj.put("executionResult", logDeviceInfo.executionResult);

					// deviceIdObjをdeviceで囲むためのセットを作成
					JSONObject deviceObj = new JSONObject();
					// deviceKey作成
					deviceObj.put("device", deviceIdObj);
					// 配列にセット
					deviceList.add(i, deviceObj);
					i++;
				}
			}
            // deviceList要素に配列ごとセット
            jLog.put( "deviceList", deviceList );

        try {
            dbRequest.insertLogData("tcoCloningExecutionLog", new DBDocument("cloningExecutionLog", jLog));
        } catch (MongoException e) {
            log.error("DB ERROR: addCloningOperationLog(): " + e);
        }
        
        String logType = null;
        String eventObject = null;
        // 操作ログ登録
        if ( result.equals("Succeeded") || result.equals("Cancel") ) {
            logType = "Information";
        } else {
            logType = "Error";
        }
        if ( fileType.equals("0") ) {
            eventObject = "deviceCloning";
        } else if ( fileType.equals("1") ) {
            eventObject = "storageBackup";
        } else eventObject = "-";
        return logLogicService.addOperationLog( String.valueOf(targetGroupId),
                                                logType,
                                                TcoManagerConstants.CloningExecLogOperation.OPELOG_EVENT.get(operation),
                                                eventObject,
                                                result,
                                                "",
                                                String.valueOf(loginDomainId),
                                                String.valueOf(accountId) );
    }
    
    // シーケンス番号管理
    private static long mSeqNumber = 0L;
    
    private static synchronized String nextLogId() {
        mSeqNumber ++;
        long timestamp = System.currentTimeMillis();
        return Long.toHexString(timestamp) + "_" + Long.toHexString(mSeqNumber);
    }

    /**
     * 指定されたfIDからfNameを取得
     * @param fID
     * @return fileName
     * @throws SrdmDataAccessException
     */
    public String getFileNameFromFileId(String fID) throws SrdmDataAccessException{
        
    	DBOperations dbRequest = new DBOperationsImpl();
        
        // 抽出条件
        DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", fID);
        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(fileIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);
        
        // 取得データフォーマット
        DBDocument projectFields = new DBDocument();
        projectFields.append("cloningFileInfo.fileName", 1)
                     .append("_id", 0);

        // 取得結果
        String result = null;

        try {
            StrUtil.trace(1);
            List<String> listResult = dbRequest.readFromDB("tcoCloningFileInfoCollection", 
									                        0,
									                        0, 
									                        searchFields,
									                        projectFields,
									                        new DBDocument());
            if ( listResult.size() > 0 ) {
            	StrUtil.trace(2);
            	String strResult = listResult.get(0);
            	// XML中にある制御文字[\u0000-\u0001F]を削除
                String strXML = XmlUtil.deleteControlChars(strResult);
                
                // StringからJSONに変換、取得データ取得処理
                try{
                    JSONObject fileInfo =JSONObject.fromObject(strXML).getJSONObject("cloningFileInfo");
                    result = JsonUtil.getValue(fileInfo, "fileName");
                }catch(Exception e){
                    log.error( "[LoginDBService.getLoginGroupId] Invalid fileId=[" + fID + "]" );
                }
            }
            return result;
        } catch (MongoException e) {
            StrUtil.trace(3);
            log.error("DB ERROR: getFileNameFromFileId(): " + e);
            throw new SrdmDataAccessException("E0001/DB Error");
        }
    }
    /**
     * 指定されたfIDからfTypeを取得
     * @param fID
     * @return fileType
     * @throws SrdmDataAccessException
     */
    public String getFileTypeFromFileId(String fID) throws SrdmDataAccessException{
        
        DBOperations dbRequest = new DBOperationsImpl();
        
        // 抽出条件
        DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", fID);
        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(fileIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);
        
        // 取得データフォーマット
        DBDocument projectFields = new DBDocument();
        projectFields.append("cloningFileInfo.fileType", 1)
                     .append("_id", 0);

        // 取得結果
        String result = null;

        try {
            StrUtil.trace(1);
            List<String> listResult = dbRequest.readFromDB("tcoCloningFileInfoCollection", 
					                                        0,
					                                        0, 
					                                        searchFields,
					                                        projectFields,
					                                        new DBDocument());
            if ( listResult.size() > 0 ) {
                StrUtil.trace(2);
                String strResult = listResult.get(0);
                // XML中にある制御文字[\u0000-\u0001F]を削除
                String strXML = XmlUtil.deleteControlChars(strResult);

                // StringからJSONに変換、取得データ取得処理
                try{
                    JSONObject fileInfo =JSONObject.fromObject(strXML).getJSONObject("cloningFileInfo");
                    result = JsonUtil.getValue(fileInfo, "fileType");
                }catch(Exception e){
                    log.error( "[LoginDBService.getLoginGroupId] Invalid fileId=[" + fID + "]" );
                }
            }
            return result;
        } catch (MongoException e) {
            StrUtil.trace(3);
            log.error("DB ERROR: getFileNameFromFileId(): " + e);
            throw new SrdmDataAccessException("E0001/DB Error");
        }
    }

}
