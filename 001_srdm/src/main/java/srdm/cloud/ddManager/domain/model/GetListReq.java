/*
 * Request bean with a start index, count, filters, sorts and key maps for a list query; Lombok
 * @Data generates accessors, equals, hashCode and toString.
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
public class GetListReq implements Serializable {
    private static final long serialVersionUID = 6269667737718203890L;

    private long startIndex;
    private long count;
    private List<SimpleFilter> simpleFilterList;
    private List<Sort> sortList;
    private Map<String, String> keyMap;
    private Map<String, List<String>> keyListMap;

    /**
     * Defaults to start index 1 and count 10, and gives each collection an empty mutable instance
     * so callers can add entries without null checks.
     */
    public GetListReq() {
        this.startIndex = 1L;
        this.count = 10L;
        this.simpleFilterList = new ArrayList<SimpleFilter>();
        this.sortList = new ArrayList<Sort>();
        this.keyMap = new HashMap<String, String>();
        this.keyListMap = new HashMap<String, List<String>>();
    }

}
