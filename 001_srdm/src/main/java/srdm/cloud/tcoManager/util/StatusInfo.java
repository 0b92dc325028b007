/*
 * Holds the state of one device-communication request, which starts with result "running",
 * complete false and its creation time in epoch milliseconds.
 */
package srdm.cloud.tcoManager.util;

/**
 * 機器通信した要求情報
 */
class StatusInfo {
    String scheduleId;
    long requestId;
    long groupId;
    String command;
    String result;
    boolean complete;
    long created;

    StatusInfo(long reqId, long gid, String cmd, String scheduleId) {
        this.scheduleId = scheduleId;
        this.requestId = reqId;
        this.groupId = gid;
        this.command = cmd;
        this.result = "running";
        this.complete = false;
        this.created = System.currentTimeMillis();
    }
}
