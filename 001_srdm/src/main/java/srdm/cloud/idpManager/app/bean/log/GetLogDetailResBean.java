/*
 * Detail response for a single log entry, carrying its logId, a resultCount and the entry's items.
 */
package srdm.cloud.idpManager.app.bean.log;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.JsonBaseResBean;

@EqualsAndHashCode(callSuper = false)
@ToString
public class GetLogDetailResBean extends JsonBaseResBean {

    @Getter
    @Setter
    private String logId;

    @Getter
    @Setter
    private long resultCount;

    /**
     * Has no initialiser, so it stays null until set, unlike the pre-filled logList in the page
     * responses.
     */
    @Getter
    @Setter
    private List<Item> itemList;
}
