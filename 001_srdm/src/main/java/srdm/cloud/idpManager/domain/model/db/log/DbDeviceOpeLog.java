/*
 * Holds one device operation log row: who acted, in which domain, on which device, the operation
 * and code, plus name and value items. Unknown JSON keys are ignored on read.
 */
package srdm.cloud.idpManager.domain.model.db.log;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import srdm.cloud.idpManager.domain.model.db.DbOpeLogItem;

/**
 * 操作ログのエクスポート行
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbDeviceOpeLog implements Serializable {

	private static final long serialVersionUID = 2826558872164229139L;

	private String logId;

	private String kind;

	/**
	 * Boxed, so a row without a timestamp reads as null, not 0.
	 */
	private Long timestamp;

	private String deviceId;

	private String accountId;

	private String accountName;

	private String accountStatus;

	private String domainId;

	private String domainName;

	private String operation;

	private String code;

	private List<DbOpeLogItem> itemList;
}
