/*
 * Removes a driver's binding from devices and writes an operation-log entry for each device it was
 * taken from. For each requested driver id, one MongoDB condition selects managed devices in the
 * caller's login group that list that driver. That condition is used twice: first to read the
 * matching device ids, then to `$pull` the driver entry from `iPAUBaseCollection`. Log entries are
 * written only after every driver has been processed. Database and JSON failures are rethrown as
 * `SrdmGeneralException` codes.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.DeleteDriverInfoForDeviceReqBean;
import srdm.cloud.agentManager.app.bean.device.DeleteDriverInfoForDeviceResBean;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class DeleteDriverInfoForDeviceServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(DeleteDriverInfoForDeviceServiceImpl.class);

	/**
	 * Returns the response bean as constructed, with nothing set on it, so success is signalled
	 * only by not throwing. A `MongoDBQueryException` becomes E0096 for error code 96 and E0001
	 * with its message otherwise. A `JSONException` becomes E0001 with the exception text as
	 * detail. Any other exception becomes a plain E0001 "DB ERROR".
	 */
	public DeleteDriverInfoForDeviceResBean deleteDriverInfoForDevice(
			DeleteDriverInfoForDeviceReqBean deleteDriverInfoForDeviceReqBean)
			throws SrdmGeneralException
	{
		DeleteDriverInfoForDeviceResBean deleteDriverInfoForDeviceResBean = new DeleteDriverInfoForDeviceResBean();

		try
		{
			// 削除対象のdeviceId
			List<String> deviceIdList = new ArrayList<String>();

			SessionService sessionService = new SessionService();
			// The login group taken from the session scopes every query below, so a caller only
			// touches devices in its own group.
			Long loginGroupId = sessionService.getLoginGroupId(deleteDriverInfoForDeviceReqBean.getSessionId());

			// Device ids are gathered across all drivers, so a device bound to two of the
			// requested drivers is collected and later logged twice.
			for (DeleteDriverInfoForDeviceReqBean.Driver driver : deleteDriverInfoForDeviceReqBean.getDriverIdList())
			{
				// ドライバID
				String driverId = driver.getDriverId();

				List<DBDocument> res_conditionList = new ArrayList<DBDocument>();
				// The group id is matched as its decimal string, for example 15 becomes "15". Both
				// the device and the group attribute must be "managed".
				DBDocument groupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e.group.groupId",
						Long.toString(loginGroupId));
				DBDocument deviceAttributeCondition = new DBDocument(
						"device.groupTreeList.e.groupTree.groupList.e.group.deviceAttribute", "managed");
				DBDocument groupAttributeCondition = new DBDocument(
						"device.groupTreeList.e.groupTree.groupList.e.group.groupAttribute", "managed");
				DBDocument driverIdCondition = new DBDocument("device.driverIdList.driverId", driverId);
				res_conditionList.add(groupIdCondition);
				res_conditionList.add(deviceAttributeCondition);
				res_conditionList.add(groupAttributeCondition);
				res_conditionList.add(driverIdCondition);

				// The same `$and` condition is reused for the read and for the `$pull`, so the
				// logged devices are exactly the ones the update targets.
				DBDocument res_conditionField = new DBDocument("$and", res_conditionList);

				// レスポンスのフィールドとフィルター条件
				DBOperations req = new DBOperationsImpl();
				DBDocument sortFields = new DBDocument();
				DBDocument projectionFields = new DBDocument("_id", 0).append("device.generalInfo.deviceId", 1);
				// The read must run before the update, because once the entry is pulled the
				// driverId condition no longer matches and the ids could not be found. Only
				// deviceId is projected and `_id` is suppressed.
				List<String> resultList = req.readFromDB("iPAUBaseCollection", 0, 0, res_conditionField,
						projectionFields, sortFields);

				for (int i = 0; i < resultList.size(); i++)
				{
					String result = resultList.get(i);
					JSONObject resultObject = JSONObject.fromObject(result);

					// Rows missing device, generalInfo or deviceId are skipped instead of raising
					// an error.
					if (!resultObject.isNullObject() && resultObject.has("device")) {
						JSONObject deviceObject = resultObject.getJSONObject("device");
						if (!deviceObject.isNullObject() && deviceObject.has("generalInfo")) {
							JSONObject generalInfoObject = deviceObject.getJSONObject("generalInfo");
							// 削除対象のデバイスIDを追加
							if (!generalInfoObject.isNullObject() && generalInfoObject.has("deviceId")) {
								deviceIdList.add(generalInfoObject.getString("deviceId"));
							}
						}
					}
				}

				DBDocument updateFieldsObj = new DBDocument();
				DBDocument driverIdUpdateFieldsObj = new DBDocument("driverId", driverId);
				updateFieldsObj.append("device.driverIdList", driverIdUpdateFieldsObj);

				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				// `$pull` removes every element of `device.driverIdList` whose driverId equals
				// this driver, leaving the other bindings intact.
				DBDocument setQueryObj = new DBDocument("$pull", updateFieldsObj);
				collectionsMap.put("iPAUBaseCollection", setQueryObj);
				int operationResult = req.updateDB(res_conditionField, collectionsMap, false, true);
				// A nonzero update result is only logged at info level and does not stop the loop
				// or fail the request.
				if (operationResult != 0) {
					log.info("Update SNMP condition:" + operationResult);
				}
			}

			String ope = "";
			// One "deleteBindingToDriver" entry is written per collected id. If no device matched,
			// nothing is logged.
			for (String deviceId : deviceIdList) {
				// driverID紐付け情報削除の基本情報ログ出力
				ope = "deleteBindingToDriver";
				OpeLogDB.insert(2, "Infomation", deleteDriverInfoForDeviceReqBean.getSessionId(), ope, deviceId, "normal", "-", "-",false, "");
			}

		}
		catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();

			log.warn("DB ERROR: " + errMsg);

			// Error code 96 is mapped to its own E0096 code. Every other database error keeps
			// E0001 and passes on the driver's message.
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "" , "",  "RAM Size Exeeded");
			}
			else {
				throw new SrdmGeneralException("E0001", "" , "",  errMsg);
			}
		}
		catch (JSONException e) {
			log.warn("JSONException: " + e);
			// The `JSONException` text goes into the detail argument, so the parse problem is
			// carried on the thrown error.
			throw new SrdmGeneralException("E0001", e.toString() , "",  "DB Information ERROR");
		}
		catch (Exception e)
		{
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "" , "",  "DB ERROR");
		}
        return deleteDriverInfoForDeviceResBean;
	}
}
