/*
 * Paging, filter, sort and primary-key criteria for a list request. Every collection starts empty
 * rather than null, so callers can add to it or iterate it without null checks.
 */
package srdm.cloud.commonService.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import srdm.cloud.commonService.app.bean.OrderBy;
import srdm.cloud.commonService.app.bean.SimpleFilter;

/**
 * If neither value is set, startIndex is 1 and count is 10, so a bare request asks for ten entries
 * from index 1.
 */
@Data
public class GetListReq implements Serializable{
	
	private static final long serialVersionUID = -3047446623156714924L;
	/** 取得開始位置 */
	private long startIndex = 1L;

	/** 取得件数 */
	private long count = 10L;

	/** SimpleFilter */
	private List<SimpleFilter> simpleFilter = new ArrayList<>();

	/** 並び順 */
	private List<OrderBy> orderBy = new ArrayList<>();

	/** プライマリキーのMap */
	private Map<String, String> keyMap = new HashMap<>();

	/** 複数のプライマリキーのMap */
	private Map<String, List<String>> keyListMap = new HashMap<>();
}
