package srdm.cloud.common.mib.bean;

/**
 * JSON Beanの基底クラス.<br>
 */
public class JsonBaseBean extends BaseBean {

    /** serialVersionUID. */
    private static final long serialVersionUID = 8578222983893736603L;

    /**
     * commonデータ.
     */
    public JsonCommonBean     common           = new JsonCommonBean();

}
