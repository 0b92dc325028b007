/*
 * Holds the element names used by the SOAP messages, grouped into header, request body and
 * response lists, each with a membership check. FssSoapParser uses isValidHeaderTag and
 * isValidRequestBodyTag to decide which element texts it records. Every check compares with
 * String.equals, so matching is exact and case-sensitive, and a null name returns false.
 */
package srdm.cloud.fss.lib.soap;

public class FssSoapTag {

    public static final String HEADER_MODEL_CODE = "ModelCode";

    public static final String HEADER_SERIAL_NUMBER = "SerialNumber";

    public static final String HEADER_MACHINE_ID = "MachineID";

    /**
     * isValidHeaderTag tests only membership, so the order of entries does not affect its result.
     */
    public static final String[] HeaderPriorityList =

        {

        HEADER_MODEL_CODE, HEADER_SERIAL_NUMBER, HEADER_MACHINE_ID };

    /**
     * Linear scan over HeaderPriorityList; e.g. "ModelCode" returns true, while "modelcode" or
     * "soapenv:Header" return false.
     */
    public static boolean isValidHeaderTag(String tagName) {

        int len = HeaderPriorityList.length;

        for (int i = 0; i < len; i++) {

            if (HeaderPriorityList[i].equals(tagName)) {

                return true;
            }
        }

        return false;
    }

    // Request body

    public static final String REQUEST_COMMAND = "Command";

    public static final String REQUEST_POLLING_RESULT = "PolingResult";

    public static final String REQUEST_TYPE_RESULT = "TypeResult";

    public static final String REQUEST_REFERENCE_URL = "ReferenceUrl";

    public static final String REQUEST_PROCESS_REULT_TO_MFP = "ProcessResultToMFP";

    public static final String REQUEST_ATTACHMENT = "Attachment";

    public static final String REQUEST_SPN_DATA = "SpnData";

    /**
     * Names whose text FssSoapParser stores in its body table outside the SOAP header; any other
     * body element's text is dropped.
     */
    public static final String[] RequestPriorityList =

        {

        REQUEST_COMMAND,

        REQUEST_POLLING_RESULT,

        REQUEST_TYPE_RESULT,

        REQUEST_REFERENCE_URL,

        REQUEST_PROCESS_REULT_TO_MFP,

        REQUEST_ATTACHMENT,

        REQUEST_SPN_DATA };

    /**
     * Same exact, case-sensitive scan as isValidHeaderTag, over RequestPriorityList.
     */
    public static boolean isValidRequestBodyTag(String tagName) {

        int len = RequestPriorityList.length;

        for (int i = 0; i < len; i++) {

            if (RequestPriorityList[i].equals(tagName)) {

                return true;
            }
        }

        return false;
    }

    // Response

    public static final String RESPONSE_COMMAND = "data010_Command";

    public static final String RESPONSE_POLLING_RESULT = "data020_PolingResult";

    public static final String RESPONSE_TYPE_RESULT = "data030_TypeResult";

    public static final String RESPONSE_REFERENCE_URL = "data040_ReferenceUrl";

    public static final String RESPONSE_POLLING_URL = "data041_PollingUrl";

    public static final String RESPONSE_ALERT_URL = "data042_AlertUrl";

    public static final String RESPONSE_PROCESS_RESULT_TO_MFP = "data050_ProcessResultToMFP";

    public static final String RESPONSE_COMMUNICATION_RESULT = "data060_CommunicationResult";

    public static final String RESPONSE_ATTACHMENT = "data070_Attachment";

    public static final String RESPONSE_SPN_DATA = "data080_SpnData";

    /**
     * Each response name carries a dataNNN_ prefix whose number rises in the same order as the
     * entries of this array.
     */
    public static final String[] ResponsePriorityList =

        {

        RESPONSE_COMMAND,

        RESPONSE_POLLING_RESULT,

        RESPONSE_TYPE_RESULT,

        RESPONSE_REFERENCE_URL,

        RESPONSE_POLLING_URL,

        RESPONSE_ALERT_URL,

        RESPONSE_PROCESS_RESULT_TO_MFP,

        RESPONSE_COMMUNICATION_RESULT,

        RESPONSE_ATTACHMENT,

        RESPONSE_SPN_DATA };

    /**
     * Exact, case-sensitive match against ResponsePriorityList; FssSoapParser does not call it.
     */
    public static boolean isValidResponseBodyTag(String tagName) {

        int len = ResponsePriorityList.length;

        for (int i = 0; i < len; i++) {

            if (ResponsePriorityList[i].equals(tagName)) {

                return true;
            }
        }

        return false;
    }
}
