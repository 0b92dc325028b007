/*
 * Polls the outcome of an asynchronous usage status report and builds the JSON response. The
 * outcome is kept in the shared ReportProgressStatus under report kind 2, the session id and the
 * request id. An unfinished job answers E0018 "in progress" and keeps its entry. A finished "done"
 * job with report info has each report's device list rebuilt: every device gets its IP address and
 * period, and devices are ordered by the numeric value of their IP. The whole info object is then
 * merged into the encoded response and the cache entry is removed. Other outcomes produce an error
 * entry, and the cache is removed except for code E0019.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.GetUsageStatusReportResultReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetUsageStatusReportResultResBean;
import srdm.cloud.agentManager.server.util.ReportProgressStatus;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.IpauUtil;
import srdm.cloud.common.mib.util.RestUtil;

@Service
public class GetUsageStatusReportResultServiceImpl extends BaseService{
	
	public String getUsageStatusReportResult(GetUsageStatusReportResultReqBean reqBean) {

		GetUsageStatusReportResultResBean resDto = new GetUsageStatusReportResultResBean();

		ReportProgressStatus rps = ReportProgressStatus.getInstance();

		// Kind 2 selects the usage status report in the shared progress cache. Every call in this
		// method uses the same three-part key.
		boolean completeFlag = rps.getComplete(reqBean.getSessionId(), 2, reqBean.getRequestId());

		String retData = null;

		// 処理が完了している場合
		if (completeFlag) {
			// 成功か失敗かを区別
			String result = rps.getResult(reqBean.getSessionId(), 2, reqBean.getRequestId());

			if ("done".equals(result)) {

				JSONObject info = (JSONObject)(rps.getReportInfo(reqBean.getSessionId(), 2, reqBean.getRequestId()));
				if (info != null) {
					String ipAddress = "";
					String periodStart = "";
					String periodEnd   = "";

					JSONObject reportObject  = null;
					JSONObject deviceCounter = null;
					
					Map<JSONObject, Long> devInfoMap = null;
					
					JSONArray reportListArray = info.getJSONArray("reportList");
					// レポートに含まれるIPアドレスのリストを作成。
					ReportUtils   reportUtils   = new ReportUtils();
					// The address list comes from the whole report list and is read by device
					// position j below. Device j of every report therefore gets the j-th address.
					List<String> ipAddressList  = reportUtils.getIpAddressListForUsageReportSampleView(reportListArray);
					
					for (int i = 0; i < reportListArray.size(); i++) {
						
						reportObject = reportListArray.getJSONObject(i).getJSONObject("report");

						periodStart = reportObject.getString("periodStart");
						periodEnd   = reportObject.getString("periodEnd");

						JSONObject deviceCounterObject = null;
						
						devInfoMap = new HashMap<JSONObject, Long>();
						
						// Removing deviceList detaches the array, so the sorted rebuild can be put
						// back under the same key at the end of this loop.
						JSONArray deviceListArray = (JSONArray)reportObject.remove("deviceList");
						
						for (int j = 0; j < deviceListArray.size(); j++) {
							// Each device is unwrapped from its "device" holder and loses hasData
							// before the new fields are added.
							deviceCounterObject = (JSONObject)(deviceListArray.getJSONObject(j).remove("device"));
							
							deviceCounterObject.remove("hasData");
							ipAddress = ipAddressList.get(j);
							
							// ipアドレス値が未設定の場合は、空文字の設定
							if (ipAddress == null) {
								// A missing address is sent as an empty string rather than null,
								// and that empty string is also what gets converted for sorting.
								ipAddress = "";
							}
							deviceCounterObject.put("ipAddress", ipAddress);
							deviceCounterObject.put("periodStart", periodStart);
							deviceCounterObject.put("periodEnd", periodEnd);

							deviceCounter = new JSONObject();
							deviceCounter.put("device", deviceCounterObject);
							// IPアドレスの並び替え用
							devInfoMap.put(deviceCounter, IpauUtil.getIpAddressLongValue(ipAddress));
						}
						// IPアドレス順の並び替え処理
						final List<Map.Entry<JSONObject, Long>> entries = new ArrayList<Map.Entry<JSONObject, Long>>(devInfoMap.entrySet());
						
						// Entries are sorted ascending by the Long value from
						// IpauUtil.getIpAddressLongValue, which sets the order of the rebuilt
						// deviceList.
						Collections.sort(entries, new Comparator<Map.Entry<JSONObject, Long>>() {
							@Override
						    public int compare(Map.Entry<JSONObject, Long> entry1, Map.Entry<JSONObject, Long> entry2) {
						        return entry1.getValue().compareTo(entry2.getValue());
						    }
						});
						deviceListArray = new JSONArray();
						for (Map.Entry<JSONObject, Long> devInfo : entries) {
							deviceListArray.add(devInfo.getKey());
						}
						
						reportObject.put("deviceList", deviceListArray);
					}
					retData = RestUtil.encodeJson(resDto);
					String buf = null;
					// The info object is serialized with two-space indent. Its outer braces are
					// stripped so its members can be spliced into the response object.
					buf = info.toString(2);
					if (buf.startsWith("{")) {
						buf = buf.substring(1);
					}
					if (buf.endsWith("}")) {
						int len = buf.length();
			            if (len > 0) {
			            	buf = buf.substring(0, len -1);
			            }
					}
					int len = retData.length();
					// The last character of the encoded bean is dropped, and the info members are
					// appended after a comma before a new closing brace. This puts reportList
					// alongside the bean's own fields.
					retData = retData.substring(0, len -1) + ",\n" + buf + "}";
				} else {
					// A "done" job without stored report info is answered as an execution error.
					resDto.common.errorList.add(new ErrorBean("E0001", "", "", "execution error"));
					retData = RestUtil.encodeJson(resDto);
				}
				// キャッシュ情報を消す
				rps.remove(reqBean.getSessionId(), 2, reqBean.getRequestId());
			} else if ("running".equals(result)){
				// 実行処理中
				resDto.common.errorList.add(new ErrorBean("E0001", "", "", "execution error"));
				retData = RestUtil.encodeJson(resDto);
				// キャッシュ情報を消す
				rps.remove(reqBean.getSessionId(), 2, reqBean.getRequestId());
			} else {
				// Any other result is decoded into an error code and message. An empty code falls
				// back to E0001.
				String code = rps.getErrorCode(result);
				String msg  = rps.getErrorMessage(result);
				if (code.length() == 0) {
					code = "E0001";
				}
				resDto.common.errorList.add(new ErrorBean(code, "", "", msg));
				retData = RestUtil.encodeJson(resDto);
				// E0019以外の場合
				if (!"E0019".equals(code)) {
					// キャッシュ情報を消す
					rps.remove(reqBean.getSessionId(), 2, reqBean.getRequestId());
				}
			}
		} else {
			// 処理中
			resDto.common.errorList.add(new ErrorBean("E0018", "", "", "in progress"));
			retData = RestUtil.encodeJson(resDto);
		}
		return retData;
	}
}
