/*
 * One operation-log row for display, holding the target device, group or domain along with the
 * acting account. Unknown JSON properties are skipped on read, so stored data with extra fields
 * still maps onto it.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 操作ログ一覧表示用
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogForView implements Serializable {

	private static final long serialVersionUID = 5719326936773282666L;

	private String logId;

	private String kind;

	private long timestamp;

	private String deviceId;

	private String targetGroupId;

	private String targetDomainId;

	private String accountId;

	private String accountName;

	private String accountStatus;

	private String domainId;

	private String domainName;

	private String operation;

	private String code;
}
