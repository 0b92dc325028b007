/*
 * Sets which managed devices in the caller's login group are bound to one driver id. The request's
 * devices are split by their hasDriverFile flag into an add list and a delete list. An optional
 * sweep over the group can append every other matching device to one of these lists. Two update
 * passes then `$addToSet` the driver entry on the add list and `$pull` it from the delete list in
 * `iPAUBaseCollection`. Each pass writes one operation-log entry per device id it handled.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.EditBindingToDriverReqBean;
import srdm.cloud.agentManager.app.bean.device.EditBindingToDriverResBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceListByModelNameReqBean;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class EditBindingToDriverServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(EditBindingToDriverServiceImpl.class);
	/**
	 * These are the only values of operateForExclude that enable the group-wide sweep. Any other
	 * value, including null, disables it.
	 */
	private static final String[] booleanStringList = { "true", "false" };

	/**
	 * Returns an unfilled response bean. The work is skipped, with a warning, only when the device
	 * list is empty and operateForExclude is not "true" or "false". An empty list with a valid
	 * flag still runs the sweep. A `JSONException` maps to E0001 "DB Information ERROR", and
	 * anything else, including update failures rethrown below, maps to E0001 "DB ERROR".
	 */
	public EditBindingToDriverResBean editBindingToDriver(EditBindingToDriverReqBean editBindingToDriverReqBean)
			throws SrdmGeneralException {
		EditBindingToDriverResBean editBindingToDriverResBean = new EditBindingToDriverResBean();

		try {
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(editBindingToDriverReqBean.getSessionId());

			if ((editBindingToDriverReqBean.getDeviceList().isEmpty())
					&& (!Arrays.asList(booleanStringList).contains(editBindingToDriverReqBean.getOperateForExclude())))
				log.warn("EditBindingToDriverAction: deviceList is empty.");
			else {
				editBindingToDriver(loginGroupId.longValue(), editBindingToDriverReqBean);
			}
		}
		catch (JSONException e)
		{
			log.warn("JSONException: " + e);
			throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
		}
		catch (Exception e)
		{
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "" , "",  "DB ERROR");
		}

		return editBindingToDriverResBean;
	}

	private void editBindingToDriver(long loginGroupId, EditBindingToDriverReqBean reqDto)
			throws IPauDBErrorException {
		List<String> addDeviceIdList = new ArrayList();
		List<String> delDeviceIdList = new ArrayList();

		for (EditBindingToDriverReqBean.Device dev : reqDto.getDeviceList()) {
			// A device whose flag is set is bound to the driver, and one without it is unbound.
			if (dev.getHasDriverFile()) {
				addDeviceIdList.add(dev.getDeviceId());
			} else {
				delDeviceIdList.add(dev.getDeviceId());
			}
		}

		// The sweep finds every managed device in the login group and assigns each device not
		// named in the request by the flag. Under "true" such devices are added, and under "false"
		// they are deleted.
		if (Arrays.asList(booleanStringList).contains(reqDto.getOperateForExclude())) {
			DBOperations dbrequest = new DBOperationsImpl();
			List<DBDocument> conditionList = new ArrayList();
			DBDocument groupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e.group.groupId",
					Long.toString(loginGroupId));
			DBDocument deviceAttributeCondition = new DBDocument(
					"device.groupTreeList.e.groupTree.groupList.e.group.deviceAttribute", "managed");
			DBDocument groupAttributeCondition = new DBDocument(
					"device.groupTreeList.e.groupTree.groupList.e.group.groupAttribute", "managed");

			conditionList.add(groupIdCondition);
			conditionList.add(deviceAttributeCondition);
			conditionList.add(groupAttributeCondition);

			// With the model filter on, only devices whose logged model name is in the request's
			// model list are swept.
			if (reqDto.getModelNameFilter()) {
				List<String> modelNameList = new ArrayList();

				for (GetDeviceListByModelNameReqBean.Model item : reqDto.getModelList()) {
					modelNameList.add(item.getModelName());
				}

				DBDocument modelNameConditionIn = new DBDocument("$in", modelNameList);
				DBDocument modelNameCondition = new DBDocument(
						"device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName", modelNameConditionIn);

				conditionList.add(modelNameCondition);
			} else {
				// Without the model filter, devices are chosen by a fixed case-insensitive prefix
				// match on family name.
				DBDocument regexObj = new DBDocument("$regex", "^SHARP-").append("$options", "i");
				DBDocument familyIdCondition = new DBDocument("device.generalInfo.familyName", regexObj);

				conditionList.add(familyIdCondition);
			}

			DBDocument searchFields = new DBDocument("$and", conditionList);
			DBDocument projectionFields = new DBDocument("_id", 0).append("device.generalInfo.deviceId", 1);

			List<String> resultList = dbrequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields,
					null);

			if (!(resultList.isEmpty()))
				for (String result : resultList) {
					// These rows are read without presence checks, so a `JSONException` raised
					// here reaches the public method and becomes the E0001 "DB Information ERROR".
					JSONObject resultObject = JSONObject.fromObject(result);
					JSONObject deviceObject = resultObject.getJSONObject("device");
					JSONObject generalInfoObject = deviceObject.getJSONObject("generalInfo");
					String deviceId = generalInfoObject.getString("deviceId");
					// Devices named in the request keep their explicit assignment. Example: A has
					// a file, B has none, the flag is "true" and the sweep returns A, B and C,
					// giving add [A, C] and delete [B].
					if ((addDeviceIdList.contains(deviceId)) || (delDeviceIdList.contains(deviceId)))
						continue;
					if (reqDto.getOperateForExclude().equals("true"))
						addDeviceIdList.add(deviceId);
					else
						delDeviceIdList.add(deviceId);
				}
		}

		// Pass 0 binds the add list and pass 1 unbinds the delete list. Both passes run even when
		// a list is empty, since `$in` over an empty list matches no document.
		for (int i = 0; i < 2; ++i) {
			List<DBDocument> res_conditionList = new ArrayList();
			DBDocument groupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e.group.groupId",
					Long.toString(loginGroupId));
			DBDocument deviceAttributeCondition = new DBDocument(
					"device.groupTreeList.e.groupTree.groupList.e.group.deviceAttribute", "managed");
			DBDocument groupAttributeCondition = new DBDocument(
					"device.groupTreeList.e.groupTree.groupList.e.group.groupAttribute", "managed");
			DBDocument deviceIdCondition;
			DBDocument deviceIdConditionIn;
			if (i == 0) {
				deviceIdConditionIn = new DBDocument("$in", addDeviceIdList);
				deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceIdConditionIn);
			} else {
				deviceIdConditionIn = new DBDocument("$in", delDeviceIdList);
				deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceIdConditionIn);
			}

			res_conditionList.add(groupIdCondition);
			res_conditionList.add(deviceAttributeCondition);
			res_conditionList.add(groupAttributeCondition);
			res_conditionList.add(deviceIdCondition);

			DBDocument res_conditionField = new DBDocument("$and", res_conditionList);

			DBOperations req = new DBOperationsImpl();
			DBDocument updateFieldsObj = new DBDocument();
			try
			{
				DBDocument driverIdUpdateFieldsObj = new DBDocument("driverId", reqDto.getDriverId());
				updateFieldsObj.append("device.driverIdList", driverIdUpdateFieldsObj);

				Map<String, DBDocument> collectionsMap = new HashMap();
				DBDocument setQueryObj;
				if (i == 0)
					setQueryObj = new DBDocument("$addToSet", updateFieldsObj);
				else {
					setQueryObj = new DBDocument("$pull", updateFieldsObj);
				}
				collectionsMap.put("iPAUBaseCollection", setQueryObj);
				int operationResult = req.updateDB(res_conditionField, collectionsMap, false, true);
				// A nonzero update result is logged as an error but does not abort the pass or the
				// log writes.
				if (operationResult != 0) {
					log.error("Update result=" + operationResult + " driverId=" + reqDto.getDriverId());
				}

				String ope;
				List<String> listDeviceId;
				if (i == 0) {
					ope = "addBindingToDriver";
					listDeviceId = addDeviceIdList;
				} else {
					ope = "deleteBindingToDriver";
					listDeviceId = delDeviceIdList;
				}
				// Log entries are written for every listed id whether or not the update changed
				// that device.
				for (String deviceId : listDeviceId) {
					OpeLogDB.insert(2, "Infomation", reqDto.getSessionId(), ope, deviceId, "normal", "-", "-", false, "");
				}
			}
			catch (Exception e)
			{
				log.error("editBindingToDriver", e);
				// The exception is logged with the stack trace and rethrown, so the delete pass
				// does not run if the add pass fails.
				throw e;
			}
		}
	}
}
