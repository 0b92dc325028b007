/*
 * Holds one device-status request with a schedule name, device identifier, profile names,
 * destination address, nested SNMP credentials, and retry and timeout counts. Bean Validation
 * rejects empty strings or lists, a missing credential (whose own constraints @Valid also checks)
 * and negative counts.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.request.dev;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpCredential;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

/**
 * 機器ステータスリクエスト用のDto
 *
 */
@Data
public class DeviceStatusRequest implements Serializable {

	/** シリアルバージョンID */
	private static final long serialVersionUID = 7438068413833237656L;
	/** ノードプロファイル情報の更新を行う イベントスケジュール名 */
	@NotEmpty
	private String scheduleName;
	/** 対象機器のMNSN */
	@NotEmpty
	private String mnsn;
	/** 対象SMSプロファイル名の配列 */
	@NotEmpty
	private List<String> targetSmsProperties = new ArrayList<>();

	/** 送信先機器のIPアドレス */
	@NotEmpty
	private String targetAddress;

	/** SNMPアクセスに必要な各種設定値 */
	@NotNull
	@Valid
	private ReqSnmpCredential snmpCredential;

	/** SNMPリトライ回数 */
	@Range(min = 0L, max = Long.MAX_VALUE)
	private long retry;
	/** SNMPタイムアウト時間 */
	@Range(min = 0L, max = Long.MAX_VALUE)
	private long timeout;
	/**
	 * Unlike the other fields, this one has no constraint, so validation accepts a null or empty
	 * value.
	 */
	private String familyId;

}
