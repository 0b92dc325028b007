/*
 * One row of the operation log list as returned to clients. Its fields mirror LogForView, and
 * Lombok generates the accessors, equals and hashCode.
 */
package srdm.cloud.ddManager.app.bean.log;

import java.io.Serializable;

import lombok.Data;

/**
 * 操作ログ一覧の1行
 */
@Data
public class Log implements Serializable {

    private static final long serialVersionUID = 1917286338497413766L;

    private String logId;
    private String kind;
    private long timestamp;
    private String domainId;
    private String domainName;
    private String accountId;
    private String accountName;
    private String operation;
    private String code;
}
