/*
 * Reads and saves the schedule for automatic system-log deletion through a JSON data source whose
 * fetch and update both POST to separate endpoints. On update, transformRequestInterceptor
 * converts the entered start hour and minute from the logged-in group's time zone to GMT and
 * builds the JSON body by hand. On fetch it sends an empty body, and transformResponseInterceptor
 * converts the returned GMT time back into the group zone. Both directions read the group time
 * zone id from LoginInfo and resolve zone values through TimeZoneDataInformation.
 */
package srdm.cloud.client.data.logs;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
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

/**
 * This DS is created for automatically delete system log in the schedule time
 */
public class SystemScheduledLogDeleteDS extends AbstractBaseDS {
    /**
     * Binds FETCH and UPDATE to POSTMESSAGE so the string returned by transformRequestInterceptor
     * is posted as the body; each field maps straight to a top-level JSON key of the same name
     * through its value XPath.
     */
    public SystemScheduledLogDeleteDS() {
        setDataFormat(DSDataFormat.JSON);
        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
        OperationBinding update = new OperationBinding();
        update.setOperationType(DSOperationType.UPDATE);
        update.setDataProtocol(DSProtocol.POSTMESSAGE);
        setOperationBindings(new OperationBinding[] { fetch, update });
        setFetchDataURL(getBaseURL() + "commonService/setting/getDeleteSystemLogSchedule/");
        setUpdateDataURL(getBaseURL() + "commonService/setting/setDeleteSystemLogSchedule/");
        DataSourceTextField executeLogField = new DataSourceTextField("execFlag", "execFlag");
        executeLogField.setValueXPath("execFlag");
        DataSourceTextField logavailableField = new DataSourceTextField("period", "period");
        logavailableField.setValueXPath("period");
        DataSourceTextField executeTimeHourField = new DataSourceTextField("startHour", "startHour");
        executeTimeHourField.setValueXPath("startHour");
        DataSourceTextField executeTimeMinute = new DataSourceTextField("startMinute", "startMinute");
        executeTimeMinute.setValueXPath("startMinute");

        setFields(new DataSourceField[] { executeLogField, logavailableField, executeTimeHourField,
                executeTimeMinute });
    }

    @Override
    protected Object transformRequestInterceptor(DSRequest request) {
        request.setContentType("application/json");
        // The default empty body is what FETCH sends, and so does any operation other than UPDATE,
        // because only the inner UPDATE branch builds JSON.
        String req = "";
        if (!request.getOperationType().equals(DSOperationType.FETCH)) {
            if (request.getOperationType().equals(DSOperationType.UPDATE)) {
                // Get period attribute
                String period = request.getAttribute("period");

                // Get start hour and start minute attributes
                String startHour = request.getAttribute("startHour");
                // Both values are passed to Integer.parseInt below, so an update without a numeric
                // startHour and startMinute throws NumberFormatException before any body is built.
                String startMinute = request.getAttribute("startMinute");

                // Get the group time zone from the login Instance
                String groupTimeZone = LoginInfo.getInstance().getTimeZoneId();

                // Get the GMT and group time zone values from the TimeZoneDataInformation instance
                TimeZoneDataInformation tzdi = TimeZoneDataInformation.getInstance();
                // "Etc/GMT+0" is the fixed reference zone; the server stores the schedule time in
                // GMT, and the group zone value is the source for the conversion.
                String gmtTimeZoneValue = tzdi.getTimeZoneValue("Etc/GMT+0");
                String groupTimeZoneValue = tzdi.getTimeZoneValue(groupTimeZone);

                // Make a pair instance for first set as hour and second as minute value
                Pair<Integer, Integer> gmtTimeZoneTime = TimeConvertorUtil.convertToGMT(
                        Integer.parseInt(startHour), Integer.parseInt(startMinute), groupTimeZoneValue,
                        gmtTimeZoneValue);

                // execFlag and period are appended without quotes, so they must already be JSON
                // literals such as true or 30; a null attribute would be written as the text null.
                String execFlag = request.getAttribute("execFlag");

                // Build the data request string like
                    /*
                        {"period":30,
                        "startHour":23,
                        "startMinute":59,
                        "execFlag":true}
                     */
                StringBuilder stringBuilder = new StringBuilder();
                // For example, period 30 and a group-local time that converts to 14:59 GMT give
                // {"period":30, "startHour":14, "startMinute":59, "execFlag":true}; the newlines
                // are only whitespace inside the JSON.
                stringBuilder.append("{");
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
        // The base-class error code is copied onto every response, for any operation, before the
        // data is parsed.
        String errorCode = getErrorCode();
        response.setAttribute("errorCode", errorCode);
        if (request.getOperationType().equals(DSOperationType.FETCH)) {
            // A FETCH response must carry startHour and startMinute as numeric strings. If either
            // is missing, no record is built and only the error code is reported.
            JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
            boolean execFlag = JSOHelper.getAttributeAsBoolean(responseJavaScriptObject, "execFlag");
            String period = JSOHelper.getAttribute(responseJavaScriptObject, "period");
            String startHours = JSOHelper.getAttribute(responseJavaScriptObject, "startHour");
            String startMinute = JSOHelper.getAttribute(responseJavaScriptObject, "startMinute");
            if (startHours == null || startMinute == null) {
                return;
            }

            //obtain groupTimeZone from the loginInstance
            String groupTimeZone = LoginInfo.getInstance().getTimeZoneId();

            //Convert the hours and minutes for the group time zone
            TimeZoneDataInformation tzdi = TimeZoneDataInformation.getInstance();
            String gmtTimeZoneValue = tzdi.getTimeZoneValue("Etc/GMT+0");
            String groupTimeZoneValue = tzdi.getTimeZoneValue(groupTimeZone);
            // This mirrors the update path: the stored GMT hour and minute are converted back into
            // the group's zone for display.
            Pair<Integer, Integer> groupTimeZoneTime = TimeConvertorUtil.convertToGroupTimeZone(
                    Integer.parseInt(startHours), Integer.parseInt(startMinute), groupTimeZoneValue, gmtTimeZoneValue);

            Record logRecords = new Record();
            // execFlag and period go on the response attributes rather than the record, so callers
            // read them from the response, while the single record carries only the converted
            // start time.
            response.setAttribute("execFlag", execFlag);
            response.setAttribute("period", period);

            logRecords.setAttribute("startHour", groupTimeZoneTime.getFirst());
            logRecords.setAttribute("startMinute", groupTimeZoneTime.getSecond());

            response.setData(new Record[] { logRecords });
            response.setAttribute("execFlag", execFlag);
        }
    }
}
