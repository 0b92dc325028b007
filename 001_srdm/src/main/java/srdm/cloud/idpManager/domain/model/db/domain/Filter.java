/*
 * A named, typed filter built from condition blocks, where blockOperation joins the blocks and
 * each block joins its own details; DbDomain holds a list of these.
 */
package srdm.cloud.idpManager.domain.model.db.domain;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates accessors and value equality over all five fields, which start null.
 */
@Data
public class Filter implements Serializable {

	/** serialVersion */
	private static final long serialVersionUID = 4029190940922525345L;

	/** フィルタID */
	private String filterId;

	/** フィルタタイプ */
	private String filterType;

	/** フィルタ名前 */
	private String filterName;

	/** ブロック間条件演算子 */
	private String blockOperation;

	/** ブロック内条件リスト */
	private List<BlockCondition> blockConditionList;

}
