/*
 * Holds one domain operation log row: the acting account, the target domain, the operation and
 * code, plus name and value items. Unknown JSON keys are ignored on read.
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
public class DbDomainOpeLog implements Serializable {

	private static final long serialVersionUID = 753513919524970703L;

	private String logId;

	private String kind;

	/**
	 * Boxed, so a missing timestamp stays null instead of 0.
	 */
	private Long timestamp;

	private String targetDomainId;

	private String accountId;

	private String accountName;

	private String accountStatus;

	private String operation;

	private String code;

	private List<DbOpeLogItem> itemList;
}
