/*
 * Wraps a single group info object under the key group, read from JSON with unknown keys ignored.
 */
package srdm.cloud.idpManager.domain.model.db.group;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * iPAUGroupCollection の group
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbGroup implements Serializable {

	private static final long serialVersionUID = 5507107022758864358L;

	private DbGroupInfo group;
}
