package srdm.cloud.fssManager.xmlconv.fssin;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the srdm.cloud.fssManager.xmlconv.fssin package. 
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
     * There is no factory method here for In1nd or In2st.
     */
    public In2nd createIn2nd() {
        return new In2nd();
    }

    public FssIn createFssIn() {
        return new FssIn();
    }

    public In1st createIn1st() {
        return new In1st();
    }

}
