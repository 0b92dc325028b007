/*
 * Reports the outcome of a device type import that ImportThreadUtil holds under a request id,
 * checked with the argument "2". A stored import error code is thrown as SrdmGeneralException.
 * Otherwise the custom counter totals are returned every time, and the device type totals only
 * when no custom counter failed. The stored errorList is spliced into the encoded bean as a raw
 * JSON array.
 */
package srdm.cloud.agentManager.domain.service.device;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetImportDeviceTypeResultReqBean;
import srdm.cloud.agentManager.app.bean.device.GetImportDeviceTypeResultResBean;
import srdm.cloud.agentManager.server.util.ImportThreadUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetImportDeviceTypeResultServiceImpl extends BaseService {

  public String getImportDeviceTypeResult(GetImportDeviceTypeResultReqBean reqBean)
      throws SrdmGeneralException, SrdmDataNotFoundException {
    //Output data
    GetImportDeviceTypeResultResBean resDto = new GetImportDeviceTypeResultResBean();

    if (!ImportThreadUtil.check(reqBean.getRequestId(), "2")) {
      throw new SrdmDataNotFoundException("", "", "RequestID error");
    }
    JSONObject jResult = ImportThreadUtil.getResult(reqBean.getRequestId());
    //Condition judgement
    String importErrorCode = jResult.optString("importErrorCode", "E0001");
    if (StringUtils.isNotEmpty(importErrorCode)) {
      throw new SrdmGeneralException(importErrorCode, "", "", "Import error");
    }

    resDto.setCustomCounter(new GetImportDeviceTypeResultResBean.CustomCounter());
    resDto.getCustomCounter().setSuccessCount(jResult.optLong("customCounterSuccessCount", 0));
    resDto.getCustomCounter().setFailureCount(jResult.optLong("customCounterFailureCount", 0));
    // Device type counts are filled only when customCounterFailureCount is 0. For example, a
    // result with 2 custom failures returns only the custom counter, and deviceType is left unset.
    if (resDto.getCustomCounter().getFailureCount() == 0) {
      resDto.setDeviceType(new GetImportDeviceTypeResultResBean.DeviceType());
      resDto.getDeviceType().setSuccessCount(jResult.optLong("deviceTypeSuccessCount", 0));
      resDto.getDeviceType().setFailureCount(jResult.optLong("deviceTypeFailureCount", 0));
      resDto.getDeviceType().setDuplicateCount(jResult.optLong("deviceTypeDuplicateCount", 0));
      resDto.getDeviceType().setInvalidDataCount(jResult.optLong("deviceTypeInvalidDataCount", 0));
    }
    // Unlike the counters, errorList has no default, so a result without it throws JSONException.
    JSONArray jErrList = jResult.getJSONArray("errorList");

    String retData = RestUtil.encodeJson(resDto);
    // remove the last char '}'
    int index = 0;
    index = StringUtils.lastIndexOf(retData, "}");  //$NON-NLS-1$
    // Cuts the final '}' and the character before it, so errorList becomes one more property
    // before the brace is restored.
    if (index != -1) {
      retData = retData.substring(0, index - 1);
    }
    retData += ",\n\t\"errorList\":";  //$NON-NLS-1$
    retData += jErrList.toString();

    retData += "\n}";  //$NON-NLS-1$
    return retData;
  }
}
