package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>custom-fieldTypeリファレンスクラス
 * <p>custom-fieldTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "custom-fieldType", propOrder = {
    "searchAttribute",
    "email",
    "fax",
    "ifax",
    "userId",
    "bindPrefix",
    "limit",
    "auth",
    "favorite",
    "folder"
})
public class CustomFieldType {

  // Every element here is marked required. That affects schema generation and validation, not
  // unmarshalling, so a file missing one still loads and the field is left null. Code should not
  // assume these fields are non-null.
  @XmlElement(name = "search-attribute", required = true)
  protected SearchAttributeType searchAttribute;

  @XmlElement(required = true)
  protected EmailType email;

  @XmlElement(required = true)
  protected FaxType fax;

  @XmlElement(required = true)
  protected IfaxType ifax;

  // Maps the hyphenated element user-id to userId.
  @XmlElement(name = "user-id", required = true)
  protected UserIdType userId;

  // Maps the hyphenated element bind-prefix to bindPrefix.
  @XmlElement(name = "bind-prefix", required = true)
  protected BindPrefixType bindPrefix;

  // limit is written after bind-prefix and before auth, following propOrder.
  @XmlElement(required = true)
  protected LimitType limit;

  @XmlElement(required = true)
  protected AuthType auth;

  @XmlElement(required = true)
  protected FavoriteType favorite;

  @XmlElement(required = true)
  protected FolderType folder;

  /**
   * Get the searchAttribute property.
   * @return Returns the searchAttribute property.
   */
  public SearchAttributeType getSearchAttribute() {
    // Can return null if the source XML left the element out, even though it is marked required.
    return searchAttribute;
  }

  /**
   * Set the searchAttribute property.
   * @param value The searchAttribute property.
   */
  public void setSearchAttribute(final SearchAttributeType value) {
    this.searchAttribute = value;
  }

  /**
   * Get the email property.
   * @return Returns the email property.
   */
  public EmailType getEmail() {
    return email;
  }

  /**
   * Set the email property.
   * @param value The email property.
   */
  public void setEmail(final EmailType value) {
    this.email = value;
  }

  /**
   * Get the fax property.
   * @return Returns the fax property.
   */
  public FaxType getFax() {
    return fax;
  }

  /**
   * Set the fax property.
   * @param value The fax property.
   */
  public void setFax(final FaxType value) {
    this.fax = value;
  }

  /**
   * Get the ifax property.
   * @return Returns the ifax property.
   */
  public IfaxType getIfax() {
    return ifax;
  }

  /**
   * Set the ifax property.
   * @param value The ifax property.
   */
  public void setIfax(final IfaxType value) {
    this.ifax = value;
  }

  /**
   * Get the userId property.
   * @return Returns the userId property.
   */
  public UserIdType getUserId() {
    return userId;
  }

  /**
   * Set the userId property.
   * @param value The userId property.
   */
  public void setUserId(final UserIdType value) {
    this.userId = value;
  }

  /**
   * Get the bindPrefix property.
   * @return Returns the bindPrefix property.
   */
  public BindPrefixType getBindPrefix() {
    return bindPrefix;
  }

  /**
   * Set the bindPrefix property.
   * @param value The bindPrefix property.
   */
  public void setBindPrefix(final BindPrefixType value) {
    this.bindPrefix = value;
  }

  /**
   * Get the limit property.
   * @return Returns the limit property.
   */
  public LimitType getLimit() {
    return limit;
  }

  /**
   * Set the limit property.
   * @param value The limit property.
   */
  public void setLimit(final LimitType value) {
    this.limit = value;
  }

  /**
   * Get the auth property.
   * @return Returns the auth property.
   */
  public AuthType getAuth() {
    return auth;
  }

  /**
   * Set the auth property.
   * @param value The auth property.
   */
  public void setAuth(final AuthType value) {
    this.auth = value;
  }

  /**
   * Get the favorite property.
   * @return Returns the favorite property.
   */
  public FavoriteType getFavorite() {
    return favorite;
  }

  /**
   * Set the favorite property.
   * @param value The favorite property.
   */
  public void setFavorite(final FavoriteType value) {
    this.favorite = value;
  }

  /**
   * Get the folder property.
   * @return Returns the folder property.
   */
  public FolderType getFolder() {
    // folder is the last element in propOrder, so it is written last.
    return folder;
  }

  /**
   * Set the folder property.
   * @param value The folder property.
   */
  public void setFolder(final FolderType value) {
    this.folder = value;
  }
}
