/*
 * Name/value pair stored in an operation log's item list. The no-argument constructor lets Jackson
 * build it, and the two-argument constructor lets callers create one in a single step.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 操作ログの可変項目 (名前と値)
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogItem implements Serializable {

	private static final long serialVersionUID = -5000711425338126375L;

	private String name;
	private String value;

	public LogItem(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
