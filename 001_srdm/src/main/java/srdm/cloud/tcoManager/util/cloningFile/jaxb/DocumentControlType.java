package srdm.cloud.tcoManager.util.cloningFile.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>document-controlTypeリファレンスクラス
 * <p>document-controlTypeに関するクラスです。
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document-controlType", propOrder = {
    "type",
    "choiceByUser",
    "printAtStored",
    "printMode",
    "pattern",
    "color"
})
public class DocumentControlType {

  // The required flags on these six fields are not checked when unmarshalling, so any of them can
  // be null.
  @XmlElement(required = true)
  protected TypeType type;

  // Maps the hyphenated element choice-by-user.
  @XmlElement(name = "choice-by-user", required = true)
  protected ChoiceByUserType choiceByUser;

  // Maps the hyphenated element print-at-stored.
  @XmlElement(name = "print-at-stored", required = true)
  protected PrintAtStoredType printAtStored;

  // Maps the hyphenated element print-mode.
  @XmlElement(name = "print-mode", required = true)
  protected PrintModeType printMode;

  @XmlElement(required = true)
  protected PatternType pattern;

  @XmlElement(required = true)
  protected ColorType color;

  /**
   * Get the type property.
   * @return Returns the type property.
   */
  public TypeType getType() {
    // Returns null when the type element was absent.
    return type;
  }

  /**
   * Set the type property.
   * @param value The type property.
   */
  public void setType(final TypeType value) {
    this.type = value;
  }

  /**
   * Get the choiceByUser property.
   * @return Returns the choiceByUser property.
   */
  public ChoiceByUserType getChoiceByUser() {
    return choiceByUser;
  }

  /**
   * Set the choiceByUser property.
   * @param value The choiceByUser property.
   */
  public void setChoiceByUser(final ChoiceByUserType value) {
    this.choiceByUser = value;
  }

  /**
   * Get the printAtStored property.
   * @return Returns the printAtStored property.
   */
  public PrintAtStoredType getPrintAtStored() {
    return printAtStored;
  }

  /**
   * Set the printAtStored property.
   * @param value The printAtStored property.
   */
  public void setPrintAtStored(final PrintAtStoredType value) {
    this.printAtStored = value;
  }

  /**
   * Get the printMode property.
   * @return Returns the printMode property.
   */
  public PrintModeType getPrintMode() {
    return printMode;
  }

  /**
   * Set the printMode property.
   * @param value The printMode property.
   */
  public void setPrintMode(final PrintModeType value) {
    this.printMode = value;
  }

  /**
   * Get the pattern property.
   * @return Returns the pattern property.
   */
  public PatternType getPattern() {
    return pattern;
  }

  /**
   * Set the pattern property.
   * @param value The pattern property.
   */
  public void setPattern(final PatternType value) {
    this.pattern = value;
  }

  /**
   * Get the color property.
   * @return Returns the color property.
   */
  public ColorType getColor() {
    // Returns null when color was absent. It is the last element in propOrder.
    return color;
  }

  /**
   * Set the color property.
   * @param value The color property.
   */
  public void setColor(final ColorType value) {
    this.color = value;
  }
}
