/*
 * Shared common block that carries the error list of a request or response.
 */
package srdm.cloud.common.mib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 共通データ.
 */
public class JsonCommonBean extends BaseBean {

    /**  */
    private static final long serialVersionUID = -3970415289698767290L;

    /**
     * Starts empty. Because the field is public it can be replaced with null, which hasError
     * treats the same as no errors.
     */
    public List<ErrorBean> errorList           = new ArrayList<ErrorBean>(0);

    /**
     * @return エラーがあれば真を返す
     */
    public boolean hasError() {

    	return (null != this.errorList) && !this.errorList.isEmpty();
    }
}
