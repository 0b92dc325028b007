/*
 * Answers a POST that returns one page of alert-history records for a group and its subgroups.
 * After an optional group check, it builds a $match from the group ids, a device status other than
 * trash, and an optional alert filter. That filter is either built in or read from the login
 * domain's saved filters. One aggregation joins alerts to their devices and applies sort, skip and
 * limit for the page; a second, run unless totalFlag is false, counts every match. Each returned
 * alert is flattened into an AlertItemResult.
 */
package srdm.cloud.fssManager.app.api.alert;

import com.mongodb.BasicDBList;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.constants.FssManagerFilter;
import srdm.cloud.common.fss.constants.FssManagerConstants;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.app.bean.alert.GetAlertListReqDto;
import srdm.cloud.fssManager.app.bean.alert.GetAlertListResDto;
import srdm.cloud.fssManager.server.service.DBFilterUtil;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.FilterUtil;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.StringUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/alert")
public class GetAlertListController {
	public Logger log = Logger.getLogger(this.getClass());
	/**
	 * The reply type handed to every error thrown by this controller.
	 */
	private static final Class<GetAlertListResDto> RESPONSE_CLAZZ = GetAlertListResDto.class;

	/**
	 * Returns an empty string, used as the callback of every error raised here.
	 */
	private String getCallback(GetAlertListReqDto reqDto) {
		return "";
	}
	
	@RequestMapping(value="/getAlertList/", method = RequestMethod.POST)
	public GetAlertListResDto getAlertList(@Validated(GetAlertListReqDto.GetAlertList.class) @RequestBody GetAlertListReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {
		GetAlertListResDto resDto = new GetAlertListResDto();
		log.info("GetAlertListAction Start");
		try {
			//Login Domain ID
			SessionService sessionService = new SessionService();
			// The login domain matters only when filterId names a user-defined filter, whose
			// lookup is limited to this domain.
			String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());
			// The group check runs only when a groupId is sent; without one, groupId stays -1 and
			// that value is what MIBGroupUtil receives.
			if (reqDto.getGroupId() != null) {
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());

				//groupIdの妥当性チェック
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();

				//MongoDB連携処理
				try {
					// An E0050 rejection is passed on as it is; other errors are reported as E0001.
					if(groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)){
						throw new InputCheckRuntimeException(new ErrorDto("E0050","groupId",checkgroupId,"Bad LoginID"),RESPONSE_CLAZZ, getCallback(reqDto));
					}
				}catch (InputCheckRuntimeException e) {
					throw e;
				}catch (Exception e) {
					log.error("DB ERROR: getAccountInfo(): "+ e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "","IO ERROR" ), RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}

			// groupId
			long groupId = -1;
			if (reqDto.getGroupId() != null) {
				groupId = reqDto.getGroupId().longValue();
			}
			// startIndex
			long startIndex = 0;
			if (reqDto.getStartIndex() != null) {
				long tmp = reqDto.getStartIndex() - 1;
				if (tmp > 0)
					startIndex = tmp;
			}
			// count
			long count = 10;
			if (reqDto.getCount() != null) {
				long tmp = reqDto.getCount();
				if (tmp > 0)
					count = tmp;
			}
			// filterId
			String filterId = reqDto.getFilterId();
			
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());
	
			DBOperations dbRequest = new DBOperationsImpl();
			
			//Projection
			DBDocument project = new DBDocument();
			project.append("alert",1).append("_id", 0);
		
			//MatchObj
			String statusTag		 ="device.status.serviceInfo.serviceStatus"; //trash以外（trash:subscription契約ゴミデータ）
			String rootTag			 ="alert.deviceInfo.";
			
			DBDocument groupIdCondition = new DBDocument(rootTag+"groupId", new DBDocument("$in", groupIds));
			DBDocument serviceStatusCondition = new DBDocument("device."+statusTag, new DBDocument("$ne", "trash"));
						
			// The $and list starts with the group and status conditions; the filter condition is
			// appended to it further down.
			BasicDBList condition;
	        condition = new BasicDBList();
	        condition.add(groupIdCondition);
	        condition.add(serviceStatusCondition);
						
	        DBDocument whereCondition = new DBDocument();
	        // Without a filterId this stays an empty document, which as a MongoDB clause matches
	        // every record.
	        DBDocument v_condition = new DBDocument();
	        
