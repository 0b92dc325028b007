/*
 * Maps hidden-pattern print status options to and from XML through field access. Two Boolean flags
 * are followed by seven Integer settings, and the element order is fixed by `propOrder`. Lombok
 * generates the accessors, and the fixed `serialVersionUID` keeps Java-serialized forms readable
 * while the fields stay the same.
 */
package srdm.cloud.tcoManager.domain.model.db;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import lombok.Data;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="HiddenPatternPrintStatusSettings")
@XmlType(propOrder = {
         "copy"
		,"documentFiling"
		,"color"
		,"exposure"
		,"fontSize"
		,"angle"
		,"fontType"
		,"effect"
		,"printType"
})
@Data
public class HiddenPatternPrintStatusSettings implements Serializable {

	private static final long serialVersionUID = 4497424633996492755L;

	// These are wrapper types, so an element missing from the XML leaves the field null rather
	// than false or zero.
	private Boolean copy;
	private Boolean documentFiling;
	private Integer color;
	private Integer exposure;
	private Integer fontSize;
	private Integer angle;
	private Integer fontType;
	private Integer effect;
	private Integer printType;
}
