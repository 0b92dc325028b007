/*
 * Reports the outcome of a device import that ImportThreadUtil holds under a request id. A request
 * id that ImportThreadUtil.check rejects for the argument "1" gives SrdmDataNotFoundException, and
 * a non-empty importErrorCode in the stored result is thrown as that code. Otherwise the four
 * counters are copied into the response bean. The bean is then encoded and the stored errorList is
 * appended as a raw JSON array.
 */
package srdm.cloud.agentManager.domain.service.device;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetImportDeviceResultReqBean;
import srdm.cloud.agentManager.app.bean.device.GetImportDeviceResultResBean;
import srdm.cloud.agentManager.server.util.ImportThreadUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetImportDeviceResultServiceImpl extends BaseService {


  /**
   *  Returns the result of a device import request as JSON.
   */
  public String getImportDeviceResult(GetImportDeviceResultReqBean reqBean)
      throws SrdmGeneralException, SrdmDataNotFoundException {
    //Output data
    GetImportDeviceResultResBean resBean =
        new GetImportDeviceResultResBean();

    if (!ImportThreadUtil.check(reqBean.getRequestId(), "1")) {
      throw new SrdmDataNotFoundException("", "", "RequestID error");
    }
    JSONObject jResult = ImportThreadUtil.getResult(reqBean.getRequestId());
    //Condition judgement
    String importErrorCode = jResult.getString("importErrorCode");
    if (StringUtils.isNotEmpty(importErrorCode)) {
      throw new SrdmGeneralException(importErrorCode, "","", "Import error");
    }

    resBean.setImportSuccessCount(jResult.getLong("importSuccessCount"));
    resBean.setImportFailedCount(jResult.getLong("importFailedCount"));
    resBean.setDuplicateDeviceCount(jResult.getLong("duplicateDeviceCount"));
    resBean.setDeviceTypeIdWarningCount(jResult.getLong("deviceTypeIdWarningCount"));

    JSONArray jErrList = jResult.getJSONArray("errorList");

    String retData = RestUtil.encodeJson(resBean);

    // remove the last char '}'
    int index = 0;
    index = StringUtils.lastIndexOf(retData, "}");  //$NON-NLS-1$
    // Removes the final '}' and the character before it so that errorList can be appended as
    // another property; the closing brace is added back below.
    if (index != -1) {
      retData = retData.substring(0, index - 1);
    }
    retData += ",\n\t\"errorList\":";  //$NON-NLS-1$
    retData += jErrList.toString();

    retData += "\n}";  //$NON-NLS-1$
    return retData;
  }

}
