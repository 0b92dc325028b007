package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for securityPrintType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityPrintType", propOrder = {
    "hiddenpatternPrint",
    "trackingInfo"
})
public class SecurityPrintType {

    // These fields are private, yet FIELD access still binds them. Their propOrder names must
    // equal the field names, hiddenpatternPrint and trackingInfo.
    @XmlElement(name = "tracking-information")
    private TrackingInfoType trackingInfo;
    
    // Maps "hidden-pattern". propOrder writes it before "tracking-information", even though it is
    // declared second.
    @XmlElement(name = "hidden-pattern")
    private HiddenPatternPrintType hiddenpatternPrint;

    /**
     * Gets the value of the HiddenPattern property.
     * 
     * @return
     *     possible object is
     *     {@link HiddenPatternPrintType }
     *     
     */
    public HiddenPatternPrintType getHiddenPattern() {
        // The getter name differs from the field name. FIELD access binds the field, so renaming
        // this method does not change the XML.
        return hiddenpatternPrint;
    }

    /**
     * Sets the value of the HiddenPattern property.
     * 
     * @param hiddenpatternPrint
     *     allowed object is
     *     {@link HiddenPatternPrintType }
     *     
     */
    public void setHiddenPattern(HiddenPatternPrintType hiddenpatternPrint) {
        this.hiddenpatternPrint = hiddenpatternPrint;
    }
    
    /**
     * Gets the value of the trackingInfo property.
     * 
     * @return
     *     possible object is
     *     {@link TrackingInfoType }
     *     
     */
    public TrackingInfoType getTrackingInfo() {
        return trackingInfo;
    }

    /**
     * Sets the value of the trackingInfo property.
     * 
     * @param trackingInfo
     *     allowed object is
     *     {@link TrackingInfoType }
     *     
     */
    public void setTrackingInfo(TrackingInfoType trackingInfo) {
        this.trackingInfo = trackingInfo;
    }
}
