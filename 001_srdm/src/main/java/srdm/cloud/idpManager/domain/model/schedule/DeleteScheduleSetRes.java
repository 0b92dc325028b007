package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * スケジュールセット削除 レスポンス
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class DeleteScheduleSetRes implements Serializable {

	/** Serial Version UID */
	private static final long serialVersionUID = -7266968846917076522L;

}
