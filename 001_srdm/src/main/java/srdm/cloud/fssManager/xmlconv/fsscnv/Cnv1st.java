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
 *         &lt;element ref="cnv_2nd"/>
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
    "cnv2nd"
})
@XmlRootElement(name="cnv_1st")
public class Cnv1st {

    // Each cnv_2nd child becomes one entry here, in document order; with FIELD access JAXB fills
    // this field directly rather than calling the getter.
    @XmlElement(name = "cnv_2nd", required = true)
    protected List<Cnv2nd> cnv2nd;
    // Optional attribute, so this stays null when src_name is absent from the XML.
    @XmlAttribute(name = "src_name")
    protected String srcName;
    // Optional attribute, so this stays null when dst_name is absent from the XML.
    @XmlAttribute(name = "dst_name")
    protected String dstName;

    /**
     * Gets the value of the cnv2nd property.
     * 
     * <p>このメソッドによって返される実際のリスト オブジェクトへの参照を取得します。
     * これは、この JAXB 実装で使用される基になるリストから変更を行うために使用します。
     * これは get メソッドであるため、このクラスの get メソッドの呼び出しごとに新しいリストを作成することは行いません。
     * 
     * <p>たとえば、このプロパティで新しい値を設定するには、次のように実行します。
     * <pre>
     *    getCnv2nd().add(newItem);
     * </pre>
     * 
     * <p>
     * オブジェクトは、次のタイプに一致します。
     * {@link Cnv2nd }
     * 
     * 
     * @return
     *     The value of the cnv2nd property.
     */
    public List<Cnv2nd> getCnv2nd() {
        // Created lazily so callers never see null, even when no cnv_2nd child was read or nothing
        // was added yet.
        if (cnv2nd == null) {
            cnv2nd = new ArrayList<Cnv2nd>();
        }
        // The live list is returned, not a copy, so adding to it changes what gets marshalled.
        return this.cnv2nd;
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
