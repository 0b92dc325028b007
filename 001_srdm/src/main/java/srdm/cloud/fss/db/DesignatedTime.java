/*
 * Serializable hour and minute pair; both are boxed Longs, so either may be null.
 */
package srdm.cloud.fss.db;

import java.io.Serializable;

public class DesignatedTime implements Serializable {

	private static final long serialVersionUID = 4752063369399483680L;
	public Long hour;					// 定期データ取得の時間
	public Long minute;					// 定期データ取得の分
}
