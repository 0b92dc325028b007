package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for wins-configType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="wins-configType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="status" type="{}StatusType"/>
 *         <element name="primary-address" type="{}PrimaryAddressType"/>
 *         <element name="secondary-address" type="{}SecondaryAddressType"/>
 *         <element name="scope-id" type="{}ScopeIdType"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wins-configType", propOrder = { "status", "primaryAddress",
		"secondaryAddress", "scopeId" })
public class WinsConfigType {

	// All four elements are marked required, but the setters still accept null; JAXB reports a
	// required element only when schema validation is enabled, not during plain marshalling.
	@XmlElement(required = true)
	protected StatusType status;
	// propOrder uses the field names primaryAddress, secondaryAddress and scopeId, while the
	// element names are hyphenated; renaming a field means updating propOrder as well.
	@XmlElement(name = "primary-address", required = true)
	protected PrimaryAddressType primaryAddress;
	@XmlElement(name = "secondary-address", required = true)
	protected SecondaryAddressType secondaryAddress;
	@XmlElement(name = "scope-id", required = true)
	protected ScopeIdType scopeId;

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
	 * Gets the value of the primaryAddress property.
	 * 
	 * @return possible object is {@link PrimaryAddressType }
	 * 
	 */
	public PrimaryAddressType getPrimaryAddress() {
		return primaryAddress;
	}

	/**
	 * Sets the value of the primaryAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link PrimaryAddressType }
	 * 
	 */
	public void setPrimaryAddress(PrimaryAddressType value) {
		this.primaryAddress = value;
	}

	/**
	 * Gets the value of the secondaryAddress property.
	 * 
	 * @return possible object is {@link SecondaryAddressType }
	 * 
	 */
	public SecondaryAddressType getSecondaryAddress() {
		return secondaryAddress;
	}

	/**
	 * Sets the value of the secondaryAddress property.
	 * 
	 * @param value
	 *            allowed object is {@link SecondaryAddressType }
	 * 
	 */
	public void setSecondaryAddress(SecondaryAddressType value) {
		this.secondaryAddress = value;
	}

	/**
	 * Gets the value of the scopeId property.
	 * 
	 * @return possible object is {@link ScopeIdType }
	 * 
	 */
	public ScopeIdType getScopeId() {
		return scopeId;
	}

	/**
	 * Sets the value of the scopeId property.
	 * 
	 * @param value
	 *            allowed object is {@link ScopeIdType }
	 * 
	 */
	public void setScopeId(ScopeIdType value) {
		this.scopeId = value;
	}

}
