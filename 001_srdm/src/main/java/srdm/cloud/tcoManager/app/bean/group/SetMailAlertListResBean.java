/*
 * Response carrying a group id and its alert settings. The list starts empty rather than null.
 */
package srdm.cloud.tcoManager.app.bean.group;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetMailAlertListResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 203838005573005266L;

	private Long groupId;

	private List<AlertSetting> alertSettingList = new ArrayList<>();
}
