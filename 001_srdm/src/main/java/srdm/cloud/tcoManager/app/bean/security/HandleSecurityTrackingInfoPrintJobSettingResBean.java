/*
 * Response bean that returns a group's per-job tracking-info flags. Its fields mirror the request
 * bean except execKind and sessionId. It has no validation, and each Boolean stays null unless
 * set.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * 追跡情報付加設定の変更更新します。
 *
 */
@Data
@EqualsAndHashCode(callSuper=false)
public class HandleSecurityTrackingInfoPrintJobSettingResBean extends JsonBaseResBean{

	/**
	 * Java serialization matches this value against stored streams.
	 */
	private static final long serialVersionUID = -6111238102840685957L;

	/**
	 * グループID
	 */
	private Long groupId;

    /** コピー機能付加設定 */
    private Boolean copy;

    /** プリント機能付加設定 */
    private Boolean print;

    /** 文章分類機能付加設定 */
    private Boolean documentFiling;

    /** ファックス受信機能付加設定 */
    private Boolean faxReceive;

    /** リスト印刷機能付加設定 */
    private Boolean listPrint;

    /** インターネットファックス付加設定 */
    private Boolean internetFaxReceive;

}
