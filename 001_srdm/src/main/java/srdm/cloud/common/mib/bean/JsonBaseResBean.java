package srdm.cloud.common.mib.bean;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * JSONレスポンスBeanの基底クラス.<br>
 * すべてのレスポンスBeanは、これを継承すること.<br>
 */
@EqualsAndHashCode(callSuper = true)
@ToString
public abstract class JsonBaseResBean extends JsonBaseBean {

    /**  */
    private static final long serialVersionUID = -2266765850917407678L;

}
