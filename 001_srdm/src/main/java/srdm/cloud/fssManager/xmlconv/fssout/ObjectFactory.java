package srdm.cloud.fssManager.xmlconv.fssout;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the srdm.cloud.fssManager.xmlconv.fssout package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB uses these factory methods to build each class in the package, and each returns an
     * empty instance.
     */
    public Out1st createOut1st() {
        return new Out1st();
    }

    public Out2nd createOut2nd() {
        return new Out2nd();
    }

    public Out3rd createOut3rd() {
        return new Out3rd();
    }

    public FssOut createFssOut() {
        return new FssOut();
    }

}
