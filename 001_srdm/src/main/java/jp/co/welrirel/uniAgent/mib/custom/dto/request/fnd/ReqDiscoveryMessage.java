package jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpSetting;

import lombok.Data;

/**
 * 機器探索のリクエストDTO
 *
 */
@Data
public class ReqDiscoveryMessage implements Serializable {

	/** シリアルバージョンID */
	private static final long serialVersionUID = -8002282784674930886L;
	/** 対象SMSプロファイル名の配列 */
	@NotEmpty
	private List<String> targetSmsProperties = new ArrayList<>();

	/** 探索条件（複数指定可能） */
	@NotEmpty
	private List<@Valid @NotNull ReqDiscoveryConditionList> discoveryConditionList = new ArrayList<>();

	/** 機器探索対象除外アドレス一覧 */
	private List<String> ignoreList = new ArrayList<>();

	/** SNMPのリトライやタイムアウトの設定値 */
	@NotNull
	@Valid
	private ReqSnmpSetting snmpSetting = new ReqSnmpSetting();
}
