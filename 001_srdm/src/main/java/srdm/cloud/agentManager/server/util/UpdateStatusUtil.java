/*
 * Shared constants for update kinds. Integer codes 0 to 8 cover full, quick, scheduled, agent and
 * per-category updates. Add-info strings cover full, quick and each category. Operation-type
 * strings include scheduled variants and a label for unknown types.
 */
package srdm.cloud.agentManager.server.util;

public class UpdateStatusUtil {

    // 更新種別に対応する数値
    public static final int FULL_UPDATE = 0;
    public static final int QUICK_UPDATE = 1;
    public static final int SCHED_FULL_UPDATE = 2;
    public static final int SCHED_QUICK_UPDATE = 3;
    public static final int AGENT_UPDATE = 4;
    public static final int CATEGORY_STATUS_UPDATE = 5;
    public static final int CATEGORY_COUNTER_UPDATE = 6;
    public static final int CATEGORY_SUPPLIES_UPDATE = 7;
    public static final int CATEGORY_BASIC_UPDATE = 8;

    // 更新種別を表す文字列
    public static final String AddInfo1UpdateStatus = "fullUpdate";
    /**
     * There is no add-info string for the scheduled codes or AGENT_UPDATE; the six strings cover
     * full, quick and the four categories.
     */
    public static final String AddInfo1QuickUpdateStatus = "simpleUpdate";
    public static final String AddInfo1CategoryStatusOnly = "statusUpdate";
    public static final String AddInfo1CategoryCounterOnly = "counterUpdate";
    public static final String AddInfo1CategorySupplyOnly = "supplyUpdate";
    public static final String AddInfo1CategoryBasicOnly = "basicUpdate";

    // 操作種別を表す文字列
    public static final String OPERATION_TYPE_DEVICEINFO = "deviceInfoUpdate";
    public static final String OPERATION_TYPE_QUICK_UPDATE = "quickStatusUpdate";
    public static final String OPERATION_TYPE_DEVICEINFO_SCHEDULED = "deviceInfoUpdateScheduled";
    public static final String OPERATION_TYPE_QUICK_UPDATE_SCHEDULED = "quickStatusUpdateScheduled";
    public static final String OPERATION_TYPE_AGENTUPDATE = "agentUpdate";
    public static final String OPERATION_TYPE_STATUS_UPDATE_SCHEDULED = "statusUpdateScheduled";
    public static final String OPERATION_TYPE_COUNTER_UPDATE_SCHEDULED = "counterUpdateScheduled";
    public static final String OPERATION_TYPE_SUPPLIES_UPDATE_SCHEDULED = "suppliesUpdateScheduled";
    public static final String OPERATION_TYPE_BASIC_UPDATE_SCHEDULED = "basicUpdateScheduled";
    /**
     * This label ends with a space, so text appended to it reads, for example, "[unknown] foo".
     */
    public static final String OPERATION_TYPE_UNKNOWN = "[unknown] ";

}
