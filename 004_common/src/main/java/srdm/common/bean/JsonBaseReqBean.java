package srdm.common.bean;

import lombok.Data;

/**
 * Jsonリクエスト情報を保持するBean
 */
@Data
public class JsonBaseReqBean extends BaseBean {
	// シリアルバージョンUID
	private static final long serialVersionUID = 1L;

}
