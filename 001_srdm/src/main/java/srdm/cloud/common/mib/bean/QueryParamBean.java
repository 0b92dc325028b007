/*
 * One query-string key with its values. Each constructor wraps a single value into a one-element
 * String array. getParameter renders each element as "key=value". Neither the key nor the values
 * are URL-encoded here, so callers such as convertCommon encode them beforehand.
 */
package srdm.cloud.common.mib.bean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * クエリパラメータ.
 */

public class QueryParamBean extends BaseBean {

    /**  */
    private static final long serialVersionUID = 7806484692459927893L;

    private String key;

    private String[] value;

    public QueryParamBean(String key, Integer value) {
        // A null Integer becomes an empty string, so the parameter later renders as "key=".
        String str =(null != value) ? Integer.toString(value.intValue()) : "";
        this.key = key;
        this.value = new String[] { str };
    }

    public QueryParamBean(String key, String value) {
        this.key = key;
        // A null String is stored as null; getParameter prints it as empty.
        this.value = new String[] { value };
    }

    public QueryParamBean(String key, boolean value) {
        this.key = key;
        this.value = new String[] { String.valueOf(value) };
    }

    public QueryParamBean(String key, Long value) {
        // Same null handling as the Integer constructor: a null Long renders as "key=".
        String str =(null != value) ? Long.toString(value.longValue()) : "";
        this.key = key;
        this.value = new String[] { str };
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String[] getValue() {
        return value;
    }

    public void setValue(String[] value) {
        this.value = value;
    }

    /**
     * Returns one entry per element of the array. An empty array gives an empty list, and a null
     * array set through setValue throws NullPointerException at value.length.
     */
    public List<String> getParameter() {
        List<String> tmpList = new ArrayList<String>(0);
        if (value.length == 0) {
            return tmpList;
        }
        for (int i = 0; i < value.length; i++) {
            // Blank elements, whether null, empty or whitespace only, become empty; for example,
            // key "id" with "  " gives "id=".
            String val = (!StringUtils.isBlank(value[i])) ? value[i] : "";

            // The capacity of 20 is only a starting size; longer pairs grow the builder as needed.
            StringBuilder sb = new StringBuilder(20)
                    .append(key)
                    .append("=")
                    .append(val);
            tmpList.add(sb.toString());
        }
        return tmpList;
    }

}
