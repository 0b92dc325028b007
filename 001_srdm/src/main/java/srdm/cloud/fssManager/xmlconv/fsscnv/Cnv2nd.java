package srdm.cloud.fssManager.xmlconv.fsscnv;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>anonymous complex typeのJavaクラス。
 * 
 * <p>次のスキーマ断片は、このクラスに含まれる予期されるコンテンツを指定します。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="cnv_3rd"/>
 *       &lt;/sequence>
 *       &lt;attribute name="src_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dst_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cnv3rd"
})
@XmlRootElement(name="cnv_2nd")
public class Cnv2nd {

    // Each cnv_3rd child becomes one entry here, in document order; FIELD access means JAXB writes
    // the field without using the getter.
    @XmlElement(name = "cnv_3rd", required = true)
    protected List<Cnv3rd> cnv3rd;
    // Optional attribute, left null when src_name is missing.
    @XmlAttribute(name = "src_name")
    protected String srcName;
    // Optional attribute, left null when dst_name is missing.
    @XmlAttribute(name = "dst_name")
    protected String dstName;

    /**
     * Gets the value of the cnv3rd property.
     * 
     * <p>このメソッドによって返される実際のリスト オブジェクトへの参照を取得します。
     * これは、この JAXB 実装で使用される基になるリストから変更を行うために使用します。
     * これは get メソッドであるため、このクラスの get メソッドの呼び出しごとに新しいリストを作成することは行いません。
     * 
     * <p>たとえば、このプロパティで新しい値を設定するには、次のように実行します。
     * <pre>
     *    getCnv3rd().add(newItem);
     * </pre>
     * 
     * <p>
     * オブジェクトは、次のタイプに一致します。
     * {@link Cnv3rd }
     * 
     * 
     * @return
     *     The value of the cnv3rd property.
     */
    public List<Cnv3rd> getCnv3rd() {
        // Lazy creation means callers always get a list, even when nothing was unmarshalled into
        // it.
        if (cnv3rd == null) {
            cnv3rd = new ArrayList<Cnv3rd>();
        }
        // The live backing list is returned, so changes to it show up in the marshalled XML.
        return this.cnv3rd;
    }

    /**
     * Gets the value of the srcName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSrcName() {
        return srcName;
    }

    /**
     * Sets the value of the srcName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSrcName(String value) {
        this.srcName = value;
    }

    /**
     * Gets the value of the dstName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDstName() {
        return dstName;
    }

    /**
     * Sets the value of the dstName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDstName(String value) {
        this.dstName = value;
    }

}
