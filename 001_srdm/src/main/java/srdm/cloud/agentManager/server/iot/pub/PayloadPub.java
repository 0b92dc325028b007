/*
 * Builds the JSON payload strings for MQTT publish messages. Each make method wraps its arguments
 * in a DTO and serializes that DTO with the instance's indenting ObjectMapper. If serialization
 * throws JsonProcessingException or a NullPointerException is raised, the method logs its
 * arguments and returns null, so callers must check for null before publishing. Methods whose
 * arguments carry SNMP credentials first decrypt the auth and priv keys in place through
 * CryptoUtil, so the caller's objects hold the decrypted keys after the call.
 */
package srdm.cloud.agentManager.server.iot.pub;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.security.GeneralSecurityException;
import java.util.List;

import lombok.ToString;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.iot.common.DeviceType;
import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;
import srdm.cloud.agentManager.app.bean.iot.common.GlobalDeviceItem;
import srdm.cloud.agentManager.app.bean.iot.common.ScheduleInitItem;
import srdm.cloud.agentManager.app.bean.iot.common.ScheduleSetupItem;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpSetting;
import srdm.cloud.agentManager.app.bean.iot.common.TargetDevice;
import srdm.cloud.agentManager.app.bean.iot.pub.PubDeviceDiscoveryDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubDeviceTypeAddDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubDeviceTypeDelDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubScheduleAddDeviceDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubScheduleDelDeviceDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubScheduleInitDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubScheduleSetupDiscoverConditionDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubScheduleSetupDiscoverSettingDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubScheduleSetupDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubScheduleSetupScheduleDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubSetupPolicyDto;
import srdm.cloud.agentManager.app.bean.iot.pub.PubStatusUpdateDto;
import srdm.common.CryptoUtil;

/**
 * MQTTにpublishする際のペイロードJSON文字列を生成するクラス.
 *
 */
@ToString
public class PayloadPub {
	private static final Logger log = Logger.getLogger(PayloadPub.class);
	
	/**
	 * Each instance gets its own mapper, set in the initializer below to indent its output, so
	 * every payload is multi-line JSON.
	 */
	private ObjectMapper mMapper = new ObjectMapper();
	{
		mMapper.enable(SerializationFeature.INDENT_OUTPUT);
	}
	
