/*
 * Response body carrying the id of a cloning-file request on top of the shared JSON response base.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class RequestCloningFileResBean extends JsonBaseResBean {

    /** シリアルversionUID */
    private static final long serialVersionUID = 6437049533790822175L;

    private Long requestId;
}
