package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for wsd-configType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="wsd-configType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="status" type="{}StatusType"/>
 *         <element name="discovery" type="{}DiscoveryType"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsd-configType", propOrder = { "status", "discovery" })
public class WsdConfigType {

	// Both status and discovery are required by the schema; without validation, a missing element
	// simply leaves the field null.
	@XmlElement(required = true)
	protected StatusType status;
	@XmlElement(required = true)
	protected DiscoveryType discovery;

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link StatusType }
	 * 
	 */
	public StatusType getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link StatusType }
	 * 
	 */
	public void setStatus(StatusType value) {
		this.status = value;
	}

	/**
	 * Gets the value of the discovery property.
	 * 
	 * @return possible object is {@link DiscoveryType }
	 * 
	 */
	public DiscoveryType getDiscovery() {
		return discovery;
	}

	/**
	 * Sets the value of the discovery property.
	 * 
	 * @param value
	 *            allowed object is {@link DiscoveryType }
	 * 
	 */
	public void setDiscovery(DiscoveryType value) {
		this.discovery = value;
	}

}
