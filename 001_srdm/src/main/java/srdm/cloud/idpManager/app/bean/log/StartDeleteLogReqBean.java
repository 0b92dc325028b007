/*
 * Request that starts log deletion and carries a single period value.
 */
package srdm.cloud.idpManager.app.bean.log;

import jakarta.validation.groups.Default;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.JsonBaseReqBean;

@EqualsAndHashCode(callSuper = false)
@ToString
public class StartDeleteLogReqBean extends JsonBaseReqBean {

    /**
     * A boxed Integer with no constraint, so it may be null and must be checked before unboxing.
     */
    @Getter
    @Setter
    private Integer period;

    public interface StartDeleteLog extends Default {
    }
}
