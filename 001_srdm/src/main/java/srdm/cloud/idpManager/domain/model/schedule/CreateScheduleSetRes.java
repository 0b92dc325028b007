package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * スケジュールセット作成 レスポンス
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CreateScheduleSetRes implements Serializable {

	/** Serial Version UID */
	private static final long serialVersionUID = 956778650523397974L;

}
