/*
 * One system management log record as a serializable bean. Lombok generates its accessors, Jackson
 * ignores unknown JSON fields when reading, and itemList carries the record's variable name/value
 * pairs as LogItem entries.
 */
package srdm.cloud.agentManager.server.syslog;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * システム管理ログ (cmnSysMgtLog の1件)
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemManagementLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String logId;
	private String kind;
	private long timestamp;
	private String accountId;
	private String accountName;
	private String domainId;
	private String domainName;
	private String operation;
	private String code;
	private List<LogItem> itemList;
}
