package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Six required children in a fixed order; its status and type use the shared StatusType and
 * TypeType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "storageType", propOrder = {
    "status",
    "type",
    "lifetime",
    "messageSize",
    "storageSize",
    "priority"
})
public class StorageType {

    @XmlElement(required = true)
    protected StatusType status;
    @XmlElement(required = true)
    protected TypeType type;
    @XmlElement(required = true)
    protected LifetimeType lifetime;
    // The two size fields map to hyphenated names and use distinct types, so they cannot be
    // confused through the setters.
    @XmlElement(name = "message-size", required = true)
    protected MessageSizeType messageSize;
    @XmlElement(name = "storage-size", required = true)
    protected StorageSizeType storageSize;
    // Last in propOrder for storageType.
    @XmlElement(required = true)
    protected PriorityType priority;

    /**
     * Obtiene el valor de la propiedad status.
     *
     * @return possible object is {@link StatusType }
     *
     */
    public StatusType getStatus() {
        return status;
    }

    /**
     * Define el valor de la propiedad status.
     *
     * @param value allowed object is {@link StatusType }
     *
     */
    public void setStatus(StatusType value) {
        this.status = value;
    }

    /**
     * Obtiene el valor de la propiedad type.
     *
     * @return possible object is {@link TypeType }
     *
     */
    public TypeType getType() {
        return type;
    }

    /**
     * Define el valor de la propiedad type.
     *
     * @param value allowed object is {@link TypeType }
     *
     */
    public void setType(TypeType value) {
        this.type = value;
    }

    /**
     * Obtiene el valor de la propiedad lifetime.
     *
     * @return possible object is {@link LifetimeType }
     *
     */
    public LifetimeType getLifetime() {
        return lifetime;
    }

    /**
     * Define el valor de la propiedad lifetime.
     *
     * @param value allowed object is {@link LifetimeType }
     *
     */
    public void setLifetime(LifetimeType value) {
        this.lifetime = value;
    }

    /**
     * Obtiene el valor de la propiedad messageSize.
     *
     * @return possible object is {@link MessageSizeType }
     *
     */
    public MessageSizeType getMessageSize() {
        return messageSize;
    }

    /**
     * Define el valor de la propiedad messageSize.
     *
     * @param value allowed object is {@link MessageSizeType }
     *
     */
    public void setMessageSize(MessageSizeType value) {
        this.messageSize = value;
    }

    /**
     * Obtiene el valor de la propiedad storageSize.
     *
     * @return possible object is {@link StorageSizeType }
     *
     */
    public StorageSizeType getStorageSize() {
        return storageSize;
    }

    /**
     * Define el valor de la propiedad storageSize.
     *
     * @param value allowed object is {@link StorageSizeType }
     *
     */
    public void setStorageSize(StorageSizeType value) {
        this.storageSize = value;
    }

    /**
     * Obtiene el valor de la propiedad priority.
     *
     * @return possible object is {@link PriorityType }
     *
     */
    public PriorityType getPriority() {
        return priority;
    }

    /**
     * Define el valor de la propiedad priority.
     *
     * @param value allowed object is {@link PriorityType }
     *
     */
    public void setPriority(PriorityType value) {
        this.priority = value;
    }

}