	        if (filterId != null) {	        
		        // Only a filterId listed in FIDAlert takes the built-in branch.
		        if (Arrays.asList(FssManagerFilter.FIDAlert).contains(filterId)) {	// 組込み (FIDAlert)
		        	// Built-in filters come from a fixed map keyed by filter id.
		        	v_condition = FilterUtil.FIDSystemFilters.FIDAlertFilters.get(filterId);
	        	} else {			
					// Any other id is looked up among the saved filters of the login domain in
					// fssDomainExtension.
					DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", loginDomainId);
					DBDocument filterIdCondition = new DBDocument("domainExtension.fssFilterList.e.filter.filterId", filterId);
					
					BasicDBList w_condition;
					w_condition = new BasicDBList();
					w_condition.add(domainIdCondition);
					w_condition.add(filterIdCondition);
										
					DBDocument searchFields = new DBDocument("$and", w_condition);
					
					//Projection
					DBDocument w_project = new DBDocument();
					w_project.append("domainExtension.fssFilterList.e.$",1).append("_id", 0);			
					
					//Match, Unwind
					DBDocument w_match = new DBDocument("$match", searchFields);
					// The first $match selects the domain document holding the filter. Unwinding
					// the filter-list array and matching filterId a second time keeps only the
					// list element with that id.
					DBDocument w_unwind = new DBDocument("$unwind", "$domainExtension.fssFilterList.e");
										
					//MatchObj
					DBDocument w_filtermatch = new DBDocument("$match", filterIdCondition);
										
					List<DBDocument> pipeline = new ArrayList<DBDocument>();
					pipeline.add(w_match);
					pipeline.add(w_unwind);
					pipeline.add(w_filtermatch);
									
					List<DBDocument> fXml = dbRequest.readDatawithAggregate("fssDomainExtension", pipeline);
										
					// An unknown user filter gives E0019 here.
					if (fXml.isEmpty()) {
						log.warn("Data does not exist");
						
						//エラーレスポンス："E0019  Not Found."を返却
						throw new InputCheckRuntimeException(new ErrorDto("E0019", "filterId", reqDto.getFilterId(), "Not Found." ), RESPONSE_CLAZZ, getCallback(reqDto));
					
					}
					
					// Turns the found filter element into a query condition over the alert fields.
					v_condition = DBFilterUtil.makeExpression(fXml,"alert");
	        	}
	        }
			
			condition.add(v_condition);					        
	        whereCondition.append("$and", condition);
			        
		        List<DBDocument> pipeline = new ArrayList<DBDocument>();
		        
				//Lookup
				DBDocument fromObject  = new DBDocument("from", "fssDeviceList")
						.append("localField", rootTag + "serialNumber")
						.append("foreignField", "device.deviceInfo.serialNumber")
						.append("as", "device");
   
				// The same join as the count endpoint uses: each alert gains an array device of
				// fssDeviceList documents with its serial number, and $unwind removes alerts that
				// have none.
				DBDocument lookUpObject = new DBDocument("$lookup", fromObject);					
				//Unwind
				DBDocument unwind = new DBDocument("$unwind", "$device");						
					
				DBDocument alertNodeExistsCondition = new DBDocument("alert", new DBDocument("$exists", true));
				
				condition.add(alertNodeExistsCondition);
				
	            //Sort
				DBDocument sortFields = getSortFields(reqDto, new InputCheckErrorStore());
				DBDocument sort = new DBDocument("$sort", sortFields);					
									
			    //Match
			    DBDocument match = new DBDocument("$match", whereCondition);			    			    		  
				
			    DBDocument lookupProject = new DBDocument("$project", new DBDocument("alert",1));
			    
				//Skip
				DBDocument skipFields = new DBDocument("$skip", startIndex);
				
				//Limit
				DBDocument limitFields = new DBDocument("$limit", count);
														    
				// Stage order matters. The join must come before $match because the status
				// condition reads joined fields. $sort must come before $skip and $limit so the
				// page is cut from the sorted result; for startIndex 21 and count 10, this returns
				// records 21 to 30.
				pipeline.add(lookUpObject);
				pipeline.add(unwind);
				pipeline.add(match);
				// An empty sort document is left out, since MongoDB rejects a $sort stage with no
				// keys.
				if (!sortFields.isEmpty()) {
					pipeline.add(sort);
				}
				pipeline.add(skipFields);
				pipeline.add(limitFields);
				pipeline.add(lookupProject);
														    
			    List<DBDocument> listResponse = dbRequest.readDatawithAggregate("fssAlertHistory", pipeline);
			    
			    //Set Data to resDto
			    resDto.setGroupId(groupId);
			    // The 0-based skip is converted back, so a request sent with startIndex 21 sees 21
			    // in the reply.
			    resDto.setStartIndex(startIndex + 1);
			    resDto.setCount(count);	
			    resDto.setResultCount(0L);
			    
			    resDto.setSortList(reqDto.getSortList());

