/*
 * Holds only the group id of an upper group, read from JSON with unknown keys ignored.
 */
package srdm.cloud.idpManager.domain.model.db.group;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 上位グループ
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbUpperGroup implements Serializable {

	private static final long serialVersionUID = 8756574032643498078L;

	private String groupId;
}
