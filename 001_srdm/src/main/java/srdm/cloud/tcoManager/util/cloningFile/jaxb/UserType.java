package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UserType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="UserType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="id" type="{}IdType"/>
 *         <element name="name" type="{}NameType"/>
 *         <element name="search-string" type="{}SearchStringType" minOccurs="0"/>
 *         <element name="index" type="{}IndexType" minOccurs="0"/>
 *         <element name="login-id" type="{}LoginIdType"/>
 *         <element name="password" type="{}PasswordType" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserType", propOrder = { "id", "name", "search", "index", "login",
		"password" })
public class UserType {

	// Elements without @XmlElement take the field name, so id, name, index and password map to the
	// schema names directly.
	protected IdType id;
	protected NameType name;
	// The field is named search but the element is search-string, and the accessors call it
	// searchString; propOrder must list the field name "search".
	@XmlElement(name = "search-string")
	protected SearchStringType search;
	protected IndexType index;
	// The field is named login but the element is login-id; propOrder lists "login", and the
	// accessors use loginId.
	@XmlElement(name = "login-id")
	protected LoginIdType login;
	// Password is optional in the schema, so this stays null when the element is absent.
	protected PasswordType password;

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link IdType }
	 * 
	 */
	public IdType getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link IdType }
	 * 
	 */
	public void setId(IdType value) {
		this.id = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link NameType }
	 * 
	 */
	public NameType getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link NameType }
	 * 
	 */
	public void setName(NameType value) {
		this.name = value;
	}

	/**
	 * Gets the value of the searchString property.
	 * 
	 * @return possible object is {@link SearchStringType }
	 * 
	 */
	public SearchStringType getSearchString() {
		// This returns null when the optional search-string element was absent.
		return search;
	}

	/**
	 * Sets the value of the searchString property.
	 * 
	 * @param value
	 *            allowed object is {@link SearchStringType }
	 * 
	 */
	public void setSearchString(SearchStringType value) {
		this.search = value;
	}

	/**
	 * Gets the value of the index property.
	 * 
	 * @return possible object is {@link IndexType }
	 * 
	 */
	public IndexType getIndex() {
		return index;
	}

	/**
	 * Sets the value of the index property.
	 * 
	 * @param value
	 *            allowed object is {@link IndexType }
	 * 
	 */
	public void setIndex(IndexType value) {
		this.index = value;
	}

	/**
	 * Gets the value of the loginId property.
	 * 
	 * @return possible object is {@link LoginIdType }
	 * 
	 */
	public LoginIdType getLoginId() {
		// login-id is mandatory in the schema but not marked required here, so a document without
		// it still unmarshals with this left null.
		return login;
	}

	/**
	 * Sets the value of the loginId property.
	 * 
	 * @param value
	 *            allowed object is {@link LoginIdType }
	 * 
	 */
	public void setLoginId(LoginIdType value) {
		this.login = value;
	}

	/**
	 * Gets the value of the password property.
	 * 
	 * @return possible object is {@link PasswordType }
	 * 
	 */
	public PasswordType getPassword() {
		return password;
	}

	/**
	 * Sets the value of the password property.
	 * 
	 * @param value
	 *            allowed object is {@link PasswordType }
	 * 
	 */
	public void setPassword(PasswordType value) {
		this.password = value;
	}

}
