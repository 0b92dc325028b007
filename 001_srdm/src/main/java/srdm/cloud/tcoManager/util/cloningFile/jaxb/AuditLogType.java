/*
 * Binds the auditlog-settingType XML element to six optional children, status through ssl-port,
 * and JAXB accesses the private fields directly. None is marked required, so a generated schema
 * lets each child be absent. A field left null is simply omitted when marshalling.
 */
package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The Java field names in propOrder, not the XML names, set the write order, and each must match a
 * declared field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "auditlog-settingType", propOrder = { "status", "storageServer", "serverAddress", "ssl", "port",
        "sslPort" })
public class AuditLogType {
	@XmlElement(name = "status")
	private StatusType status;
	@XmlElement(name = "storage-sever")
	private StorageServerType storageServer;
	@XmlElement(name = "server-address")
	private ServerAddressType serverAddress;
	@XmlElement(name = "ssl")
	private SSLPortType ssl;
	@XmlElement(name = "port")
	private AuditLogPortType port;
	@XmlElement(name = "ssl-port")
	private PortSSLType sslPort;

	// JAXB needs a no-argument constructor to create instances while unmarshalling; this explicit
	// one keeps that constructor in place.
	public AuditLogType() {
	}

	public StatusType getStatus() {
		return status;
	}

	public void setStatus(StatusType status) {
		this.status = status;
	}

	public StorageServerType getStorageServer() {
		return storageServer;
	}

	public void setStorageServer(StorageServerType storageServer) {
		this.storageServer = storageServer;
	}

	public ServerAddressType getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(ServerAddressType serverAddress) {
		this.serverAddress = serverAddress;
	}

	public SSLPortType getSsl() {
		return ssl;
	}

	public void setSsl(SSLPortType ssl) {
		this.ssl = ssl;
	}

	public AuditLogPortType getPort() {
		return port;
	}

	public void setPort(AuditLogPortType port) {
		this.port = port;
	}

	public PortSSLType getSslPort() {
		return sslPort;
	}

	public void setSslPort(PortSSLType sslPort) {
		this.sslPort = sslPort;
	}

}
