package jp.co.welrirel.uniAgent.app.report.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * ログ通知用Dto
 */
@Data
public class AgentNotification implements Serializable {
    /** Serial Version UID. */
    private static final long serialVersionUID = -1453107203537275874L;

    /** 通知種別 */
    private String type;

    /** タイムスタンプ */
    private long timestamp;

    /** ログ通知内容 */
    private String agentStatus;
}
