/*
 * Name and value pair for a variable field of an operation log, with the value always held as
 * text.
 */
package srdm.cloud.idpManager.domain.model;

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

	private static final long serialVersionUID = 1957896552345346972L;

	private String name;

	private String value;

	public LogItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public LogItem(String name, int value) {
		// Delegates to the String constructor with the decimal text, so 5 is stored as "5" and -12
		// as "-12".
		this(name, String.valueOf(value));
	}
}
