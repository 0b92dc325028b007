/*
 * Response bean for the connection test that adds a primitive status flag, which is false unless
 * set.
 */
package srdm.cloud.commonService.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data
public class TestConnectionResBean  extends JsonBaseResBean {

	private static final long serialVersionUID = -8756034945799313175L;
	
	private boolean status;

}
