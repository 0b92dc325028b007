/*
 * Serializable request bean for an operation log query, holding a start index, count, filters,
 * sorts and key maps, with Lombok-generated accessors.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import srdm.cloud.ddManager.app.bean.SimpleFilter;
import srdm.cloud.ddManager.app.bean.Sort;

@Data
public class GetOperationLogReq implements Serializable {
    private static final long serialVersionUID = -8008497059593431426L;

    private long startIndex;
    private long count;
    private List<SimpleFilter> simpleFilterList;
    private List<Sort> sortList;
    private Map<String, String> keyMap;
    private Map<String, List<String>> keyListMap;

    /**
     * Starts at index 1 with count 10, and every list and map begins empty and mutable, so none of
     * these fields is null until a setter replaces it.
     */
    public GetOperationLogReq() {
        this.startIndex = 1L;
        this.count = 10L;
        this.simpleFilterList = new ArrayList<>();
        this.sortList = new ArrayList<>();
        this.keyMap = new HashMap<>();
        this.keyListMap = new HashMap<>();
    }
}
