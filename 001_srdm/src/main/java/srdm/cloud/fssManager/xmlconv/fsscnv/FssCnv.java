package srdm.cloud.fssManager.xmlconv.fsscnv;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="cnv_1st"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cnv1st"
})
@XmlRootElement(name="fss_cnv")
public class FssCnv {

    // Root fss_cnv holds one entry per cnv_1st child, in document order.
    @XmlElement(name = "cnv_1st", required = true)
    protected List<Cnv1st> cnv1st;

    /**
     * Gets the value of the cnv1st property.
     * 
     * <p>このメソッドによって返される実際のリスト オブジェクトへの参照を取得します。
     * これは、この JAXB 実装で使用される基になるリストから変更を行うために使用します。
     * これは get メソッドであるため、このクラスの get メソッドの呼び出しごとに新しいリストを作成することは行いません。
     * 
     * <p>たとえば、このプロパティで新しい値を設定するには、次のように実行します。
     * <pre>
     *    getCnv1st().add(newItem);
     * </pre>
     * 
     * <p>
     * オブジェクトは、次のタイプに一致します。
     * {@link Cnv1st }
     * 
     * 
     * @return
     *     The value of the cnv1st property.
     */
    public List<Cnv1st> getCnv1st() {
        // Lazy creation gives an empty list rather than null when the document has no cnv_1st
        // children.
        if (cnv1st == null) {
            cnv1st = new ArrayList<Cnv1st>();
        }
        // The live list is returned, so adding to it changes the marshalled output.
        return this.cnv1st;
    }

}
