/*
 * Response bean for uploading a cloning file from a PC; it adds no fields and, unlike its
 * siblings, has no Lombok @Data.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * クラス名：クローニングファイルアップロードのレスポンスBean
 *
 */
public class UploadCloningFileFromPCResBean extends JsonBaseResBean {
	
	private static final long serialVersionUID = 7631156451520193050L;
	
}
