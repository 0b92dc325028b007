/*
 * Wraps a single group's info object under the key group, read from JSON with unknown keys
 * ignored.
 */
package srdm.cloud.idpManager.domain.model.db.group;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * iPAUGroupCollection の group（上位グループ）
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbGroupCollection implements Serializable {

	private static final long serialVersionUID = 6840827865286431948L;

	private DbGroupGroupInfo group;
}