			    if (listResponse != null) {
							
					// resultCount is the number of records on this page, not the total number of
					// matches.
					long size = 0;
					size = listResponse.size();
					resDto.setResultCount(size);
					resDto.setAlertList(new ArrayList<GetAlertListResDto.AlertItemResult>());
					
					long n = 0;
					
					for (Object strResult : listResponse) {
						GetAlertListResDto.AlertItemResult tmp = new GetAlertListResDto.AlertItemResult();
	
						// Each record is serialised to JSON and read through alert.deviceInfo and
						// alert.data.dataInfo. getJSONObject throws on a missing node, which ends
						// the request as E0001.
						JSONObject alertObj = JSONObject.fromObject(strResult).getJSONObject("alert");
	
						JSONObject deviceInfoObj = alertObj.getJSONObject("deviceInfo");
						JSONObject alertDataInfoObj = alertObj.getJSONObject("data").getJSONObject("dataInfo");
						String alertId = (String)JsonUtil.getValue(alertDataInfoObj, "alertId");
						String alertType = (String)JsonUtil.getValue(alertDataInfoObj, "alertType");
						String alertSentDateTime = (String)JsonUtil.getValue(alertDataInfoObj, "alertSentDateTime");
						long alertRcvd = 0;
						// alertReceived may be stored as any JSON number; longValue narrows it to
						// a long, so a fractional value loses its fraction.
						Number t2 = (Number)JsonUtil.getValue(alertDataInfoObj, "alertReceived");
						try {
							alertRcvd = t2.longValue();
						} catch(NumberFormatException e) { }
						
						// _index numbers the items 0, 1, 2 and so on within this page only,
						// whatever startIndex is.
						tmp.set_index(n++);
						tmp.setMachineName((String)JsonUtil.getValue(deviceInfoObj, "machineName"));
						tmp.setSerialNumber((String)JsonUtil.getValue(deviceInfoObj, "serialNumber"));
					
						tmp.setAlertId(alertId);
						tmp.setAlertType(alertType);
						tmp.setAlertReceived(alertRcvd);
						tmp.setAlertSentDateTime(alertSentDateTime);
						resDto.getAlertList().add(tmp);
						
						tmp = null;
	
					}
				}
				resDto.setResultCount((long) listResponse.size());
				resDto.setTotalCount(0L);
				// A missing totalFlag counts as true, and the effective value is echoed in the
				// reply.
				Boolean bTotalFlag = reqDto.getTotalFlag();
				if (bTotalFlag == null)
					bTotalFlag = true;
				resDto.setTotalFlag(bTotalFlag);
				if (bTotalFlag) {
					// The total reuses the join, unwind, match and projection stages but leaves
					// out sort, skip and limit. So totalCount covers every matching alert, while
					// resultCount covers only the page.
					List<DBDocument> pipelineTotal = new ArrayList<DBDocument>();
					pipelineTotal.add(lookUpObject);
					pipelineTotal.add(unwind);
					pipelineTotal.add(match);
					pipelineTotal.add(lookupProject);
					
					//CountObj
					DBDocument countObj  = new DBDocument("$count", "totalCount");
					pipelineTotal.add(countObj);					
					resDto.setTotalCount(dbRequest.getTotalCountwithAggregate("fssAlertHistory", pipelineTotal));
				}
		}catch(InputCheckRuntimeException e){
			// Rethrown unchanged so that E0050 and E0019 reach the caller; any other exception
			// becomes E0001 below.
			throw e;
		}catch(Exception e){
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "","DB ERROR" ), RESPONSE_CLAZZ, getCallback(reqDto));
		}
		
		
		return resDto;
	}
	
	/**
	 * Builds the $sort document from the request's sort list. Each sortKey is translated through
	 * AlertListSortKey.DB_KEY and each sortOrder through sortingOrderMap.
	 */
	private DBDocument getSortFields(GetAlertListReqDto reqDto, InputCheckErrorStore errorStore) {
		DBDocument sortFields = new DBDocument();
		if(reqDto.getSortList() != null){
			int i = 0;
			for (Sort sortList:reqDto.getSortList()) {
				// Entries with a null sortOrder or an empty sortKey are skipped without any error.
				if (sortList.getSortOrder() != null && !sortList.getSortKey().isEmpty()){
					String sortKey = sortList.getSortKey();
					String option = sortList.getSortOrder();
					String orderKey = FssManagerConstants.AlertListSortKey.DB_KEY.get(sortKey);
					
					// A key with no database mapping is recorded as E0029 on sortKey[i] and left
					// out. i advances only after a valid entry, so it counts the valid entries
					// before this one.
					if (StringUtil.isEmpty(orderKey)) {
						errorStore.addError(new ErrorDto("E0029", "sortKey[" + i +"]", sortKey,
		                        "Invalid Pattern"));
						continue;
					}
					int sortingOrder = FssManagerConstants.sortingOrderMap.get(option);
					// _id is removed and put back after each key, so it follows the key just added
					// and ends with the direction of the last valid entry. With entries A then B,
					// the document ends as A, B, _id when it keeps insertion order.
					sortFields.remove("_id");
					sortFields.put(orderKey, sortingOrder);
					//重複ソートキー排除
					sortFields.put("_id", sortingOrder);
					i++;
				}
			}
		}
		return sortFields;
	}												
}