	/**
	 * MQTTをpublishする際の、Virtualエージェント作成JSON生成.
	 * @param globalDeviceList Virtualエージェントに対して設定するオブジェクトのリスト
	 * @return ペイロードJSON文字列
	 */
	public String makeCreateVirtualAgent(List<GlobalDeviceItem> globalDeviceList) {
		try {
			// The "pcy" literal is the first DTO argument. makeRemoveVirtualAgent builds the same
			// DTO with "remove", so the two payloads differ only in that value.
			PubSetupPolicyDto payload = new PubSetupPolicyDto("pcy", globalDeviceList);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeCreateVirtualAgent(): globalDeviceList=" + globalDeviceList, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、Virtualエージェント削除JSON生成.
	 * @param globalDeviceList Virtualエージェントで使用していたオブジェクトのリスト
	 * @return ペイロードJSON文字列
	 */
	public String makeRemoveVirtualAgent(List<GlobalDeviceItem> globalDeviceList) {
		try {
			PubSetupPolicyDto payload = new PubSetupPolicyDto("remove", globalDeviceList);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeRemoveVirtualAgent(): globalDeviceList=" + globalDeviceList, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、 スケジュール初期化JSON生成.
	 *
	 * @param scheduleList スケジュール一覧
	 * @param discoveryConditionList 探索条件一覧
	 * @param ignoreList 無視対象一覧
	 * @param targetDeviceList データ取得対象となるデバイスの一覧リスト
	 * @param snmpSetting SNMP設定
	 * @param deviceTypeList 非標準デバイス対象定義一覧
	 * @return ペイロードJSON文字列
	 */
	public String makeScheduleInit(List<ScheduleInitItem> scheduleList,
									List<DiscoveryCondition> discoveryConditionList,
									List<String> ignoreList,
									List<TargetDevice> targetDeviceList,
									SnmpSetting snmpSetting,
									List<DeviceType> deviceTypeList) {
		try {
			// Decryption runs before the DTO is built. dcl and tdl are the caller's own lists,
			// with their credential keys replaced in place.
			List<DiscoveryCondition> dcl = getDecryptedDiscoveryConditionList(discoveryConditionList);
			List<TargetDevice> tdl = getDecryptedTargetDeviceList(targetDeviceList);			
			PubScheduleInitDto payload = new PubScheduleInitDto(scheduleList, dcl, ignoreList, tdl, snmpSetting, deviceTypeList);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeScheduleInit(): schedueList=" + scheduleList + " discoveryConditionList=" + discoveryConditionList + " ignoreList=" + ignoreList + " targetDeviceList=" + targetDeviceList + " snmpSetting=" + snmpSetting + " deviceTypeList=" + deviceTypeList, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、 スケジュール追加・更新JSON生成.
	 *
	 * @param scheduleList スケジュール一覧
	 * @param discoveryConditionList 探索条件一覧
	 * @param ignoreList 無視対象一覧
	 * @param snmpSetting SNMP設定
	 * @return ペイロードJSON文字列
	 */
	public String makeScheduleSetup(List<ScheduleSetupItem> scheduleList,
									List<DiscoveryCondition> discoveryConditionList,
									List<String> ignoreList,
									SnmpSetting snmpSetting) {
		try {
			List<DiscoveryCondition> dcl = getDecryptedDiscoveryConditionList(discoveryConditionList);
			// This payload has no target devices, so only the discovery-condition credentials are
			// decrypted.
			PubScheduleSetupDto payload = new PubScheduleSetupDto(scheduleList, dcl, ignoreList, snmpSetting);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeScheduleSetup(): schedueList=" + scheduleList + " discoveryConditionList=" + discoveryConditionList + " ignoreList=" + ignoreList + " snmpSetting=" + snmpSetting, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、 スケジュール追加・更新JSON生成(schedule配信)
	 *
	 * @param scheduleList スケジュール一覧
	 * @return ペイロードJSON文字列
	 */
	public String makeScheduleSetupSchedule(List<ScheduleSetupItem> scheduleList) {
		try {
			// This payload carries only the schedules, so nothing is decrypted.
			PubScheduleSetupScheduleDto payload = new PubScheduleSetupScheduleDto(scheduleList);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeScheduleSetupSchedule(): schedueList=" + scheduleList, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、 スケジュール追加・更新JSON生成(discoverCondition配信)
	 *
	 * @param discoveryConditionList 探索条件一覧
	 * @param ignoreList 無視対象一覧
	 * @return ペイロードJSON文字列
	 */
	public String makeScheduleSetupDiscoverCondition(List<DiscoveryCondition> discoveryConditionList,
									List<String> ignoreList) {
		try {
			// The ignore list is passed through unchanged; only the credentials inside the
			// discovery conditions are decrypted.
			List<DiscoveryCondition> dcl = getDecryptedDiscoveryConditionList(discoveryConditionList);
			PubScheduleSetupDiscoverConditionDto payload = new PubScheduleSetupDiscoverConditionDto(dcl, ignoreList);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeScheduleSetup(): discoveryConditionList=" + discoveryConditionList + " ignoreList=" + ignoreList, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、 スケジュール追加・更新JSON生成(discoverSetting配信)
	 *
	 * @param discoveryConditionList 探索条件一覧
	 * @param ignoreList 無視対象一覧
	 * @param snmpSetting SNMP設定
	 * @return ペイロードJSON文字列
	 */
	public String makeScheduleSetupDiscoverSetting(List<DiscoveryCondition> discoveryConditionList,
									List<String> ignoreList,
									SnmpSetting snmpSetting) {
		try {
			// Same decryption as makeScheduleSetup, without the schedule list.
			List<DiscoveryCondition> dcl = getDecryptedDiscoveryConditionList(discoveryConditionList);
			PubScheduleSetupDiscoverSettingDto payload = new PubScheduleSetupDiscoverSettingDto(dcl, ignoreList, snmpSetting);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeScheduleSetup(): discoveryConditionList=" + discoveryConditionList + " ignoreList=" + ignoreList + " snmpSetting=" + snmpSetting, e);
			return null;
		}
	}


	/**
	 * MQTTをpublishする際の、 「機器追加」JSON生成.
	 *
	 * @param type 追加種別
	 * @param targetDeviceList データ取得対象となるデバイスの一覧リスト
	 * @return ペイロードJSON文字列
	 */
	public String makeScheduleAddDevice(String type, List<TargetDevice> targetDeviceList) {
		try {
			// Each target device's credential is decrypted in place before serialization. The type
			// string is passed through unchanged.
			List<TargetDevice> tdl = getDecryptedTargetDeviceList(targetDeviceList);			
			PubScheduleAddDeviceDto payload = new PubScheduleAddDeviceDto(type, tdl);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeScheduleAddDevice(): type=" + type + " targetDeviceList=" + targetDeviceList, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、 「機器削除」JSON生成.
	 *
	 * @param listMnsn 削除対象機器のMnsnリスト
	 * @return ペイロードJSON文字列
	 */
	public String makeScheduleDelDevice(List<String> listMnsn) {
		try {
			// Only device identifiers are sent, so nothing is decrypted.
			PubScheduleDelDeviceDto payload = new PubScheduleDelDeviceDto(listMnsn);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeScheduleDelDevice(): listMnsn=" + listMnsn, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、 「デバイス種別追加」JSON生成.
	 *
	 * @param type 追加種別
	 * @param deviceTypeList 非標準デバイス対象定義一覧
	 * @return ペイロードJSON文字列
	 */
	public String makeDeviceTypeAdd(String type, List<DeviceType> deviceTypeList) {
		try {
			// DeviceType objects are serialized as they are, with no decryption step.
			PubDeviceTypeAddDto payload = new PubDeviceTypeAddDto(type, deviceTypeList);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeDeviceTypeAdd(): type=" + type + " deviceTypeList=" + deviceTypeList, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、 「デバイス種別削除」JSON生成.
	 *
	 * @param deviceTypeIdList 削除対象のデバイス種別IDリスト
	 * @return ペイロードJSON文字列
	 */
	public String makeDeviceTypeDel(List<String> deviceTypeIdList) {
		try {
			// Only the IDs to delete are sent, and they are serialized as given.
			PubDeviceTypeDelDto payload = new PubDeviceTypeDelDto(deviceTypeIdList);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeDeviceTypeDel(): deviceTypeIdList=" + deviceTypeIdList, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、新規機器発見実行JSON生成.
	 *
	 * @param targetSmsProperties 対象の「SMSプロパティ」リスト
	 * @param discoveryConditionList 探索条件一覧
	 * @param ignoreList 無視対象一覧
	 * @param snmpSetting SNMP設定
	 * @return ペイロードJSON文字列
	 */
	public String makeDeviceDiscovery(List<String> targetSmsProperties,
									List<DiscoveryCondition> discoveryConditionList,
									List<String> ignoreList,
									SnmpSetting snmpSetting) {
		try {
			// Discovery-condition credentials are decrypted in place. The target property list,
			// ignore list and SNMP setting pass through unchanged.
			List<DiscoveryCondition> dcl = getDecryptedDiscoveryConditionList(discoveryConditionList);
			PubDeviceDiscoveryDto payload = new PubDeviceDiscoveryDto(targetSmsProperties, dcl, ignoreList, snmpSetting);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeDeviceDiscovery(): targetSmsProperties=" + targetSmsProperties, e);
			return null;
		}
	}

	/**
	 * MQTTをpublishする際の、 ステータス更新JSON生成.
	 *
	 * @param scheduleName 実行対象となるschedule.name
	 * @param targetSmsProperties 対象の「SMSプロパティ」リスト
	 * @param mnsn 対象機器のmnsn
	 * @param targetAddress 対象機器のtargetAddress
	 * @param familyId 対象機器のfamilyId
	 * @param snmpCredential SNMPアクセスするクレデンシャル情報
	 * @param snmpTimeout SNMPタイムアウト
	 * @param snmpRetry SNMPリトライ回数
	 * @return ペイロードJSON文字列
	 */
	public String makeStatusUpdate(String scheduleName,
									List<String> targetSmsProperties,
									String mnsn,
									String targetAddress,
									String familyId,
									SnmpCredential snmpCredential,
									long snmpTimeout,
									long snmpRetry) {
		try {
			// Only this one credential is decrypted. The timeout and retry values are copied into
			// the DTO as given.
			SnmpCredential sc = getDecryptedSnmpCredential(snmpCredential);
			PubStatusUpdateDto payload = new PubStatusUpdateDto(scheduleName, targetSmsProperties, mnsn, targetAddress, familyId, sc, snmpTimeout, snmpRetry);
			return mMapper.writeValueAsString(payload);
		} catch (JsonProcessingException | NullPointerException e) {
			log.error("makeStatusUpdate(): scheduleName=" + scheduleName + " mnsn=" + mnsn + " targetAddress=" + targetAddress, e);
			return null;
		}
	}

	/**
	 * Decrypts the credential of each non-null device in place and returns the same list object. A
	 * null list is returned as null.
	 */
	private List<TargetDevice> getDecryptedTargetDeviceList(List<TargetDevice> targetDeviceList) {
		if (targetDeviceList != null) {
			for (TargetDevice td : targetDeviceList) {
				if (td != null) {
					td.setSnmpCredential(getDecryptedSnmpCredential(td.getSnmpCredential()));
				}
			}
		}
		return targetDeviceList;
	}

	/**
	 * Same in-place pass as for target devices, applied to discovery conditions. Null elements are
	 * skipped.
	 */
	private List<DiscoveryCondition> getDecryptedDiscoveryConditionList(List<DiscoveryCondition> discoveryConditionList) {
		if (discoveryConditionList != null) {
			for (DiscoveryCondition dc : discoveryConditionList) {
				if (dc != null) {
					dc.setSnmpCredential(getDecryptedSnmpCredential(dc.getSnmpCredential()));
				}
			}
		}
		return discoveryConditionList;
	}

	/**
	 * Replaces both keys with their decrypted values on the same object. A null credential is
	 * returned as null.
	 */
	private SnmpCredential getDecryptedSnmpCredential(SnmpCredential snmpCredential) {
		if (snmpCredential != null) {
			snmpCredential.setSecurityAuthKey(decryptor(snmpCredential.getSecurityAuthKey()));
			snmpCredential.setSecurityPrivKey(decryptor(snmpCredential.getSecurityPrivKey()));
		}
		return snmpCredential;
	}

	/**
	 * Returns null or "" unchanged. If CryptoUtil throws GeneralSecurityException, the input
	 * string is returned as it was, because dec starts as enc, and the payload then carries that
	 * input.
	 */
	private String decryptor(String enc) {
		String dec = enc;
		if (enc != null && enc.length() > 0) {
			try {
				dec = CryptoUtil.decrypt(enc);
			} catch (GeneralSecurityException e) {
				log.error("decryptor: decryption error.", e);
			}
		}
		return dec;
	}

}
