package srdm.cloud.fssManager.xmlconv.fsscnv;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the srdm.cloud.fssManager.xmlconv.fsscnv package. 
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
     * JAXB needs one factory method per bound class in this registry, and all of these return
     * fresh, empty instances.
     */
    public Cnv3rd createCnv3rd() {
        return new Cnv3rd();
    }

    public Cnv1st createCnv1st() {
        return new Cnv1st();
    }

    public Cnv2nd createCnv2nd() {
        return new Cnv2nd();
    }

    public FssCnv createFssCnv() {
        return new FssCnv();
    }

}
