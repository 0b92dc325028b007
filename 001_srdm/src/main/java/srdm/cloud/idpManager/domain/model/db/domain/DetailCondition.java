/*
 * A single comparison: which context column to test, the operator ID, and the reference value held
 * as a string.
 */
package srdm.cloud.idpManager.domain.model.db.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok supplies accessors; fields start null.
 */
@Data
public class DetailCondition implements Serializable{

	/** serialVersion */
	private static final long serialVersionUID = 1739075584697479743L;

	/** context項目 */
	private String column;

	/** 演算子ID */
	private String operationId;

	/** リファレンス値 */
	private String valueString;

}
