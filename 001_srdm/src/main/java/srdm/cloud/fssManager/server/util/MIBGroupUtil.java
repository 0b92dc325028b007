/*
 * Resolves which group ids a device list should cover. When DBAccess reports that the seamless
 * device list is off, the answer is just the target group. Otherwise it queries
 * iPAUGroupCollection for the target group and the groups below it, and keeps only normal, managed
 * groups that are also the session's login group or lie below it. It returns their groupId values
 * as strings, and a failed read yields the single id "-1".
 */
package srdm.cloud.fssManager.server.util;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.shared.session.SessionService;

/**
 * Group utils for supporting seamless device list.
 */
public class MIBGroupUtil {

	public static Logger log = Logger.getLogger( MIBGroupUtil.class );

	/**
	 * Get group id list for device list.
	 * 
	 * @param targetGroupId
	 * @param sessionId
	 */
	public static ArrayList<String> getGroupIds( long targetGroupId, String sessionId ){
		ArrayList<String> groupIds = new ArrayList<String>();
		// Without seamless listing, no query is made and the session is not consulted, so
		// targetGroupId 20 simply returns ["20"].
		if( !DBAccess.isSeamlessDeviceList() ){
			groupIds.add( String.valueOf( targetGroupId ) );
			return groupIds;
		}
		
		SessionService sessionService = new SessionService();
		long loginGroupId = sessionService.getLoginGroupId( sessionId );
		DBOperations dbRequest = new DBOperationsImpl();
		
		DBDocument projectFields = new DBDocument();
		// Only group.groupId is projected and _id is excluded, so each returned document has the
		// shape {group:{groupId:...}}, which the parsing loop below relies on.
		projectFields.append( "group.groupId", 1 ).append( "_id", 0 );
		
		// { group.upperGroupList.e: { $elemMatch:{ groupId:"groupId" } } }
		// Support all targetGroup's child device
		DBDocument upperGroupListloginGroupIdCondition = new DBDocument( "group.upperGroupList.e",
						new DBDocument( "$elemMatch", new DBDocument( "groupId", String.valueOf( targetGroupId ) ) ) );
		
		DBDocument groupIdCondition = new DBDocument( "group.groupId", String.valueOf( targetGroupId ) );
		DBDocument groupTypeCondition = new DBDocument( "group.groupType", "normal" );
		
		DBDocument attributeCondition = new DBDocument( "group.attribute", "managed" );
		
		// This second scope requires the group to be the login group itself or to have it in its
		// upperGroupList, keeping results inside the part of the tree the logged-in session
		// belongs to.
		DBDocument loginGroupIdCondition = new DBDocument( "group.groupId", String.valueOf( loginGroupId ) );
		
		DBDocument upperLoginGroupListloginGroupIdCondition = new DBDocument( "group.upperGroupList.e",
						new DBDocument( "$elemMatch", new DBDocument( "groupId", String.valueOf( loginGroupId ) ) ) );
		
		List<DBDocument> groupGroupIdConditionList = new ArrayList<DBDocument>();
		groupGroupIdConditionList.add( upperGroupListloginGroupIdCondition );
		groupGroupIdConditionList.add( groupIdCondition );
		DBDocument groupGroupIdConditionListObj = new DBDocument( "$or", groupGroupIdConditionList );
		
		List<DBDocument> groupLoginGroupIdConditionList = new ArrayList<DBDocument>();
		groupLoginGroupIdConditionList.add( loginGroupIdCondition );
		groupLoginGroupIdConditionList.add( upperLoginGroupListloginGroupIdCondition );
		DBDocument groupLoginGroupIdConditionListObj = new DBDocument( "$or", groupLoginGroupIdConditionList );
		
		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add( groupGroupIdConditionListObj );
		condition.add( groupTypeCondition );
		condition.add( attributeCondition );
		condition.add( groupLoginGroupIdConditionListObj );
		
		// All four clauses must hold. For login group 10 and target 20, a group qualifies when it
		// is 20 or has 20 above it, is 10 or has 10 above it, has groupType normal and has
		// attribute managed.
		DBDocument whereCondition = new DBDocument( "$and", condition );
		
		List<String> listResponse = null;
		try{
			// Read errors are logged and swallowed, which leaves listResponse null.
			listResponse = dbRequest.readFromDB( "iPAUGroupCollection", 0, 0, whereCondition, projectFields, new DBDocument() );
		}catch( Exception e ){
			log.error( e );
			e.printStackTrace();
		}

		// A null response adds "-1", while an empty but non-null list leaves groupIds empty.
		if( listResponse != null ){
			for( String res : listResponse ){
				String str =  ApplicationCommonUtil.deleteControlChars( res );
				JSONObject groupObject = JSONObject.fromObject( str ).getJSONObject( "group" );
				String gid = (String) JsonUtil.getValue( groupObject, "groupId" );
				// Documents without a groupId, or with a blank one, are skipped rather than added.
				if( gid != null && gid.trim().length() > 0 ){
					groupIds.add( gid );
				}
			}
		} else { // No data
			groupIds.add( "-1" );
		}

		log.debug( "MIBGroupUtil#getGroupIds=[" + groupIds + "] (login=[" + loginGroupId + "] target=[" + targetGroupId + "])" );
		return groupIds;
	}
}
