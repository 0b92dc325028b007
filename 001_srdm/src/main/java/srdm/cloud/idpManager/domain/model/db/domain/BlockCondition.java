/*
 * One condition block: the operator that joins its detail conditions, plus the list of those
 * conditions.
 */
package srdm.cloud.idpManager.domain.model.db.domain;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Lombok supplies accessors and equality; both fields start null.
 */
@Data
public class BlockCondition implements Serializable {

	/** serialVersion */
	private static final long serialVersionUID = 4029190940922525345L;

	/** ブロック内条件演算子 */
	private String detailOperation;

	/** 詳細内容リスト */
	private List<DetailCondition> detailConditionList;

}
