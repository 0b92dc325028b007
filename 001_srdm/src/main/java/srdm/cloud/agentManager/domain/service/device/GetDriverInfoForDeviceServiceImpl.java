/*
 * Looks up one device record by its device id in iPAUBaseCollection and returns that record's
 * driver ids as JSON text. The response bean is encoded first and its closing brace is cut off. A
 * hand-built "resultList" array of {"driverId":...} objects is then appended before the object is
 * closed again. Records without a device object or without driverIdList add nothing, so a device
 * with no drivers yields an empty array. Database and JSON failures are logged and rethrown as
 * SrdmGeneralException with code E0001, or E0096 when the database reports error 96.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetDriverInfoForDeviceReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDriverInfoForDeviceResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmGeneralException;

/**
 * WEBAPI実装(WEBエンジンが制御/DeviceIdからDriverIdを取得するAPI)
 */
@Service
public class GetDriverInfoForDeviceServiceImpl extends BaseService {

  private static final Logger log = Logger
      .getLogger(GetDriverInfoForDeviceServiceImpl.class);

  /**
   * Returns finished JSON text rather than a bean, because the driver list is spliced in by string
   * concatenation.
   */
  public String getDriverInfoForDevice(GetDriverInfoForDeviceReqBean reqBean)
      throws SrdmGeneralException {
    // Response
    GetDriverInfoForDeviceResBean resBean = new GetDriverInfoForDeviceResBean();
    String retData = "";

    try {
      DBOperations dbrequest = new DBOperationsImpl();
      DBDocument sortFields = new DBDocument();

      //Array(No-Sql)
      List<DBDocument> conditionList = new ArrayList<>();

      // The single equality condition is wrapped in $and, so a record matches only when
      // device.generalInfo.deviceId equals the requested id.
      conditionList.add(
          new DBDocument("device.generalInfo.deviceId",
              reqBean.getDeviceId()));
      
      DBDocument searchFields = new DBDocument("$and", conditionList);

      // Projection Fields
      DBDocument projectionFields = new DBDocument("_id", 0)
          .append("device.driverIdList.driverId", 1);

      List<String> resultList = dbrequest.readFromDB("iPAUBaseCollection",
          0, 0, searchFields, projectionFields, sortFields);

      retData = RestUtil.encodeJson(resBean);

      // 末尾削除
      int index = 0;
      // Drops the last '}' together with the character just before it; for encoded text ending in
      // "\n}" both are removed, so the new property can follow the last field.
      index = StringUtils.lastIndexOf(retData, "}"); //$NON-NLS-1$
      if (index != -1) {
        retData = retData.substring(0, index - 1);
      }

      retData += ",\n\t\"resultList\":[\n";

      StringBuilder buf = new StringBuilder();
      for (int i = 0; i < resultList.size(); i++) {
        String result = resultList.get(i);

        // Entries that parse to a JSON null or lack "device" are skipped rather than failing the
        // request.
        JSONObject resultObject = JSONObject.fromObject(result);
        if (resultObject.isNullObject()
            || !resultObject.has("device")) { //$NON-NLS-1$
          continue;
        }

        JSONObject deviceObject = resultObject
            .getJSONObject("device"); //$NON-NLS-1$
        if (deviceObject.isNullObject()) {
          continue;
        }

          //If Exists
          if (deviceObject.has("driverIdList")) { //$NON-NLS-1$
            // getJSONArray throws JSONException if driverIdList is not an array, and the catch
            // below turns that into E0001.
            JSONArray jrpDriverIdListArray = deviceObject.getJSONArray("driverIdList");
            if (!jrpDriverIdListArray.isEmpty()) {
              //Extract and add to Driver List
              for (int x = 0; x < jrpDriverIdListArray.size(); x++) {
              // The comma goes before every entry except the first in the whole list, never after
              // the last one.
              if (buf.length() > 0) {
                  buf.append(",\n"); //$NON-NLS-1$
                }
              JSONObject jrpDriverIdObj = jrpDriverIdListArray.getJSONObject(x);
              // Each entry must carry a driverId, since a missing key raises JSONException.
              String driverId = jrpDriverIdObj.getString("driverId");
              buf.append("\t\t{ \"driverId\":\"").append(driverId).append("\" }"); //$NON-NLS-1$
              }
              buf.append("\n");
            }
          }
        }

      if (buf.length() > 0) {
        retData += buf.toString();
      }

      // The closing bracket and final brace are added even when no driver ids were found, so the
      // object opened by the encoded bean is always closed.
      retData += "]"; //$NON-NLS-1$
      retData += "\n\t"; //$NON-NLS-1$
      retData += "\n}"; //$NON-NLS-1$

    } catch (MongoDBQueryException me) {
      int errNum = me.getErrorCode();
      String errMsg = me.getMessage();
      log.warn("DB ERROR: " + errMsg);
      // Error code 96 from the database becomes E0096; every other query error becomes E0001
      // carrying the database message.
      if (errNum == 96) {
        throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
      }
      throw new SrdmGeneralException("E0001", "", "", errMsg);
    } catch (JSONException e) {
      log.warn("JSONException: " + e);
      throw new SrdmGeneralException("E0001", e.toString(), "",
          "DB Information ERROR");

    } catch (Exception e) {
      log.warn("DB ERROR: " + e);
      throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
    }
    return retData;

  }

}
