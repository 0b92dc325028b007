/*
 * Loads and saves the log-deletion schedule as JSON, sending both the fetch and the update as POST
 * messages to their own endpoints. On update, the start hour and minute from the form are
 * converted from the group time zone to GMT, and the request body is assembled by hand. On fetch,
 * the hour and minute from the server are converted back into the group time zone for display.
 * Both directions take the zone id from LoginInfo and the zone values from
 * TimeZoneDataInformation, so both must be populated before either operation runs.
 */
package srdm.cloud.client.data.logs;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.TimeZoneDataInformation;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.dataclass.Pair;
import srdm.cloud.client.timezone.TimeConvertorUtil;

public class ScheduledLogDeleteDS extends AbstractBaseDS {
    public ScheduledLogDeleteDS() {
        setDataFormat(DSDataFormat.JSON);
        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTMESSAGE);

        OperationBinding update = new OperationBinding();
        update.setOperationType(DSOperationType.UPDATE);
        update.setDataProtocol(DSProtocol.POSTMESSAGE);

        // Only fetch and update are bound, and both use POSTMESSAGE so the string returned by
        // transformRequestInterceptor is sent as the request body.
        setOperationBindings(fetch, update);
        setFetchDataURL(getBaseURL() + "commonService/setting/getDeleteLogSchedule/");
        setUpdateDataURL(getBaseURL() + "commonService/setting/setDeleteLogSchedule/");

        // Each value XPath equals its field name, so record attributes map directly onto the
        // same-named JSON keys.
        DataSourceTextField executeLogField = new DataSourceTextField("execFlag", "execFlag");
        executeLogField.setValueXPath("execFlag");

        DataSourceTextField logavailableField = new DataSourceTextField("period", "period");
        logavailableField.setValueXPath("period");

        DataSourceTextField executeTimeHourField = new DataSourceTextField("startHour", "startHour");
        executeTimeHourField.setValueXPath("startHour");

        DataSourceTextField executeTimeMinute = new DataSourceTextField("startMinute", "startMinute");
        executeTimeMinute.setValueXPath("startMinute");

        setFields(executeLogField, logavailableField, executeTimeHourField, executeTimeMinute);
    }

    @Override
    protected Object transformRequestInterceptor(DSRequest request) {
        request.setContentType("application/json");
        // Stays empty for fetch and for any operation other than update, so the fetch endpoint
        // receives an empty body.
        String req = "";
        if (!request.getOperationType().equals(DSOperationType.FETCH)) {
            if (request.getOperationType().equals(DSOperationType.UPDATE)) {
                String period = request.getAttribute("period");
                String startHour = request.getAttribute("startHour");
                String startMinute = request.getAttribute("startMinute");

                String groupTimeZone = LoginInfo.getInstance().getTimeZoneId();

                TimeZoneDataInformation tzdi = TimeZoneDataInformation.getInstance();
                String gmtTimeZoneValue = tzdi.getTimeZoneValue("Etc/GMT+0");

                String groupTimeZoneValue = tzdi.getTimeZoneValue(groupTimeZone);

                // Integer.parseInt throws NumberFormatException if either attribute is null or
                // non-numeric, so the form must supply both values. The returned pair holds the
                // hour first and the minute second.
                Pair<Integer, Integer> gmtTimeZoneTime = TimeConvertorUtil.convertToGMT(Integer.parseInt(startHour),
                        Integer.parseInt(startMinute), groupTimeZoneValue, gmtTimeZoneValue);

                String execFlag = request.getAttribute("execFlag");

                // The JSON is concatenated by hand: period and execFlag are written unquoted, so
                // they must already be JSON literals such as 30 or true, and a null attribute is
                // written as the bare word null.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{\n");
                stringBuilder.append("\"period\":");
                stringBuilder.append(period);
                stringBuilder.append(",\n");

                stringBuilder.append("\"startHour\":");
                stringBuilder.append(gmtTimeZoneTime.getFirst());
                stringBuilder.append(",\n");

                stringBuilder.append("\"startMinute\":");
                stringBuilder.append(gmtTimeZoneTime.getSecond());
                stringBuilder.append(",\n");

                stringBuilder.append("\"execFlag\":");
                stringBuilder.append(execFlag);
                stringBuilder.append("\n");

                stringBuilder.append("}");
                req = stringBuilder.toString();
            }
        }
        return req;
    }

    @Override
    protected void transformResponseInterceptor(DSResponse response, DSRequest request, Object data) {
        if (request.getOperationType().equals(DSOperationType.FETCH)) {
            JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;

            boolean execFlag = JSOHelper.getAttributeAsBoolean(responseJavaScriptObject, "execFlag");
            String period = JSOHelper.getAttribute(responseJavaScriptObject, "period");
            String startHours = JSOHelper.getAttribute(responseJavaScriptObject, "startHour");
            String startMinute = JSOHelper.getAttribute(responseJavaScriptObject, "startMinute");
            // If the server omits either time field, the response is returned untouched and no
            // converted record is built.
            if (startHours == null || startMinute == null) {
                return;
            }

            String groupTimeZone = LoginInfo.getInstance().getTimeZoneId();

            TimeZoneDataInformation tzdi = TimeZoneDataInformation.getInstance();
            String gmtTimeZoneValue = tzdi.getTimeZoneValue("Etc/GMT+0");

            String groupTimeZoneValue = tzdi.getTimeZoneValue(groupTimeZone);

            // Mirrors the update path by shifting the time from the server into the group's zone,
            // so the form shows local time.
            Pair<Integer, Integer> groupTimeZoneTime = TimeConvertorUtil.convertToGroupTimeZone(
                    Integer.parseInt(startHours), Integer.parseInt(startMinute), groupTimeZoneValue, gmtTimeZoneValue);

            Record logRecords = new Record();

            // execFlag and period are set on the response itself, not on the record, so readers
            // must take them from the response; only the converted hour and minute go into the
            // single record.
            response.setAttribute("execFlag", execFlag);
            response.setAttribute("period", period);
            logRecords.setAttribute("startHour", groupTimeZoneTime.getFirst());
            logRecords.setAttribute("startMinute", groupTimeZoneTime.getSecond());

            response.setData(new Record[] { logRecords });

            response.setAttribute("execFlag", execFlag);
        }
    }
}
