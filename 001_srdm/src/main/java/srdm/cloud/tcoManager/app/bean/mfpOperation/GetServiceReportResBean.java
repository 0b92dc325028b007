/*
 * Service report reply that declares no fields, so it carries only what JsonBaseResBean defines.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class GetServiceReportResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 3986297700382796182L;

}
