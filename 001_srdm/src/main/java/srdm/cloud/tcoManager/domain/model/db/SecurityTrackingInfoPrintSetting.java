package srdm.cloud.tcoManager.domain.model.db;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import lombok.Data;

/**
 * JAXB marshals these eleven fields in propOrder sequence, so that list must name every field
 * exactly. Boolean and Integer fields stay null until set, and a null one is omitted from the XML.
 * Callers must therefore check for null before unboxing, since unboxing a null Integer or Boolean
 * throws NullPointerException. The serialVersionUID must stay fixed for stored serialized copies
 * to deserialize.
 */
@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "securityTrackingPrintInfoSettings")
@XmlType(propOrder = {
		"defaultSerialNumber",
		"serialNumber",
		"serialNumberText",
		"jobId",
		"userName",
		"dateTime",
		"printColor",
		"verticalPosition",
		"horizontalPosition",
		"positionAdjustment",
		"fontSize"
		})
public class SecurityTrackingInfoPrintSetting implements Serializable{
	/**
	 * Type long serialVersionUID
	 */
	private static final long serialVersionUID = -1077486276515002997L;
	/**
	 * Get Default Serial Number
	 * 
	 * @return Boolean  - > defaultSerialNumber
	 */
	private Boolean defaultSerialNumber;
	/**
	 * Get serialNumber
	 * 
	 * @return Boolean - >  serialNumber
	 */
	private Boolean serialNumber;
	/**
	 * Get serialNumberText
	 * 
	 * @return String -> serialNumberText
	 */
	private String serialNumberText;
	/**
	 * Get jobId
	 * 
	 * @return Boolean -> jobId
	 */
	private Boolean jobId;
	/**
	 * Get userName
	 * 
	 * @return Boolean -> userName
	 */
	private Boolean userName;
	/**
	 * Get dateTime
	 * 
	 * @return Boolean -> dateTime
	 */
	private Boolean dateTime;
	/**
	 * Get printColor
	 * 
	 * @return Integer -> printColor
	 */
	private Integer printColor;
	/**
	 * Get verticalPosition
	 * 
	 * @return Integer -> verticalPosition
	 */
	private Integer verticalPosition;
	/**
	 * Get horizontalPosition
	 * 
	 * @return Integer -> horizontalPosition
	 */
	private Integer horizontalPosition;
	/**
	 * Get positionAdjustment
	 * 
	 * @return Integer -> positionAdjustment
	 */
	private Integer positionAdjustment;
	/**
	 * Get fontSize
	 * 
	 * @return Integer -> fontSize
	 */
	private Integer fontSize;
}
