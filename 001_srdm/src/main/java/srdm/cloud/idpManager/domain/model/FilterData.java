/*
 * One entry of a filter list, pairing a stored DbFilter with its position in that list.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import lombok.Data;

import srdm.cloud.idpManager.domain.model.db.filter.DbFilter;

/**
 * フィルタ一覧の1件
 */
@Data
public class FilterData implements Serializable {

	private static final long serialVersionUID = 1351491123500454250L;

	/** 一覧内の位置 */
	private int _index;

	private DbFilter filter;
}
