package srdm.cloud.tcoManager.domain.model.db;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "securityTrackingPrintJobSettings")
@XmlType(propOrder = {
		"copy",
		"print",
		"documentFiling",
		"faxReceive",
		"internetFaxReceive",
		"listPrint"
		})
public class SecurityTrackingInfoPrintJobSettings implements Serializable{
	/**
	 * Type long serialVersionUID
	 */
	private static final long serialVersionUID = 8127693835191051477L;
	/**
	 * Get Copy
	 * 
	 * @return Boolean -> copy
	 */
	private Boolean copy;
	/**
	 * Get Print
	 * 
	 * @return Boolean -> print
	 */
	private Boolean print;
	/**
	 * Get Document Filing
	 * 
	 * @return Boolean -> Document Filing
	 */
	private Boolean documentFiling;
	/**
	 * Get Fax Receive
	 * 
	 * @return Boolean -> Fax Receive
	 */
	private Boolean faxReceive;
	/**
	 * Get Internet Fax Receive
	 * 
	 * @return Boolean -> Internet Fax Receive
	 */
	private Boolean internetFaxReceive;
	/**
	 * Get List Print
	 * 
	 * @return Boolean - > List Print
	 */
	private Boolean listPrint;
}
