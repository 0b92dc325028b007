package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * 台帳作成レスポンスBean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CreateDeviceReportResBean extends JsonBaseResBean {
	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = -6328590743128559472L;
	
	
	/**
	 * レスポンス コード
	 */
    private int result;

    /**
     * メール送信を行ったか否か
     */
    private boolean mailSend;
}
