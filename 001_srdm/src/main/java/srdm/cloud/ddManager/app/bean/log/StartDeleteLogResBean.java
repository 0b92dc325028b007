/*
 * Response body for starting log deletion, adding no fields to the shared JSON response base.
 */
package srdm.cloud.ddManager.app.bean.log;

import srdm.common.bean.JsonBaseResBean;

/**
 * The Class StartDeleteLogResBean.
 */
public class StartDeleteLogResBean extends JsonBaseResBean {

	private static final long serialVersionUID = -3723599151048524571L;

}
