package srdm.cloud.fssManager.xmlconv.fssin;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>complex typeのJavaクラス。
 * 
 * <p>次のスキーマ断片は、このクラスに含まれる予期されるコンテンツを指定します。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}fssData1"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
    "in2st"
})
@XmlRootElement(name = "fssdata")
public class FssIn {

    // With NONE access only annotated members bind; each fssData1 child becomes an In2st, whose
    // own root name is fssdata1.
    @XmlElement(name = "fssData1", required = true)
    protected List<In2st> in2st;

    /**
     * Gets the value of the in2st property.
     * 
     * <p>このメソッドによって返される実際のリスト オブジェクトへの参照を取得します。
     * これは、この JAXB 実装で使用される基になるリストから変更を行うために使用します。
     * これは get メソッドであるため、このクラスの get メソッドの呼び出しごとに新しいリストを作成することは行いません。
     * 
     * <p>たとえば、このプロパティで新しい値を設定するには、次のように実行します。
     * <pre>
     *    getIn1st2().add(newItem);
     * </pre>
     * 
     * <p>
     * オブジェクトは、次のタイプに一致します。
     * {@link In2st }
     * 
     * 
     * @return
     *     The value of the in2st property.
     */
    public List<In2st> getIn1st2() {
        // The getter name differs from the field name, but binding goes through the annotated
        // field, so that mismatch does not affect the XML.
        if (in2st == null) {
            in2st = new ArrayList<In2st>();
        }
        // The live list is returned, not a copy.
        return this.in2st;
    }

}
