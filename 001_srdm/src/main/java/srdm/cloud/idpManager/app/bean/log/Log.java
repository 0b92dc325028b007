/*
 * One row of the device or group operation log list. It has the same fields as DomainLog plus a
 * domain ID and domain name.
 */
package srdm.cloud.idpManager.app.bean.log;

import java.io.Serializable;

import lombok.Data;

/**
 * 操作ログ一覧の1行（機器・グループ操作ログ）
 */
@Data
public class Log implements Serializable {

	private static final long serialVersionUID = 7505023746270267062L;

	private String logId;

	private String kind;

	/**
	 * Primitive long, so an unset time reads as 0.
	 */
	private long timestamp;

	private String accountId;

	private String accountName;

	private String accountStatus;

	private String domainId;

	private String domainName;

	private String operation;

	private String code;
}
