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
 *         &lt;element ref="{}e"/>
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
    "in2nd"
})
@XmlRootElement(name = "fssData2")
public class In1nd {

    // Each e child under fssData2 is read as an In2nd.
    @XmlElement(name = "e", required = true)
    protected List<In2nd> in2nd;

    /**
     * Gets the value of the in2nd property.
     * 
     * <p>このメソッドによって返される実際のリスト オブジェクトへの参照を取得します。
     * これは、この JAXB 実装で使用される基になるリストから変更を行うために使用します。
     * これは get メソッドであるため、このクラスの get メソッドの呼び出しごとに新しいリストを作成することは行いません。
     * 
     * <p>たとえば、このプロパティで新しい値を設定するには、次のように実行します。
     * <pre>
     *    getIn2nd().add(newItem);
     * </pre>
     * 
     * <p>
     * オブジェクトは、次のタイプに一致します。
     * {@link In2nd }
     * 
     * 
     * @return
     *     The value of the in2nd property.
     */
    public List<In2nd> getIn2nd() {
        // Callers get an empty list, not null, when no e children are present.
        if (in2nd == null) {
            in2nd = new ArrayList<In2nd>();
        }
        return this.in2nd;
    }

}
