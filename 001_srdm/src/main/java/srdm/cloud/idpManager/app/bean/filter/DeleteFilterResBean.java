package srdm.cloud.idpManager.app.bean.filter;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * This is output bean, when delete a filter
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteFilterResBean extends JsonBaseResBean {

    /**
     * UID
     */
    private static final long serialVersionUID = 8705046908102616287L;

}
