/*
 * Answers a POST that counts alert-history records per alert type for a group and its subgroups.
 * The caller's login group is first checked against the requested group through GroupDBService.
 * Then each of eleven request flags decides whether its alert type is counted, and a null flag
 * means yes. MIBGroupUtil expands the group into a list of group ids, and the private
 * getAlertCount runs one MongoDB aggregation per chosen type, joining each alert to its device
 * record. Any failure other than an InputCheckRuntimeException becomes an E0001 error response.
 */
package srdm.cloud.fssManager.app.api.alert;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.alert.GetAlertCountReqDto;
import srdm.cloud.fssManager.app.bean.alert.GetAlertCountResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/alert")
public class GetAlertCountController {
	public Logger log = Logger.getLogger(this.getClass());
	/**
	 * Passed, together with the empty callback, to every InputCheckRuntimeException this class
	 * throws.
	 */
	private static final Class<GetAlertCountResDto> RESPONSE_CLAZZ = GetAlertCountResDto.class;

	/**
	 * Returns an empty string in all cases; each error thrown here carries it as the callback
	 * value.
	 */
	private String getCallback(GetAlertCountReqDto reqDto) {
		return "";
	}
	
	@RequestMapping(value="/getAlertCount/", method = RequestMethod.POST)
	public GetAlertCountResDto getAlertCount(@Validated @RequestBody GetAlertCountReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException{	
		GetAlertCountResDto resDto = new GetAlertCountResDto();		
		log.info("GetAlertCountAction Start");
		try {
			//Login Group ID																											
			SessionService sessionService = new SessionService();
			// The session id from the common request data selects the login group; if this lookup
			// fails, the outer catch ends the request with E0001.
			long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());

			//groupIdの妥当性チェック
			String checkgroupId = reqDto.getGroupId().toString();
			GroupDBService groupDBService = new GroupDBService();
			
			//MongoDB連携処理
			try {
				// When the check returns true for the login group and the requested group, the
				// request is refused with E0050 naming the groupId. The rethrow just below keeps
				// that code from being replaced by E0001.
				if(groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)){
					throw new InputCheckRuntimeException(new ErrorDto("E0050","groupId",checkgroupId,"Bad LoginID"),RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}catch (InputCheckRuntimeException e) {
				throw e;
			}catch (Exception e) {
				// Any other failure in the group check ends the request here with E0001.
				log.error("DB ERROR: getAccountInfo(): "+ e);
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "","IO ERROR" ), RESPONSE_CLAZZ, getCallback(reqDto));
			}

			// groupId
			long groupId = -1;
			if (reqDto.getGroupId() != null) {
				groupId = reqDto.getGroupId().longValue();
			}
						
			// Every type is counted by default; a flag left null in the request keeps its true
			// value, and only an explicit false drops that type.
			boolean requestCountTonerOrder		= true;
			boolean requestCountMaintenance		= true;
			boolean requestCountTrouble			= true;
			boolean requestCountJAM				= true;
			boolean requestCountTonerCartridge	= true;
			boolean requestCountServiceCall		= true;
			boolean requestCountPaperOrder		= true;
			boolean requestCountWasteTonerBoxNearFull = true;
			boolean requestCountWasteTonerBoxReplacement = true;
			boolean requestCountImagingUnitOrder = true;
			boolean requestCountImagingUnitReplacement = true;

			if (reqDto.getRequestCountTonerOrder() != null) {
				requestCountTonerOrder = reqDto.getRequestCountTonerOrder().booleanValue();
			}
			if (reqDto.getRequestCountMaintenance() != null) {
				requestCountMaintenance = reqDto.getRequestCountMaintenance().booleanValue();
			}
			if (reqDto.getRequestCountTrouble() != null) {
				requestCountTrouble = reqDto.getRequestCountTrouble().booleanValue();
			}
			if (reqDto.getRequestCountJAM() != null) {
				requestCountJAM = reqDto.getRequestCountJAM().booleanValue();
			}
			if (reqDto.getRequestCountTonerCartridge() != null) {
				requestCountTonerCartridge = reqDto.getRequestCountTonerCartridge().booleanValue();
			}
			if (reqDto.getRequestCountServiceCall() != null) {
				requestCountServiceCall = reqDto.getRequestCountServiceCall().booleanValue();
			}
			if (reqDto.getRequestCountPaperOrder() != null) {
				requestCountPaperOrder = reqDto.getRequestCountPaperOrder().booleanValue();
			}
			if (reqDto.getRequestCountWasteTonerBoxNearFull() != null) {
				requestCountWasteTonerBoxNearFull = reqDto.getRequestCountWasteTonerBoxNearFull().booleanValue();
			}
			if (reqDto.getRequestCountWasteTonerBoxReplacement() != null) {
				requestCountWasteTonerBoxReplacement = reqDto.getRequestCountWasteTonerBoxReplacement().booleanValue();
			}
			if (reqDto.getRequestCountImagingUnitOrder() != null) {
				requestCountImagingUnitOrder = reqDto.getRequestCountImagingUnitOrder().booleanValue();
			}
			if (reqDto.getRequestCountImagingUnitReplacement() != null) {
				requestCountImagingUnitReplacement = reqDto.getRequestCountImagingUnitReplacement().booleanValue();
			}
						
			// Expands the target group, using the session, into the group-id strings that the $in
			// condition of every count query matches against.
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());
	
