/*
 * Conditions for a paged list query. They hold a start index and count (0 meaning the default),
 * optional group, filter and attribute, status filters, sort keys, and extra keys by name. The two
 * lists and the map start empty rather than null.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import srdm.cloud.idpManager.app.bean.OrderBy;
import srdm.cloud.idpManager.app.bean.SimpleFilter;

/**
 * 一覧取得の条件
 */
@Data
public class GetListReq implements Serializable {

	private static final long serialVersionUID = 6004648693343847848L;

	/** 取得開始位置（0: 既定） */
	private long startIndex;

	/** 取得件数（0: 既定） */
	private long count;

	private String groupId;

	private String filterId;

	private String attribute;

	private List<SimpleFilter> simpleFilter = new ArrayList<>();

	private List<OrderBy> orderBy = new ArrayList<>();

	/** キー（deviceId, domainId, groupId） */
	private Map<String, Object> keyMap = new HashMap<>();
}
