/*
 * Maps securityControlSettings XML to a serializable bean. JAXB reads and writes the private
 * fields directly, in the propOrder sequence, and Lombok generates the accessors, equals, hashCode
 * and toString.
 */
package srdm.cloud.tcoManager.domain.model.db;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "securityControlSettings")
@XmlType(propOrder = {
		"restrictPrintJobs", "operation", "rejectRequests",
		"highLevelSetting", "middleLevelSetting", "lowLevelSetting" })
public class SecurityControlSettings implements Serializable{
	private static final long serialVersionUID = 5524241517179792567L;
	// When their elements are missing, the primitive flags and operation fall back to false and 0,
	// while the level settings stay null.
	private boolean restrictPrintJobs;
	private int operation;
	private boolean rejectRequests;
	private String highLevelSetting;
	private String middleLevelSetting;
	private String lowLevelSetting;
}
