package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Binds the severityType element by field, so the propOrder below fixes the order children are
 * written on marshal and expected on unmarshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "severityType", propOrder = {
    "data",
    "emergency",
    "alert",
    "critical",
    "error",
    "warning",
    "notice",
    "informational",
    "debug"
})
public class SeverityType {

    
    // No @XmlElement, so this field maps to a child named "data" and is optional: it stays null
    // when the element is absent.
    protected DataType data;
    
    // Like every level field here, it is optional and null when the matching element is missing;
    // callers must check before use.
    protected EmergencyType emergency;
    
    protected AlertType alert;
    
    protected CriticalType critical;
    
    protected ErrorType error;
    
    protected WarningType warning;
    
    protected NoticeType notice;
    
    protected InformationalType informational;
    
    // Last in propOrder, so a debug element is written after all other severity levels.
    protected DebugType debug;

    /**
     * Obtiene el valor de la propiedad data.
     * 
     * @return
     *     possible object is
     *     {@link DataType }
     *     
     */
    public DataType getData() {
        return data;
    }

    /**
     * Define el valor de la propiedad data.
     * 
     * @param value
     *     allowed object is
     *     {@link DataType }
     *     
     */
    public void setData(DataType value) {
        this.data = value;
    }

    /**
     * Obtiene el valor de la propiedad emergency.
     * 
     * @return
     *     possible object is
     *     {@link EmergencyType }
     *     
     */
    public EmergencyType getEmergency() {
        return emergency;
    }

    /**
     * Define el valor de la propiedad emergency.
     * 
     * @param value
     *     allowed object is
     *     {@link EmergencyType }
     *     
     */
    public void setEmergency(EmergencyType value) {
        this.emergency = value;
    }

    /**
     * Obtiene el valor de la propiedad alert.
     * 
     * @return
     *     possible object is
     *     {@link AlertType }
     *     
     */
    public AlertType getAlert() {
        return alert;
    }

    /**
     * Define el valor de la propiedad alert.
     * 
     * @param value
     *     allowed object is
     *     {@link AlertType }
     *     
     */
    public void setAlert(AlertType value) {
        this.alert = value;
    }

    /**
     * Obtiene el valor de la propiedad critical.
     * 
     * @return
     *     possible object is
     *     {@link CriticalType }
     *     
     */
    public CriticalType getCritical() {
        return critical;
    }

    /**
     * Define el valor de la propiedad critical.
     * 
     * @param value
     *     allowed object is
     *     {@link CriticalType }
     *     
     */
    public void setCritical(CriticalType value) {
        this.critical = value;
    }

    /**
     * Obtiene el valor de la propiedad error.
     * 
     * @return
     *     possible object is
     *     {@link ErrorType }
     *     
     */
    public ErrorType getError() {
        return error;
    }

    /**
     * Define el valor de la propiedad error.
     * 
     * @param value
     *     allowed object is
     *     {@link ErrorType }
     *     
     */
    public void setError(ErrorType value) {
        this.error = value;
    }

    /**
     * Obtiene el valor de la propiedad warning.
     * 
     * @return
     *     possible object is
     *     {@link WarningType }
     *     
     */
    public WarningType getWarning() {
        return warning;
    }

    /**
     * Define el valor de la propiedad warning.
     * 
     * @param value
     *     allowed object is
     *     {@link WarningType }
     *     
     */
    public void setWarning(WarningType value) {
        this.warning = value;
    }

    /**
     * Obtiene el valor de la propiedad notice.
     * 
     * @return
     *     possible object is
     *     {@link NoticeType }
     *     
     */
    public NoticeType getNotice() {
        return notice;
    }

    /**
     * Define el valor de la propiedad notice.
     * 
     * @param value
     *     allowed object is
     *     {@link NoticeType }
     *     
     */
    public void setNotice(NoticeType value) {
        this.notice = value;
    }

    /**
     * Obtiene el valor de la propiedad informational.
     * 
     * @return
     *     possible object is
     *     {@link InformationalType }
     *     
     */
    public InformationalType getInformational() {
        return informational;
    }

    /**
     * Define el valor de la propiedad informational.
     * 
     * @param value
     *     allowed object is
     *     {@link InformationalType }
     *     
     */
    public void setInformational(InformationalType value) {
        this.informational = value;
    }

    /**
     * Obtiene el valor de la propiedad debug.
     * 
     * @return
     *     possible object is
     *     {@link DebugType }
     *     
     */
    public DebugType getDebug() {
        return debug;
    }

    /**
     * Define el valor de la propiedad debug.
     * 
     * @param value
     *     allowed object is
     *     {@link DebugType }
     *     
     */
    public void setDebug(DebugType value) {
        this.debug = value;
    }

}
