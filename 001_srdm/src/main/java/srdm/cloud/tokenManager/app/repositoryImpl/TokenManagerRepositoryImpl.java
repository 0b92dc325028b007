/*
 * Resolves a token request to a protocol by querying two MongoDB collections in turn. An
 * aggregation on iPAUGroupCollection first looks for a managed group whose virtual agent list has
 * an entry matching the request's global device id and iotAccessSecret, and that entry's type
 * selects the MIB or IDP protocol. Only when no group is found does it search iPAUAgentCollection
 * for a managed agent launcher with the same id and secret. Every outcome fills one
 * TokenDataModel, and database errors are rethrown as SrdmDataAccessException.
 */
package srdm.cloud.tokenManager.app.repositoryImpl;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

import srdm.cloud.tokenManager.app.TokenManagerConstants;
import srdm.cloud.tokenManager.app.bean.GetTokenReqBean;
import srdm.cloud.tokenManager.app.model.TokenDataModel;
import srdm.cloud.tokenManager.app.repository.TokenManagerRpository;
import srdm.common.exception.SrdmDataAccessException;

@Repository
public class TokenManagerRepositoryImpl implements TokenManagerRpository{
	private static final Logger logger = Logger.getLogger(TokenManagerRepositoryImpl.class);
	private static final String VIRTUAL_AGENT_TYPE_MIB = "MIB"; 
	private static final String VIRTUAL_AGENT_TYPE_IDP = "IDP"; 	
	@Override
	public TokenDataModel getTokenDataModelValues(GetTokenReqBean reqBean) throws SrdmDataAccessException{
		
		// The same DBOperations instance serves both the aggregation and the fallback query.
		DBOperations dbRequest = new DBOperationsImpl();
		//　UnwindのDBDocumentオブジェクトの作成
		List<DBDocument> pipeline = new ArrayList<>();
		// Unwinding splits each group into one document per virtualAgentInfoList entry, so the
		// match tests the id of a single entry and the projected group carries only that entry.
		DBDocument unwindObj = new DBDocument( "$unwind","$group.virtualAgentInfoList");
		pipeline.add(unwindObj);
		
		// matcheのDBDocumentオブジェクトの作成
		DBDocument globalDeviceIdGrpCondition = new DBDocument("group.virtualAgentInfoList.id", reqBean.getGlobalDeviceId());
		DBDocument iotAccessSecretGrpCondition = new DBDocument("group.iotAccessSecret", reqBean.getIotAccessSecret());
		DBDocument attributeGrpCondition = new DBDocument("group.attribute", "managed");
		List<DBDocument> searchConditionList = new ArrayList<>();
		
		searchConditionList.add(globalDeviceIdGrpCondition);
		searchConditionList.add(iotAccessSecretGrpCondition);
		searchConditionList.add(attributeGrpCondition);
		// All three conditions must hold, and attribute is fixed to managed, so unmanaged groups
		// never match.
		DBDocument searchConditionObj = new DBDocument("$match",new DBDocument("$and", searchConditionList));
		pipeline.add(searchConditionObj);
		
		// projectのDBDocumentオブジェクトの作成
		DBDocument projectFields = new DBDocument("$project",(new DBDocument("group",1).append("_id", 0)));
		
		// The projection keeps only group and drops _id, so the result is checked for the group
		// key alone.
		pipeline.add(projectFields);
		TokenDataModel tokenModel = new TokenDataModel(); 
		try {
			// virtualAgent　moniterAgent
			boolean bVirtualAgent = false;
			List<DBDocument> listResult = dbRequest.readDatawithAggregate("iPAUGroupCollection",pipeline);
			// Only the first matching document is used; any further matches are ignored.
			if(listResult.size() != 0) {
				DBDocument result = listResult.get(0);
				if (result.containsKey("group")) {
					bVirtualAgent = true;
					DBDocument groupObj = (DBDocument) result.get("group");
					// After the unwind, virtualAgentInfoList is a single document rather than a
					// list, which is why this cast holds.
					DBDocument virtualAgentInfoListObj = (DBDocument) groupObj.get("virtualAgentInfoList");
					// A type other than MIB or IDP fails the request; a missing type makes the
					// switch throw NullPointerException, which the generic catch wraps as
					// SrdmDataAccessException.
					String type =  virtualAgentInfoListObj.getString("type");
					boolean bInvalidType = false;  
					// virtualAgentTypeからprotocolを決定する
					switch (type){
						case VIRTUAL_AGENT_TYPE_MIB:
							tokenModel.setProtocol(TokenManagerConstants.AGENT_MIB);
							break;
						case VIRTUAL_AGENT_TYPE_IDP:
							tokenModel.setProtocol(TokenManagerConstants.AGENT_IDP);
							break;
						default:
							logger.error("[getToken] Unsupported virtualAgentType. ["+type+"]");
							bInvalidType = true;
							break;
					}
					if (!bInvalidType) {
						tokenModel.setReservedTopic("");
						tokenModel.setStatus(TokenManagerConstants.STATUS_SUCCESS);
					}
					else {
						// An unsupported type still counts as a found virtual agent, so the agent
						// collection is not consulted and the request fails here.
						tokenModel.setStatus(TokenManagerConstants.STATUS_FAILURE);
						tokenModel.setProtocol("");
						tokenModel.setReservedTopic("");
					}
				}
			}
			// Reached when the aggregation returns nothing or its first result lacks group.
			if(!bVirtualAgent) {
				DBDocument globalDeviceIdAgentCondition = new DBDocument("agent.agentLauncherId", reqBean.getGlobalDeviceId());
				DBDocument iotAccessSecretAgentCondition = new DBDocument("agent.iotAccessSecret", reqBean.getIotAccessSecret());
				DBDocument attributeAgentCondition = new DBDocument("agent.attribute", "managed");
				List<DBDocument> agentSearchConditionList = new ArrayList<>();
				
				agentSearchConditionList.add(globalDeviceIdAgentCondition);
				agentSearchConditionList.add(iotAccessSecretAgentCondition);
				agentSearchConditionList.add(attributeAgentCondition);
				DBDocument agentSearchConditionObj = new DBDocument("$and",agentSearchConditionList);
				
				DBDocument prjectFields = new DBDocument("agent.agentId",1).append("_id", 0);
				// Only whether any document comes back matters; the projected agentId is never
				// read.
				List<String> listResult2 = dbRequest.readFromDB("iPAUAgentCollection", 0,0, agentSearchConditionObj, prjectFields, null);
				if(listResult2.size() != 0){
					tokenModel.setStatus(TokenManagerConstants.STATUS_SUCCESS);
					tokenModel.setProtocol(TokenManagerConstants.AGENT_LAUNCHER);
					tokenModel.setReservedTopic("");
				}else {
					// No match in either collection leaves empty protocol and reserved topic with
					// a failure status.
					tokenModel.setStatus(TokenManagerConstants.STATUS_FAILURE);
					tokenModel.setProtocol("");
					tokenModel.setReservedTopic("");
				}
			}
		} catch (MongoDBQueryException me) {
			// MongoDB系エラーの場合、Mongo系エラーメッセージを抽出する
			String errorMsg = me.getMessage();
			// Query errors keep the MongoDB message as the exception text, whereas the other two
			// branches log and wrap with a fixed message.
			throw new SrdmDataAccessException(errorMsg.toString(),me);
		} catch (MongoDBException e) 
		{
			logger.error("[getToken] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.",e);
		}		
		catch (Exception e) {
			logger.error("[getToken] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.",e);
		}
		return tokenModel;}
}
