/*
 * Wraps one SecurityCheckHistory and renders it either as an XML fragment or as that history's own
 * DBDocument.
 */
package srdm.cloud.tcoManager.util.compare.dto;

import com.srdm.mongodb.DBDocument;

public class SecurityCheck {

	private SecurityCheckHistory securityCheckHistory = null;

	public SecurityCheckHistory getSecurityCheckHistory() {
		return securityCheckHistory;
	}

	public void setSecurityCheckHistory(SecurityCheckHistory securityCheckHistory) {
		this.securityCheckHistory = securityCheckHistory;
	}

	/**
	 * The history field starts null, so it must be set before either conversion is called; the XML
	 * form wraps the history's elements in a securityCheckHistory element.
	 */
	public String toSecurityCheckHistoryXml() {
		String toXml = "";
		
		toXml += "<securityCheckHistory>";
		toXml += securityCheckHistory.toXml();
		toXml += "</securityCheckHistory>";
		
		return toXml;
	}

	public DBDocument toSecurityCheckHistoryJson() {
		return securityCheckHistory.toJson();
	}

}
