/*
 * Response bean that adds no fields of its own to JsonBaseResBean.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * クラス名：UpdateCloningFileInfoResBeanクラス
 *
 */
@Data
public class UpdateCloningFileInfoResBean extends JsonBaseResBean {
	
	/**
	 * Keeps the serialized version stable.
	 */
	private static final long serialVersionUID = 91309365978946612L;

}