			// One DB handle serves all the count queries of this request.
			DBOperations dbRequest = new DBOperationsImpl();
			
			// Echoes the resolved group id; with every flag false, this is the only value set on
			// the response here.
			resDto.setGroupId(groupId);
			
			
			// Each block below follows the same pattern. A true flag runs one aggregation for the
			// type string stored in alert.data.dataInfo.alertType, and a NumberFormatException is
			// printed without stopping the remaining counts. A false flag leaves that count unset.
			if (requestCountTonerOrder) {
				// TonerOrder
				try {
					resDto.setCountTonerOrder(getAlertCount(dbRequest, groupIds, "tonerOrder"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			if (requestCountMaintenance) {
				// Maintenance
				try {
					resDto.setCountMaintenance(getAlertCount(dbRequest, groupIds, "maintenance"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			if (requestCountTrouble) {
				// Trouble
				try {
					resDto.setCountTrouble(getAlertCount(dbRequest, groupIds, "trouble"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}		

			if (requestCountJAM) {
				// JAM
				try {
					resDto.setCountJAM(getAlertCount(dbRequest, groupIds, "jam"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}		

			if (requestCountTonerCartridge) {
				// TonerCartridge
				try {
					resDto.setCountTonerCartridge(getAlertCount(dbRequest, groupIds, "tonerCartridge"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}		

			
			if (requestCountServiceCall) {
				// ServiceCall
				try {
					resDto.setCountServiceCall(getAlertCount(dbRequest, groupIds, "serviceCall"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}		
			
			if (requestCountPaperOrder) {
				// PaperOrder
				try {
					resDto.setCountPaperOrder(getAlertCount(dbRequest, groupIds, "paperOrder"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}									
			
			// From this type on, the same NumberFormatException is also logged as a warning before
			// its stack trace is printed.
			if (requestCountWasteTonerBoxNearFull) {
				// wasteTonerBoxNearFull
				try {
					resDto.setCountWasteTonerBoxNearFull(getAlertCount(dbRequest, groupIds, "wasteTonerBoxNearFull"));
				} catch (NumberFormatException e) {
					log.warn("Format-Issue: "+ e);
					e.printStackTrace();
				}
			}									

			if (requestCountWasteTonerBoxReplacement) {
				// wasteTonerBoxReplacement
				try {
					resDto.setCountWasteTonerBoxReplacement(getAlertCount(dbRequest, groupIds, "wasteTonerBoxReplacement"));
				} catch (NumberFormatException e) {
					log.warn("Format-Issue: "+ e);
					e.printStackTrace();
				}
			}									

			if (requestCountImagingUnitOrder) {
				// imagingUnitOrder
				try {
					resDto.setCountImagingUnitOrder(getAlertCount(dbRequest, groupIds, "imagingUnitOrder"));
				} catch (NumberFormatException e) {
					log.warn("Format-Issue: "+ e);
					e.printStackTrace();
				}
			}									

			if (requestCountImagingUnitReplacement) {
				// imagingUnitReplacement
				try {
					resDto.setCountImagingUnitReplacement(getAlertCount(dbRequest, groupIds, "imagingUnitReplacement"));
				} catch (NumberFormatException e) {
					log.warn("Format-Issue: "+ e);
					e.printStackTrace();
				}
			}									

			
		}catch (InputCheckRuntimeException e) {
			// Catching this first lets the E0050 from the group check, and the E0001 built there,
			// pass unchanged instead of being wrapped again by the general catch below.
			throw e;
		}catch(Exception e){
			// Catches every other failure from the session lookup to the last count and replies
			// with E0001.
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "","DB ERROR" ), RESPONSE_CLAZZ, getCallback(reqDto));
		}
		
		
		return resDto;
	}
	
	/**
	 * Counts the fssAlertHistory records of one alert type whose group is in groupIds and whose
	 * device is not marked trash. The stages run $lookup, $unwind, $match, $project, $count, and
	 * the number comes back through getTotalCountwithAggregate on the handle shared by the caller.
	 */
	private long getAlertCount(DBOperations dbRequest, ArrayList<String> groupIds, String alert) {
		long result = 0;
		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		
		//Lookup
		String rootTag				="alert.deviceInfo.";
		// Joins each alert to the fssDeviceList documents whose device.deviceInfo.serialNumber
		// equals the alert's alert.deviceInfo.serialNumber, storing them as the array device.
		DBDocument fromObject  = new DBDocument("from", "fssDeviceList")
				.append("localField", rootTag + "serialNumber")
				.append("foreignField", "device.deviceInfo.serialNumber")
				.append("as", "device");

		DBDocument lookUpObject = new DBDocument("$lookup", fromObject);
		pipeline.add(lookUpObject);

		//Unwind
		DBDocument unwind = new DBDocument("$unwind", "$device");
		pipeline.add(unwind);
		
		//Match
		DBDocument groupIdCondition = new DBDocument(rootTag+"groupId", new DBDocument("$in", groupIds));
		
		String status_tag = "device.status.serviceInfo.serviceStatus"; //trash以外（trash:subscription契約ゴミデータ）
		// After the join, the device document sits under device, so the full path becomes
		// device.device.status.serviceInfo.serviceStatus. MongoDB's $ne also lets through
		// documents where that field is missing.
		DBDocument serviceStatusCondition = new DBDocument("device."+status_tag, new DBDocument("$ne", "trash"));
		
		DBDocument alertNodeExistsCondition = new DBDocument("alert", new DBDocument("$exists", true));
		
		DBDocument whereCondition;
		// The four conditions are nested in pairs with $and: group and status first, then the
		// existence of alert, then the alert type.
		whereCondition = DBAccess.makeExpression(groupIdCondition, serviceStatusCondition, "$and");
		whereCondition = DBAccess.makeExpression(whereCondition, alertNodeExistsCondition, "$and");
		
		
		String alert_tag = "alert.data.dataInfo.alertType";
		// An exact match on the type string, for example "jam" for the JAM count.
		DBDocument alertCondition = new DBDocument(alert_tag, alert);
		DBDocument searchCondition = DBAccess.makeExpression(whereCondition, alertCondition, "$and");			
		
		DBDocument match = new DBDocument("$match", searchCondition);

		pipeline.add(match);
		
		//Projection
		DBDocument lookupProject = new DBDocument("$project", new DBDocument("alert",1));
		pipeline.add(lookupProject);
		
		//CountObj
		DBDocument countObj  = new DBDocument("$count", "totalCount");
		pipeline.add(countObj);
		
		result = dbRequest.getTotalCountwithAggregate("fssAlertHistory", pipeline);		
		return result;
	}
	
}
