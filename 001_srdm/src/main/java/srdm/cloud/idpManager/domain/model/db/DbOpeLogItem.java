/*
 * Holds one name and value pair of an operation log's variable items, read from JSON with unknown
 * keys ignored.
 */
package srdm.cloud.idpManager.domain.model.db;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * ログの可変項目（DB）
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbOpeLogItem implements Serializable {

	private static final long serialVersionUID = 308856076223494289L;

	private String name;

	private String value;
}
