/*
 * Holds the id and type of a group's virtual agent, read from JSON with unknown keys ignored.
 */
package srdm.cloud.idpManager.domain.model.db.group;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * グループの仮想エージェント
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVirtualAgentInfo implements Serializable {

	private static final long serialVersionUID = 2945523674877919864L;

	private String id;

	/** IDP 等 */
	private String type;
}
