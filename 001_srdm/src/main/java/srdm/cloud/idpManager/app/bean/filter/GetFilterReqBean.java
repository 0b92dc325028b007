/*
 * Request body for the filter read operation; it declares no fields beyond those of
 * JsonBaseReqBean.
 */
package srdm.cloud.idpManager.app.bean.filter;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFilterReqBean extends JsonBaseReqBean {

    /**
     * UID
     */
    private static final long serialVersionUID = -6587789252164105623L;

}
