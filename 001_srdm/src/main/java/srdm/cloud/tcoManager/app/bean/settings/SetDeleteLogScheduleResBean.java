/*
 * Response body for saving the delete-log schedule; it adds no fields to the base response.
 */
package srdm.cloud.tcoManager.app.bean.settings;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class SetDeleteLogScheduleResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -3238298534005882948L;

}
