package srdm.cloud.common.mib.bean;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * JSONリクエストBeanの基底クラス.<br>
 * すべてのリクエストBeanは、これを継承すること.<br>
 */
@EqualsAndHashCode(callSuper=true)
@ToString
public abstract class JsonBaseReqBean extends JsonBaseBean {

    /**  */
    private static final long serialVersionUID = 7800521419651257437L;

}
