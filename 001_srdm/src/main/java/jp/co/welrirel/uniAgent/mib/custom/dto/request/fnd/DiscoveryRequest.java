package jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.personalityModule.DiscoverySetting;

import lombok.Data;

/**
 * 機器探索リクエスト
 *
 */
@Data
public class DiscoveryRequest implements Serializable {

	/** シリアルバージョンID */
	private static final long serialVersionUID = 2221639729792096691L;
	/** 対象SMSプロファイル名の配列 */
	private List<String> targetSmsProperties = new ArrayList<>();

	// 機器探索条件リスト
	private List<DiscoverySetting> discoverSettingList = new ArrayList<>();
	// 機器探索対象除外アドレス一覧
	private List<String> ignoreList = new ArrayList<>();
}
