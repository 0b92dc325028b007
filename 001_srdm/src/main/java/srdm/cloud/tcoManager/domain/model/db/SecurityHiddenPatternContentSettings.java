/*
 * Binds hidden-pattern content options to XML through direct field access, in propOrder sequence,
 * as a serializable Lombok bean.
 */
package srdm.cloud.tcoManager.domain.model.db;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import lombok.Data;

/**
 * propOrder must name every field exactly as declared, or creating the JAXB context fails.
 */
@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "securityControlSettings")
@XmlType(propOrder = { "presetWord", "presetvalue", "serialNumber", "jobId", "userName", "controlNo","dateTime",
						"dateTimeFormat", "seperator", "time", "disabledirectEntry" })
public class SecurityHiddenPatternContentSettings implements Serializable{
	private static final long serialVersionUID = 5524241517179792567L;
	// Boolean wrappers stay null when an element is absent, and JAXB skips null fields when
	// marshalling. The int fields are always written.
	private Boolean presetWord;
	private int presetvalue;
	private Boolean serialNumber;
	private Boolean jobId;
	private Boolean userName;
	private Boolean controlNo;
	private Boolean dateTime;
	private int dateTimeFormat;
	private int seperator;
	private int time;
	private Boolean disabledirectEntry;
}
