/*
 * Response carrying a list of FilterData domain objects as filterList; Lombok generates accessors
 * and equals without the superclass fields.
 */
package srdm.cloud.idpManager.app.bean.filter;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.idpManager.domain.model.FilterData;
import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFilterResBean extends JsonBaseResBean {

    /**
     * UID
     */
    private static final long serialVersionUID = -3597349646933914137L;

    private List<FilterData> filterList;

}
