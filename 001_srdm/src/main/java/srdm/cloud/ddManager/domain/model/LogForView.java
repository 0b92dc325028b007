/*
 * Holds the operation log fields shown in the list view, without the variable item list.
 * OperationLogRepositoryImpl projects itemList out of list rows and maps them onto this type,
 * ignoring unknown JSON properties.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * 操作ログ一覧表示用
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogForView implements Serializable {

	private static final long serialVersionUID = 3338190745000930446L;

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
