/*
 * Response bean for the security level handling. For one group it carries a series of Boolean
 * on/off flags, covering port, filter, SSL, IPsec, IEEE 802.1X, auto reset and several print and
 * log functions, plus a list of SecurityLevel entries. Lombok @Data generates the accessors,
 * equals, hashCode and toString. The wrapper Booleans can stay null when they are not set. The
 * list starts as an empty ArrayList, so it is null only if someone assigns null to it.
 */
package srdm.cloud.tcoManager.app.bean.security;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * セキュリティ合わせ機能のHandleSecurityLevel のレスポンスBeanクラス
 */
@Data
public class HandleSecurityLevelResBean extends JsonBaseResBean {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -509741599445059084L;

	/**
	 * グループID
	 */
	private Long groupId;

	/**
	 * ポート
	 */
	private Boolean portEnableFlag;

	/**
	 * フィルタ
	 */
	private Boolean filterEnableFlag;

	/**
	 * SSL
	 */
	private Boolean sslEnableFlag;

	/**
	 * IPsec
	 */
	private Boolean ipsecEnableFlag;

	/**
	 * IEEE 802.1X
	 */
	private Boolean ieee8021xEnableFlag;

	/**
	 * 自動リセット
	 */
	private Boolean autoResetEnableFlag;

	/**
	 * システム/ネットワークの設定変更
	 */
	private Boolean securityControlEnableFlag;

	/**
	 * ドットの印字制限
	 */
	private Boolean hiddenPatternPrintEnableFlag;

	/**
	 * 不可視トラッキング情報印字機能
	 */
	private Boolean trackingInfoPrintEnableFlag;

	/**
	 * 監査ログのダウンロード
	 */
	private Boolean auditLogEnableFlag;

	/**
	 * セキュリティレベル一覧
	 */
	private List<SecurityLevel> securityLevelList = new ArrayList<SecurityLevel>();
}
