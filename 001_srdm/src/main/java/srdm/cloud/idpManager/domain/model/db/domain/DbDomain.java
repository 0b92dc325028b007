package srdm.cloud.idpManager.domain.model.db.domain;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleSetList;

/**
 * 動画サービスドメイン
 *
 */
@Data
public class DbDomain implements Serializable {

	/** serialVersion */
	private static final long serialVersionUID = -7245061018390729882L;

	/** 動画サービスドメインID */
	private String domainId;

	/** ドメイン名 */
	private String theme;

	/** 条件 */
	private List<Filter> filterList;

	/** スケジュールセット リスト */
	private List<DbScheduleSetList> scheduleSetList;

}
