/*
 * Holds one group operation log row: the acting account and its domain, the target group, the
 * operation and code, plus name and value items. Unknown JSON keys are ignored.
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
public class DbGroupOpeLog implements Serializable {

	private static final long serialVersionUID = 2005661050323919881L;

	private String logId;

	private String kind;

	private Long timestamp;

	private String targetGroupId;

	private String accountId;

	private String accountName;

	private String accountStatus;

	private String domainId;

	private String domainName;

	private String operation;

	private String code;

	private List<DbOpeLogItem> itemList;
}
