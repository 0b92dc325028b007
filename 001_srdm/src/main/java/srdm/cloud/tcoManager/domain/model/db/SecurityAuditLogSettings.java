/*
 * Holds audit-log settings as a serializable bean whose fields JAXB binds directly to child
 * elements of securityAuditLogSettings, written in propOrder sequence. Lombok generates the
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
@XmlRootElement(name = "securityAuditLogSettings")
@XmlType(propOrder = {
		"auditLogHigh", "auditLogMiddle", "auditLogLow",
		"storageServer", "serverSend", "serverAddress",
		"ssl", "port", "sslPort" })
public class SecurityAuditLogSettings implements Serializable{
	private static final long serialVersionUID = -700371784395225954L;
	String auditLogHigh;
	String auditLogMiddle;
	String auditLogLow;
	boolean storageServer;
	boolean serverSend;
	String serverAddress;
	boolean ssl;
	// Primitive ports read as 0 when their elements are missing.
	int port;
	int sslPort;
}
