/*
 * Maps three String security levels to an XML root element named `securityControlSettings`,
 * through field access. Lombok generates the accessors, equals and hashCode.
 */
package srdm.cloud.tcoManager.domain.model.db;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="securityControlSettings")
@XmlType(propOrder = {
        "highLevelSetting"
		,"middleLevelSetting"
		,"lowLevelSetting"
})
public class HiddenPrintStatusSetting {

	private static final long serialVersionUID = 5524241517179792567L;

	// XML output follows `propOrder` (high, middle, low), not the order in which these fields are
	// declared.
	private String lowLevelSetting;
	private String highLevelSetting;
	private String middleLevelSetting;

}
