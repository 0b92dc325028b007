package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for template-addressesType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="template-addressesType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="string" type="{}template-addressType" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "template-addressesType", propOrder = { "templateAddress" })
public class TemplateAddressesType {

	// The XML element is named "string" while the Java field is templateAddress; the propOrder
	// entry must use the field name, and the element name must stay "string" to match the schema.
	@XmlElement(name = "string")
	protected List<TemplateAddressType> templateAddress;

	/**
	 * Gets the value of the templateAddress property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the templateAddress property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTemplateAddress().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TemplateAddressType }
	 * 
	 * 
	 */
	public List<TemplateAddressType> getTemplateAddress() {
		// The list is created lazily, so an unmarshalled document with no "string" elements still
		// returns an empty list here rather than null.
		if (templateAddress == null) {
			templateAddress = new ArrayList<TemplateAddressType>();
		}
		// This returns the live list, and there is no setter, so callers add or remove entries
		// through this reference.
		return templateAddress;
	}

}
