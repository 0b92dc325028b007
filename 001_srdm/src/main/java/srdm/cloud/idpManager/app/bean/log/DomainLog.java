/*
 * One row of the domain operation log list: entry kind, time, acting account and its status,
 * operation and result code.
 */
package srdm.cloud.idpManager.app.bean.log;

import java.io.Serializable;

import lombok.Data;

/**
 * ドメイン操作ログ一覧の1行
 */
@Data
public class DomainLog implements Serializable {

	private static final long serialVersionUID = 545578574560045535L;

	private String logId;

	private String kind;

	/**
	 * Primitive long, so an unset time reads as 0, not null.
	 */
	private long timestamp;

	private String accountId;

	private String accountName;

	private String accountStatus;

	private String operation;

	private String code;
}
