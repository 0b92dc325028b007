/*
 * Holds one page of device operation log entries with its paging figures; the four long counters
 * start at 0 and logList starts as an empty list.
 */
package srdm.cloud.idpManager.app.bean.log;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.JsonBaseResBean;

@EqualsAndHashCode(callSuper = false)
@ToString
public class GetDeviceOperationLogResBean extends JsonBaseResBean {

    @Getter
    @Setter
    private long startIndex;

    @Getter
    @Setter
    private long count;

    @Getter
    @Setter
    private long resultCount;

    @Getter
    @Setter
    private long totalCount;

    /**
     * Initialised so that a response with no entries serialises an empty list rather than null,
     * unless a caller sets null.
     */
    @Getter
    @Setter
    private List<Log> logList = new ArrayList<>();
}
