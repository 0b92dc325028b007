package srdm.cloud.fss.conv.input;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * Lets JAXB find the classes of the input package; the same class name in the other packages
 * refers to a different registry.
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package: srdm.cloud.fss.conv.input
   *
   */
  @SuppressWarnings("PMD.UnnecessaryConstructor")
  public ObjectFactory(){
  }

  /**
   * Create an instance of {@link In2nd }
   *
   */
  public In2nd createIn2nd() {
    // New objects have null fields and lists that are created lazily.
    return new In2nd();
  }

  /**
   * Create an instance of {@link FssIn }
   *
   */
  public FssIn createFssIn() {
    return new FssIn();
  }

  /**
   * Create an instance of {@link In1st }
   *
   */
  public In1st createIn1st() {
    return new In1st();
  }

}
