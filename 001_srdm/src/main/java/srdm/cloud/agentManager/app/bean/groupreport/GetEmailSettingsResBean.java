/*
 * Response returning mail settings as toAddress and subject Strings. It mirrors the two fields of
 * EmailSettingsBean and adds JsonBaseResBean state.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetEmailSettingsResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 6679995555232550348L;

	/** 宛先 */
	private String toAddress;

	/** 件名 */
	private String subject;
}
