/*
 * Full operation log document: every LogForView field plus the variable item list, which starts
 * empty rather than null. equals and hashCode include the inherited fields.
 */
package srdm.cloud.ddManager.domain.model;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 操作ログ (ddOperationLog コレクションの1ドキュメント)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperationLog extends LogForView {

	private static final long serialVersionUID = -6411516791932540185L;

	private List<LogItem> itemList = new ArrayList<>();
}
