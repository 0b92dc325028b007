/*
 * Starts a quick device discovery for one group and returns a JSON response carrying a timeout
 * value. The request is checked against the session's login group. The group's agent and that
 * agent's stored discoverSettings are then resolved. A discovery condition is built either from a
 * condition stored for the group or from the request's IP addresses and SNMP credentials.
 * parseIPAddresses sorts the request's address text into an IPADDRESSES holder, which
 * makeDiscoveryCondition turns into JSON sections. After the condition is sent through IotRequest
 * and an operation log is written, the same condition and settings are parsed again to derive the
 * timeout. MongoDB, JSON and DB errors are mapped to SrdmGeneralException codes.
 */
package srdm.cloud.agentManager.domain.service.discover;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.discover.StartQuickDeviceDiscoveryReqBean;
import srdm.cloud.agentManager.app.bean.discover.StartQuickDeviceDiscoveryResBean;
import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpSetting;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.DbConvUtil;
import srdm.cloud.agentManager.server.service.AgentDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.common.mib.constants.IotConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.CryptoUtil;
import srdm.common.bean.ErrorInfo;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmGeneralException;

/**
 * Discovery Task開始REST実装クラス
 */
@Service
public class StartQuickDeviceDiscoveryServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(StartQuickDeviceDiscoveryServiceImpl.class);

	/**
	 * IPAddressesクラス
	 */
	private static class IPADDRESSES {
		/**
		 * Single addresses from the request, kept exactly as entered after space trimming.
		 */
		public List<String> specifiedIP = new ArrayList<String>();
		/**
		 * Each element is a two-element array of start and end address, already checked to be in
		 * ascending or equal order.
		 */
		public List<String[]> ipRange = new ArrayList<String[]>();
		/**
		 * Broadcast addresses computed from "address/maskbits" entries; the original network
		 * address is not kept.
		 */
		public List<String> bcAddress = new ArrayList<String>();
	}

	/**
	 * Returns the response bean encoded by RestUtil; any validation failure leaves through
	 * SrdmGeneralException instead. The checks run in a fixed order: group access, agent, agent
	 * record, discoverSettings, IP text, then the IoT request. Each step needs the ID or settings
	 * found by the step before it.
	 */
	public String startQuickDeviceDiscovery(StartQuickDeviceDiscoveryReqBean reqBean) throws SrdmGeneralException {

		Long targetGroupId = reqBean.getGroupId();
		long timeoutValue = 0;

		try {

			GroupDBService gdbs = new GroupDBService();
			SessionService sessionService = new SessionService();
			IotRequest iotReq = new IotRequest();
			IPADDRESSES mIPAddresses = new IPADDRESSES();
			

			// セッションからログイングループIDを取得
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			// ログイングループIDがチェック対象グループIDを含むか
			String checkGroupId = reqBean.getGroupId().toString();
			// The request is rejected with E0050 when this check returns true, before any agent
			// lookup is made.
			if (gdbs.containsUpperSpecifiedGroupId(loginGroupId + "", checkGroupId)) {
				throw new SrdmGeneralException("E0050", "groupId", checkGroupId,"Bad LoginID");
			}
			
			// グループIDからエージェントIDを取得
			Long agentId = gdbs.getAgentId(targetGroupId);
			if (agentId == null) {
				// GroupDBから取得できない場合、グループIDが存在しないか、エラーグループIDである
				throw new SrdmGeneralException("E0009", "groupId", Long.toString(targetGroupId), "A specification agent is not an applicable group.");
			}

			AgentDBService adbs = new AgentDBService();
			String sGetResult = adbs.getAgent(agentId, targetGroupId, "managed");
			// Both a null and an empty result from the agent lookup end here with E0009.
			if (StringUtils.isEmpty(sGetResult)) {
				// agentIdに対するエージェントDBが存在しない場合は、以降の処理を終了する
				log.warn("There is no agent information. agentId=" + Long.toString(agentId));
				throw new SrdmGeneralException("E0009", "groupId", Long.toString(targetGroupId), "There is no agent information.");
			}
			
			String strDiscoverSettings = null;
			
			// A malformed agent record makes fromObject throw JSONException, which the catch below
			// maps to E0001.
			JSONObject jAgent = JSONObject.fromObject(sGetResult);
			if (jAgent.has("agent")) {
				JSONObject jsonAgent = jAgent.getJSONObject("agent");
				if (jsonAgent.has("discoverSettings")) {
					JSONObject jsonDiscoverSettings = 
								jsonAgent.getJSONObject("discoverSettings");
					strDiscoverSettings = jsonDiscoverSettings.toString();
				}
			}
			
			// This stays null if the record has no "agent" key or no "discoverSettings" inside it.
			// The settings string is needed twice: it is sent to the agent and later parsed for
			// SNMP timeouts.
			if (strDiscoverSettings == null) {
				log.warn("No discoverSettings in AgentDB: groupId=" 
						+ reqBean.getGroupId() + " agentId=" + agentId);
				throw new SrdmGeneralException("E0009", "groupId", Long.toString(targetGroupId), "There is no discoverSettings info.");
			}
				
			// when specifying IP address(es)
			StartQuickDeviceDiscoveryReqBean.DISC.IP ip = reqBean.getDiscovery().getIpAddress();
			// getBoolean treats a null flag as false. When addresses are not used, mIPAddresses
			// stays empty, so every address section of a built condition gets useFlag false.
			if (getBoolean(ip.getUseFlag())) {

				// 入力チェックエラー格納クラス
				ErrorInfoStore errorStore = new ErrorInfoStore();

				mIPAddresses = parseIPAddresses(
						ip.getIpAddresses(), 
						"ipAddress.ipAddresses", 
						errorStore);

				// Only the first stored error is reported. parseIPAddresses stops at its first
				// error anyway, so at most one is present.
				if (errorStore.hasError()) {
					ErrorInfo err = errorStore.getErrorList().get(0);
					throw new SrdmGeneralException(err.getErrorCode(), err.getErrorField(), err.getErrorValue(), err.getErrorMessage());
				}

			}

			String tmpDiscoveryCondition = makeDiscoveryCondition(reqBean, gdbs, targetGroupId, mIPAddresses);
			// Wraps the single condition into a one-element list, giving
			// [{"discoveryCondition":{...}}], which is the form sent to the agent.
			String strDiscoveryConditionList = new StringBuilder().append("[{\"discoveryCondition\":").append(tmpDiscoveryCondition).append("}]")
					.toString();
			// The ignore list comes from the group record itself, not from the agent's
			// discoverSettings read above.
			String strIgnoreIp = gdbs.getAgentGroupItem(targetGroupId, "discoverSettings.ignoreIp");
			boolean bResult = iotReq.deviceDiscoveryRequested(agentId, targetGroupId, IotConstants.SmsProperty.DiscoveryList,
					strDiscoveryConditionList, strIgnoreIp, strDiscoverSettings);
			// A false result from the IoT request is reported as E0018 before any operation log is
			// written.
			if (bResult == false) {
				throw new SrdmGeneralException("E0018", "", "", "Invalid parameter(s) or no valid conditions found.");
			}
			

			// add operation log
			String opeLogId = OpeLogDB.insert(1, 
					"Infomation", 
					reqBean.getSessionId(),
					"startDiscovery", Long.toString(targetGroupId), "normal",
					"-", "-", false, "");
			log.info("startQuickDeviceDiscovery: groupId=" + reqBean.getGroupId() + " opeLogId=[" + opeLogId+"]");

			//
			// Discovery開始要求のSnmpCredentialをもとに
			// タイムアウト値を計算
			//
			DbConvUtil dcu = new DbConvUtil();
			// The list string just sent is parsed again, so the timeout reflects the credentials
			// actually requested. For a stored condition, that means the stored credentials rather
			// than the request's.
			List<DiscoveryCondition> discoveryConditionList = 
						dcu.convDiscoveryConditionList(strDiscoveryConditionList);

			boolean b1 = false;	// if SNMPv1 is included or not
			boolean b3 = false;	// if SNMPv3 is included or not
			// Only the exact values "v1" and "v3" set a flag; any other value is ignored. The loop
			// stops early once both versions are seen.
			for (DiscoveryCondition dc : discoveryConditionList) {
				SnmpCredential sc = dc.getSnmpCredential();
				String snmp = sc.getSnmp();
				if ("v1".equals(snmp)) {
					b1 = true;
				} else if ("v3".equals(snmp)) {
					b3 = true;
				}
				
				if (b1 && b3)
					break;	// v1/v3の両方見つかったらループ終了
			}

			SnmpSetting ss = dcu.convSnmpSetting(strDiscoverSettings);
			
			// Each used version waits its timeout once per attempt, i.e. timeout × (retry + 1);
			// the result is the larger of the two. Example: v1 timeout 3000 with retry 2 gives
			// 9000, v3 timeout 5000 with retry 1 gives 10000, so the timeout is 10000. If neither
			// version appears, the timeout is 0.
			long t1 = 0;
			long t3 = 0;
			if (b1)
				t1 = ss.getV1Timeout() * (ss.getV1Retry() + 1L);
			if (b3)
				t3 = ss.getV3Timeout() * (ss.getV3Retry() + 1L);

			timeoutValue = (t1 > t3) ? t1 : t3;

			// Negative settings could yield a negative product; it is logged and clamped to 0.
			if (timeoutValue < 0) {
				log.error("Invalid timeoutValue: " 
						+ "SNMPv1 Timeout=" + ss.getV1Timeout() + " Retry=" + ss.getV1Retry() + " / "
						+ "SNMPv3 Timeout=" + ss.getV3Timeout() + " Retry=" + ss.getV3Retry());
				timeoutValue = 0;
			}

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR", me);
			// Error code 96 from the query becomes E0096. Every other code becomes E0001 carrying
			// the exception message.
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			}
			else {
				throw new SrdmGeneralException("E0001", "", "", msg);
			}

		} catch (JSONException e) {
			log.error("JSONException", e);
			throw new SrdmGeneralException("E0001", "", "", "DB Internal item ERROR");
			
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR", e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		// Reached only when no exception escaped; timeoutValue then holds the clamped maximum
		// computed above.
		StartQuickDeviceDiscoveryResBean resDto = new StartQuickDeviceDiscoveryResBean();
		resDto.setTimeout(timeoutValue);

		log.info("StartQuickDeviceDiscoveryAction End");

		return RestUtil.encodeJson(resDto);
	}

	/**
	 * DiscoveryCondition文字列作成
	 * 
	 * @param reqBean リクエスト
	 * @param gdbs GroupDBService
	 * @param groupid グループID
	 * @param mIPAddresses IPAddressesオブジェクト
	 * @return DiscoveryCondition文字列
	 * @throws IPauDBErrorException DBアクセスエラー
	 * @throws SrdmGeneralException 事前チェックエラー
	 */
	private String makeDiscoveryCondition(StartQuickDeviceDiscoveryReqBean reqBean, GroupDBService gdbs, Long groupid,
			IPADDRESSES mIPAddresses) throws IPauDBErrorException, SrdmGeneralException {

		ObjectMapper mapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);
		// With a stored condition, the request's IP addresses and SNMP credentials are not used.
		// The stored JSON string is returned almost unchanged.
		if (getBoolean(reqBean.getDiscovery().getDiscoveryCondition().getUseFlag())) {
			// get Discovery Condition ID
			String buf = gdbs.getDiscoverCondition(groupid, reqBean.getDiscovery().getDiscoveryCondition().getConditionId());
			// The lookup result containing "useFlag":null is treated as the sign that the
			// conditionId does not exist for this group.
			if (buf.contains("\"useFlag\":null")) {
				// 指定されたconditionIdをグループDBに持っていない場合
				throw new SrdmGeneralException("E0018",
						"discoveryCondition.conditionId",
						Long.toString(reqBean.getDiscovery().getDiscoveryCondition().getConditionId()),
						"Invalid conditionId");
			}
			// Textual replacement turns string flags into JSON booleans. For example,
			// "useFlag":"true" becomes "useFlag":true, so the condition has the same boolean shape
			// as a built one.
			buf = buf.replace("\"useFlag\":\"true\"", "\"useFlag\":true");
			buf = buf.replace("\"useFlag\":\"false\"", "\"useFlag\":false");
			return buf;
		}

		// Builds a condition from the parsed addresses. Each of the three address sections always
		// has its list, possibly empty, and its useFlag is true only when that list is non-empty.
		ObjectNode root = mapper.createObjectNode();
		root.put("useFlag", true);

		ObjectNode specifiedIpNode = mapper.createObjectNode();
		ArrayNode specifiedIpList = mapper.createArrayNode();
		if (mIPAddresses.specifiedIP.size() > 0) {
			// Specified IP Address(es)
			specifiedIpNode.put("useFlag", true);
			// Each address becomes {"ipAddress":{"type":"IPv4","value":addr}}.
			for (String addr : mIPAddresses.specifiedIP) {
				ObjectNode ipNode = mapper.createObjectNode();
				ObjectNode ipAddressNode = mapper.createObjectNode();
				ipAddressNode.put("type", "IPv4");
				ipAddressNode.put("value", addr);
				ipNode.set("ipAddress", ipAddressNode);
				specifiedIpList.add(ipNode);
			}
		} else {
			specifiedIpNode.put("useFlag", false);
		}
		specifiedIpNode.set("ipList", specifiedIpList);
		root.set("specifiedIp", specifiedIpNode);

		ObjectNode ipRangeNode = mapper.createObjectNode();
		ArrayNode ipRangeList = mapper.createArrayNode();
		if (mIPAddresses.ipRange.size() > 0) {
			// IP address range
			ipRangeNode.put("useFlag", true);
			// range[0] and range[1] are the start and end from parseIPAddresses, already checked
			// for order.
			for (String[] range : mIPAddresses.ipRange) {
				ObjectNode rangeNode = mapper.createObjectNode();
				ObjectNode ipRange = mapper.createObjectNode();
				ipRange.put("type", "IPv4");
				ipRange.put("startIpAddress", range[0]);
				ipRange.put("endIpAddress", range[1]);
				rangeNode.set("ipRange", ipRange);
				ipRangeList.add(rangeNode);
			}
		} else {
			ipRangeNode.put("useFlag", false);
		}
		ipRangeNode.set("ipRangeList", ipRangeList);
		root.set("ipRange", ipRangeNode);

		ObjectNode broadcastNode = mapper.createObjectNode();
		ArrayNode broadcastList = mapper.createArrayNode();
		if (mIPAddresses.bcAddress.size() > 0) {
			// Broadcast address(es)
			broadcastNode.put("useFlag", true);
			for (String addr : mIPAddresses.bcAddress) {
				ObjectNode ipNode = mapper.createObjectNode();
				ObjectNode ipAddressNode = mapper.createObjectNode();
				ipAddressNode.put("type", "IPv4");
				ipAddressNode.put("value", addr);
				ipNode.set("ipAddress", ipAddressNode);
				broadcastList.add(ipNode);
			}
		} else {
			broadcastNode.put("useFlag", false);
		}
		broadcastNode.set("ipList", broadcastList);
		root.set("broadcast", broadcastNode);

		ObjectNode localBroadcastNode = mapper.createObjectNode();
		// Local broadcast is always disabled in a built condition.
		localBroadcastNode.put("useFlag", false);
		root.set("localBroadcast", localBroadcastNode);

		ObjectNode snmpCredentialNode = mapper.createObjectNode();
		// Both credential nodes are always present; each carries its own useFlag, so a disabled
		// version is sent as {"useFlag":false}.
		snmpCredentialNode.set("snmpv1", makeSNMPv1Credential(reqBean));
		snmpCredentialNode.set("snmpv3", makeSNMPv3Credential(reqBean));
		root.set("snmpCredential", snmpCredentialNode);

		return root.toString();
	}

	/**
	 * SNMPv1の設定項目
	 * 
	 * @param reqBean リクエスト
	 * @return SNMPバージョン1設定部分
	 */
	private ObjectNode makeSNMPv1Credential(StartQuickDeviceDiscoveryReqBean reqBean) throws IPauDBErrorException {

		StartQuickDeviceDiscoveryReqBean.SnmpCredential.Snmpv1 v1 = reqBean.getSnmpCredential().getSnmpv1();

		ObjectMapper mapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);
		ObjectNode buf = mapper.createObjectNode();
		// Defaults to disabled. The later put overwrites the same key, and the community is added
		// only when v1 is enabled.
		buf.put("useFlag", false);
		if (getBoolean(v1.getUseFlag())) {
			buf.put("useFlag", true);
			buf.put("getCommunity", v1.getGetCommunity());
		}

		return buf;
	}
	
	/**
	 * SNMPv3の設定項目
	 * 
	 * @param reqBean リクエスト
	 * @return SNMPバージョン3設定部分
	 */
	private ObjectNode makeSNMPv3Credential(StartQuickDeviceDiscoveryReqBean reqBean) throws IPauDBErrorException {

		StartQuickDeviceDiscoveryReqBean.SnmpCredential.Snmpv3 v3 = reqBean.getSnmpCredential().getSnmpv3();

		ObjectMapper mapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);
		ObjectNode sb = mapper.createObjectNode();
		sb.put("useFlag", false);

		if (getBoolean(v3.getUseFlag())) {
			sb.put("useFlag", true);
			// contextName is omitted entirely when null or empty rather than sent as an empty
			// value.
			if (v3.getContextName() != null && v3.getContextName().length() > 0) {
				sb.put("contextName", v3.getContextName());
			}
			sb.put("userName", v3.getUserName());
			sb.put("securityAuthType", v3.getSecurityAuthType());
			
			String securityAuthKey;
			// A true raw flag means the key arrived in plain form and is encrypted with CryptoUtil
			// before storage. Otherwise it is passed on as given. If encryption fails, an empty
			// key is sent and the error only logged, so the request still proceeds.
			if (getBoolean(v3.getSecurityAuthRawFlag())) {
				try {
					securityAuthKey = CryptoUtil.encrypt(v3.getSecurityAuthKey());
				} catch (GeneralSecurityException e) {
					securityAuthKey = "";
					log.error("makeSNMPv3Credential: securityAuthKey encryption error.", e);
				}
			} else {
				securityAuthKey = v3.getSecurityAuthKey();
			}
			sb.put("securityAuthKey", securityAuthKey);
			
			sb.put("securityPrivType", v3.getSecurityPrivType());
			
			String securityPrivKey;
			// Same handling as the auth key: encrypt when the raw flag is set, or send an empty
			// string if encryption fails.
			if (getBoolean(v3.getSecurityPrivRawFlag())) {
				try {
					securityPrivKey = CryptoUtil.encrypt(v3.getSecurityPrivKey());
				} catch (GeneralSecurityException e) {
					securityPrivKey = "";
					log.error("makeSNMPv3Credential: securityPrivKey encryption error.", e);
				}
			} else {
				securityPrivKey = v3.getSecurityPrivKey();
			}
			sb.put("securityPrivKey", securityPrivKey);
		}

		return sb;
	}

	/**
	 * 真偽値引き渡し
	 * 
	 * @param bool 真偽値
	 * @return true 設定時は設定値を、false 未設定時は false
	 */
	private boolean getBoolean(Boolean bool) {
		// Unboxes a nullable flag, mapping null to false so absent request fields count as
		// disabled.
		return (bool != null) ? bool : false;
	}

	/**
	 * IPv4アドレス長整数値変換 (a.b.c.d  ⇒ 0xAABBCCDD)
	 * 
	 * @param ipAddress IPv4アドレス (例：192.168.33.45)
	 * @return 長整数値(int演算の結果を符号拡張した値。先頭オクテットが128以上の場合は負)
	 */
	private long convIPv4AddressToLongValue(final String ipAddress) {
		
		// Requires four dot-separated decimal parts. Fewer parts throw
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String[] addr = ipAddress.split("\\.");
		
		long value = (Integer.parseInt(addr[0]) << 24) |
					 (Integer.parseInt(addr[1]) << 16) |
					 (Integer.parseInt(addr[2]) <<  8) |
					 (Integer.parseInt(addr[3])       );
		
		return value;
	}
	
	/**
	 * 長整数値変換(0xAABBCCDD ⇒ a.b.c.d)
	 * 
	 * @param value 長整数値(下位32bitのみ使用)
	 * @return IPv4アドレス (例：192.168.33.45)
	 */
	private String convLongValueToIPv4Address(final long value) {
		
		// Each octet is shifted down and masked to 0..255, so sign-extended upper bits from the
		// int arithmetic do not affect the text.
		String address = new StringBuilder()
			.append(String.format("%d", ((value >> 24) & 0xffL)))
			.append(".")
			.append(String.format("%d", ((value >> 16) & 0xffL)))
			.append(".")
			.append(String.format("%d", ((value >>  8) & 0xffL)))
			.append(".")
			.append(String.format("%d", (value & 0xffL)))
			.toString();
		
		return address;
	}

	/**
	 * サブネットマスク(bit数) ⇒ サブネットマスク(符号付整数値)
	 * 
	 * @param maskbits サブネットマスク(bit数)
	 * @return int型上位bitから指定bit数分の1をセットした値
	 */
	private int getIPv4SubnetMaskIntValue(int maskbits) {
		// Java takes int shift counts modulo 32, so maskbits 32 shifts by 0 and gives all ones.
		// Example: maskbits 24 gives 0xFFFFFF00. The caller restricts maskbits to 1..32.
		return 0xffffffff << (32 - maskbits);
	}

	/**
	 * IPアドレスとサブネット(0.0.0.0/1 ~ 255.255.255.255/32)から ブロードキャストアドレスを計算
	 * 
	 * @param ipAddress IPv4アドレス (例：192.168.33.45)
	 * @param maskbits サブネットマスク(bit数1 ～ 32)
	 * @return ブロードキャストアドレス(例：192.168.33.255)
	 */
	private String getIPv4BroadcastAddress(final String ipAddress, final int maskbits) {
		
		long value = convIPv4AddressToLongValue(ipAddress);
		
		int subnetMask = getIPv4SubnetMaskIntValue(maskbits);
		
		value = value |           (~subnetMask);
		
		String endAddress = convLongValueToIPv4Address(value);

		return endAddress;
	}
	
	/**
	 * IPv4アドレス16進数変換 (a.b.c.d  ⇒ "00010203")
	 * 
	 * @param ipAddress IPv4アドレス (例：192.168.33.45)
	 * @return IPv4アドレス16進数 (例: c0a8212d)
	 */
	private String convIPv4AddressToHexString(final String ipAddress) {
		
		String[] addr = ipAddress.split("\\.");
		
		String hex = String.format("%02x", Integer.parseInt(addr[0])) +
					 String.format("%02x", Integer.parseInt(addr[1])) +
					 String.format("%02x", Integer.parseInt(addr[2])) +
					 String.format("%02x", Integer.parseInt(addr[3]));
		
		return hex;
	}

	/**
	 * IPアドレスセット解析(Specified IPアドレス、IPアドレスレンジ、ブロードキャストアドレスに振り分け)
	 * 
	 * IPAddress 16進数で並べてみると下の二つのように表記を変換できるはずであり、 大小関係で先頭アドレスと末尾アドレスが
	 * ひっくり返っているかを検出できるはず。 　　00010203 〜 09101112 　　00010203 〜 0910AABB
	 * 
	 * @param argIPAddresses IPアドレス
	 * @param field エラー項目名
	 * @param errorStore 入力チェックエラー格納クラス
	 * @return IPAddressesオブジェクト
	 */
	private IPADDRESSES parseIPAddresses(final String argIPAddresses, final String field, ErrorInfoStore errorStore) {

		IPADDRESSES mIPAddresses = new IPADDRESSES();

		String tmpIPAddresses = argIPAddresses.trim();
		tmpIPAddresses = tmpIPAddresses.replaceAll("[ ]*,[ ]*", ","); 
		tmpIPAddresses = tmpIPAddresses.replaceAll("[ ]*-[ ]*", "-");
		tmpIPAddresses = tmpIPAddresses.replaceAll("[ ]*/[ ]*", "/");
		
		String[] ipAddresses = tmpIPAddresses.split(",");
		
		int count = 0;
		
		for (String ipAddress : ipAddresses) {
			
			// Empty entries, such as those between doubled commas, are skipped and not counted.
			if (ipAddress.trim().length() != 0) {
				
				// Counts non-empty entries whether or not they prove valid; only a zero count
				// triggers "No valid data".
				++count;
				
				// "/" is tested before "-", so an entry containing both is handled as a broadcast
				// entry.
				if (ipAddress.contains("/")) {
					
					String[] broadcast = ipAddress.split("/");
					
					// Requires exactly one slash, so "a/b/c" splits into three parts and is
					// reported as an invalid format.
					if (broadcast.length == 2 && ValidationUtil.ipAddressValue("IPv4", broadcast[0])) {
						
						int maskbit;
						
						try {
							maskbit = Integer.parseInt(broadcast[1]);
						} catch (NumberFormatException e) {
							// A non-numeric mask becomes -1, so it falls into the Out of Range
							// error below instead of throwing.
							maskbit = -1;
						}
						
						if (maskbit >= 1 && maskbit <= 32) {
							String bcAddress = getIPv4BroadcastAddress(broadcast[0], maskbit);
							mIPAddresses.bcAddress.add(bcAddress);
						}
						else {
							errorStore.addError("E0014", field, argIPAddresses, "Out of Range. (Broadcast)");
						}
					}
					else {
						errorStore.addError("E0014", field, argIPAddresses, "Invalid Format. (Broadcast)");
					}
					
				} else if (ipAddress.contains("-")) {
					
					String[] ipRange = ipAddress.split("-");
					
					if (ipRange.length == 2 
							&& ValidationUtil.ipAddressValue("IPv4", ipRange[0])
							&& ValidationUtil.ipAddressValue("IPv4", ipRange[1])) {
						
						try {
							// Equal start and end addresses are accepted as a one-address range. A
							// reversed pair is reported as Out of Order.
							if (convIPv4AddressToHexString(ipRange[0]).compareTo(convIPv4AddressToHexString(ipRange[1])) <= 0) {
								mIPAddresses.ipRange.add(ipRange);
							}
							else {
								errorStore.addError("E0014", field, argIPAddresses, "Out of Order. (IP Range)");
							}
						} catch (ArrayIndexOutOfBoundsException|NumberFormatException e) {
							errorStore.addError("E0014", field, argIPAddresses, "Invalid Format. (IP Range)");
						}
					}
					else {
						errorStore.addError("E0014", field, argIPAddresses, "Invalid Format. (IP Range)");
					}
					
				} else {
					
					if (ValidationUtil.ipAddressValue("IPv4", ipAddress)) {
						mIPAddresses.specifiedIP.add(ipAddress);
					}
					else {
						errorStore.addError("E0014", field, argIPAddresses, "Invalid Format. (IP Address)");
					}
				}
				
				// Parsing stops at the first error. Entries accepted before it stay in the result,
				// but the caller throws, so they are not used.
				if (errorStore.hasError()) {
					break;
				}
			}
		}

		// Blank input, or input made only of commas and spaces, yields no entries. Every error
		// records the whole original input as its value, not the failing entry.
		if ( !errorStore.hasError() && count == 0 ) {
			
			errorStore.addError("E0014", field, argIPAddresses, "No valid data.");
		}

		return mIPAddresses;
	}

}
