/*
 * Request body for reading the delete-log schedule, carrying only the caller's session ID.
 */
package srdm.cloud.tcoManager.app.bean.settings;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

@Data
public class GetDeleteLogScheduleReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 5032923725269336891L;

    /** セッション */
    private String sessionId;

}
