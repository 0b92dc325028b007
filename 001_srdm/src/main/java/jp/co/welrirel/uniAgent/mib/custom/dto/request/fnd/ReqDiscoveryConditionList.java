package jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.Valid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpCredential;

import lombok.Data;

/**
 * 探索条件リクエストリスト
 *
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReqDiscoveryConditionList implements Serializable {

	/** シリアルバージョンID */
	private static final long serialVersionUID = 3735931126267689568L;
	/** 指定する対象機器 */
	private List<String> specifiedTarget = new ArrayList<>();

	/** IPアドレス範囲の指定 */
	private List<@Valid ReqIpAddrRangeCond> ipRangeList = new ArrayList<>();

	/** ローカルブロードキャストを実行する（true） */
	private Boolean localBroadcast = false;

	/** ブロードキャストするIPアドレス */
	private List<String> broadcastIpList = new ArrayList<>();

	/** SNMPアクセスに必要な各種設定値 */
	@Valid
	private ReqSnmpCredential snmpCredential;
}
