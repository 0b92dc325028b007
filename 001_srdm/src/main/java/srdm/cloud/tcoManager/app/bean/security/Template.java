package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.common.bean.BaseBean;

/**
 * One custom text (template) of hidden pattern print.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class Template extends BaseBean {

	private static final long serialVersionUID = 8853392587131664638L;

	/**
	 * An Integer, so it can be null.
	 */
	private Integer id;

	private String text;
}
