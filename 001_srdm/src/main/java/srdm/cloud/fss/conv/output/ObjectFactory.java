package srdm.cloud.fss.conv.output;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * The registry for the output package; the convert and input packages each have a separate
 * ObjectFactory of the same name.
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package: srdm.cloud.fss.conv.output
   *
   */
  @SuppressWarnings("PMD.UnnecessaryConstructor")
  public ObjectFactory(){
  }

  /**
   * Create an instance of {@link Out1st }
   *
   */
  public Out1st createOut1st() {
    // Fields start null, and the child list is created when first read.
    return new Out1st();
  }

  /**
   * Create an instance of {@link Out2nd }
   *
   */
  public Out2nd createOut2nd() {
    // The name attribute stays null until it is set.
    return new Out2nd();
  }

  /**
   * Create an instance of {@link Out3rd }
   *
   */
  public Out3rd createOut3rd() {
    return new Out3rd();
  }

  /**
   * Create an instance of {@link FssOut }
   *
   */
  public FssOut createFssOut() {
    return new FssOut();
  }

}
