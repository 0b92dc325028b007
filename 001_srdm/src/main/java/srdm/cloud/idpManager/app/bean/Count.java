/*
 * Tally of succeeded and failed items, both counters starting at zero rather than null.
 */
package srdm.cloud.idpManager.app.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 処理結果の件数
 */
@Data
public class Count implements Serializable {

	private static final long serialVersionUID = 2647377698969414303L;

	/** 成功数 */
	private Integer success = 0;

	/** 失敗数 */
	private Integer failed = 0;
}
