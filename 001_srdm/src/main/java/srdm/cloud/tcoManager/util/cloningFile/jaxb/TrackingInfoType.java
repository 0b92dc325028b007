package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for tracking-informationType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="tracking-informationType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="config" type="{}config-trackingInfoType"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tracking-informationType", propOrder = { "config" })
public class TrackingInfoType {

	// The schema requires exactly one config element, but without required = true the unmarshaller
	// still leaves this null when config is absent, so callers should check it.
	@XmlElement(name = "config")
	private ConfigTrackingInfoType config;

	/**
	 * Gets the value of the config property.
	 * 
	 * @return possible object is {@link ConfigTrackingInfoType }
	 * 
	 */
	public ConfigTrackingInfoType getConfig() {
		// This returns the stored object itself, so changes made by the caller show up in this
		// instance.
		return config;
	}

	/**
	 * Sets the value of the config property.
	 * 
	 * @param value
	 *            allowed object is {@link ConfigTrackingInfoType }
	 * 
	 */
	public void setConfig(ConfigTrackingInfoType value) {
		this.config = value;
	}

}
