/*
 * Maps hidden-pattern print settings to and from XML through field access. Three Integer colour
 * values and a template list are written in the order black, magenta, cyan, templateList. Lombok
 * supplies the accessors, equals and hashCode.
 */
package srdm.cloud.tcoManager.domain.model.db;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.tcoManager.app.bean.security.Template;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="HiddenPatternPrintSettings")
@XmlType(propOrder = {
		"black"
		,"magenta"
		,"cyan"
		,"templateList"
})
@Data
public class HiddenPatternPrintSettings {

	private Integer black;
	private Integer magenta;
	private Integer cyan;
	// Starts as an empty list, so a new instance has no null list unless the setter stores one.
	private List<Template> templateList = new ArrayList<Template>();
}
