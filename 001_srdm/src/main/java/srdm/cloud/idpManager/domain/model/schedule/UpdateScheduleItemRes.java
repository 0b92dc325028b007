/*
 * Empty serializable response bean with no fields; @Data supplies only equals, hashCode and
 * toString.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.Data;

//スケジュール項目更新レスポンス
@Data
public class UpdateScheduleItemRes implements Serializable {
	
	private static final long serialVersionUID = 6473953494172347455L;

}
