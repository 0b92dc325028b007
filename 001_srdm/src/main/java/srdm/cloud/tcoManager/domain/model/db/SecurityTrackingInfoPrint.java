/*
 * Carries three string settings, high, middle and low, bound to child elements of
 * securityTrackingPrintSettings in that order, as a serializable bean with Lombok-generated
 * accessors.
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
@XmlRootElement(name = "securityTrackingPrintSettings")
@XmlType(propOrder = { "high", "middle", "low" })
public class SecurityTrackingInfoPrint implements Serializable{
	private static final long serialVersionUID = -3827347141688850652L;
	String high;
	String middle;
	String low;
}
