package srdm.cloud.fssManager.xmlconv.fsscnv;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>anonymous complex typeのJavaクラス。
 * 
 * <p>次のスキーマ断片は、このクラスに含まれる予期されるコンテンツを指定します。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="bytes" type="{http://www.w3.org/2001/XMLSchema}int" default="0" />
 *       &lt;attribute name="type" use="required" type="DataType" />
 *       &lt;attribute name="max" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="num" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="")
@XmlRootElement(name="cnv_3rd")
public class Cnv3rd {

    /**
     * Marked required, but with FIELD access a missing name attribute still leaves this null after
     * unmarshalling.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * A primitive int, so an absent bytes attribute reads as 0, which matches the schema default
     * of 0; there is no way to tell "absent" from "0".
     */
    @XmlAttribute(name = "bytes")
    protected int bytes;
    /**
     * Required by the schema, but still null if unmarshalling finds no type attribute.
     */
    @XmlAttribute(name = "type", required = true)
    protected DataType type;
    /**
     * A boxed Integer, so null means the max attribute was absent, as opposed to being 0.
     */
    @XmlAttribute(name = "max")
    protected Integer max;
    /**
     * A boxed Integer, so null means the num attribute was absent, as opposed to being 0.
     */
    @XmlAttribute(name = "num")
    protected Integer num;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the bytes property.
     * 
     */
    public int getBytes() {
        return bytes;
    }

    /**
     * Sets the value of the bytes property.
     * 
     */
    public void setBytes(int value) {
        this.bytes = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link DataType }
     *     
     */
    public DataType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataType }
     *     
     */
    public void setType(DataType value) {
        this.type = value;
    }

    /**
     * Gets the value of the max property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMax() {
        return max;
    }

    /**
     * Sets the value of the max property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMax(Integer value) {
        this.max = value;
    }

    /**
     * Gets the value of the num property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNum() {
        return num;
    }

    /**
     * Sets the value of the num property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNum(Integer value) {
        this.num = value;
    }

}
