package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Groups the syslog status, storage, server and custom settings in that element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "syslog-settingType", propOrder = {
    "status",
    "storage",
    "server",
    "customs"
})
public class SyslogSettingType {

    @XmlElement(required = true)
    protected StatusType status;
    // Nested StorageType carries its own required children, also in fixed order.
    @XmlElement(required = true)
    protected StorageType storage;
    @XmlElement(required = true)
    protected ServerType server;
    // Maps a single "customs" element; whatever repeats is held inside CustomsType.
    @XmlElement(required = true)
    protected CustomsType customs;

    /**
     * Obtiene el valor de la propiedad status.
     * 
     * @return
     *     possible object is
     *     {@link StatusType }
     *     
     */
    public StatusType getStatus() {
        return status;
    }

    /**
     * Define el valor de la propiedad status.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusType }
     *     
     */
    public void setStatus(StatusType value) {
        this.status = value;
    }

    /**
     * Obtiene el valor de la propiedad storage.
     * 
     * @return
     *     possible object is
     *     {@link StorageType }
     *     
     */
    public StorageType getStorage() {
        return storage;
    }

    /**
     * Define el valor de la propiedad storage.
     * 
     * @param value
     *     allowed object is
     *     {@link StorageType }
     *     
     */
    public void setStorage(StorageType value) {
        this.storage = value;
    }

    /**
     * Obtiene el valor de la propiedad server.
     * 
     * @return
     *     possible object is
     *     {@link ServerType }
     *     
     */
    public ServerType getServer() {
        return server;
    }

    /**
     * Define el valor de la propiedad server.
     * 
     * @param value
     *     allowed object is
     *     {@link ServerType }
     *     
     */
    public void setServer(ServerType value) {
        this.server = value;
    }

    /**
     * Obtiene el valor de la propiedad customs.
     * 
     * @return
     *     possible object is
     *     {@link CustomsType }
     *     
     */
    public CustomsType getCustoms() {
        return customs;
    }

    /**
     * Define el valor de la propiedad customs.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomsType }
     *     
     */
    public void setCustoms(CustomsType value) {
        this.customs = value;
    }

}
