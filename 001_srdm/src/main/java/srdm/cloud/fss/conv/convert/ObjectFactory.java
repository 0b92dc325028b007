package srdm.cloud.fss.conv.convert;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry to find the classes of this package when a context is built from the
 * package name.
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package: srdm.cloud.fss.conv.convert
   *
   */
  public ObjectFactory(){
  }

  /**
   * Create an instance of {@link Cnv3rd }
   *
   */
  public Cnv3rd createCnv3rd() {
    // Plain constructor, so all fields start null or 0.
    return new Cnv3rd();
  }

  /**
   * Create an instance of {@link Cnv1st }
   *
   */
  public Cnv1st createCnv1st() {
    // The list stays null until getCnv2nd is first called.
    return new Cnv1st();
  }

  /**
   * Create an instance of {@link Cnv2nd }
   *
   */
  public Cnv2nd createCnv2nd() {
    return new Cnv2nd();
  }

  /**
   * Create an instance of {@link FssCnv }
   *
   */
  public FssCnv createFssCnv() {
    return new FssCnv();
  }

}
