/*
 * Request for fetching filters; carries only a session id and has no validation constraints.
 */
package srdm.cloud.tcoManager.app.bean.filter;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

@Data
public class GetFilterReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 3450331337907769224L;

    private String sessionId;
}
