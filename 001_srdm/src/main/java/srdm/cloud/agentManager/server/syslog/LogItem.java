/*
 * One name/value pair of a system management log entry. Values are always stored as text, so the
 * int and long constructors convert with String.valueOf, turning 42 into "42". Lombok generates
 * the accessors, and Jackson skips unknown fields.
 */
package srdm.cloud.agentManager.server.syslog;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * システム管理ログの可変項目 (名前と値)
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public LogItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public LogItem(String name, int value) {
		this(name, String.valueOf(value));
	}

	public LogItem(String name, long value) {
		this(name, String.valueOf(value));
	}
}
