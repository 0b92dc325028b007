/*
 * Carries the group id whose schedule list is requested.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.Data;

/**
 * グループスケジュール一覧取得
 */
@Data
public class GetScheduleListReq implements Serializable {

	private static final long serialVersionUID = 7752471119565857857L;

	private String groupId;
}
