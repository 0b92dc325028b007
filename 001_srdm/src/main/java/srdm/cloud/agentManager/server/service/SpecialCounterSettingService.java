/*
 * Reads a domain's special counter flags from iPAUDomainExtensionCollection in the constructor and
 * exposes them through getters. The constructor throws IPauDBErrorException if no document matches
 * the domain ID or any step of the read fails. An instance therefore exists only after a read that
 * succeeded.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import net.sf.json.JSONObject;

import srdm.cloud.common.mib.exception.IPauDBErrorException;

public class SpecialCounterSettingService {


	/**
	 * All three flags start false and keep that value when the stored document lacks
	 * domainExtension or specialCounterSetting, or when the setting is a JSON null.
	 */
	private Boolean colorMode = false;

	private Boolean postcardAndA3over = false;
	
	private Boolean utilityCounter = false;
	
	public SpecialCounterSettingService(String domainId) throws IPauDBErrorException {
		readSpecialCounterSetting(domainId);
	}
	
	/**
	 * DBから特殊カウンタカウント設定を読み出す
	 * @param domainId ドメインID
	 * メンバ変数に結果を格納
	 */
	private void readSpecialCounterSetting(String domainId) throws IPauDBErrorException {
		
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			// The projection drops _id and returns only domainExtension.specialCounterSetting of
			// the matching document.
			DBDocument projectionFields = new DBDocument("_id", 0).append("domainExtension.specialCounterSetting",1);

			DBDocument searchConditon = new DBDocument();
			searchConditon.append("domainExtension.domainId", domainId);
			DBDocument sortFields = new DBDocument();
			List<String> resultList = dbRequest.readFromDB("iPAUDomainExtensionCollection",
					0, 0, searchConditon, projectionFields, sortFields);

			// 結果の第一要素をJSONObjectに変換
			if (resultList.size() > 0) {
				JSONObject resultJso = JSONObject.fromObject(resultList.get(0));
				if (resultJso.isNullObject() == false && resultJso.has("domainExtension")) {
					JSONObject domainExtJso = resultJso.getJSONObject("domainExtension");
					if (domainExtJso.isNullObject() == false && domainExtJso.has("specialCounterSetting")) {
						JSONObject spclcontJso = domainExtJso.getJSONObject("specialCounterSetting");
						// getBoolean throws when colorMode, postcardAndA3over or utility is
						// missing or not readable as a boolean. The catch below turns that into
						// IPauDBErrorException, so construction fails.
						if (spclcontJso.isNullObject() == false) {

							// DBの情報をメンバ変数に格納
							colorMode = spclcontJso.getBoolean("colorMode");
							postcardAndA3over = spclcontJso.getBoolean("postcardAndA3over");
							utilityCounter = spclcontJso.getBoolean("utility");
						}
					}
				}
			} else {
				// This exception is also caught below and rethrown with the same message.
				throw new IPauDBErrorException("SpecialCounterSetting not found.");
			}

		} catch (Exception  e) {
			// The new exception gets the message and the cause of the caught exception, not the
			// caught exception itself.
			throw new IPauDBErrorException(e.getMessage(), e.getCause());
		}
		
	}

	/**
	 * カラーカウント設定のゲッター
	 * @return カラーカウント設定
	 */
	public Boolean getColorMode() {
		return colorMode;
	}

	/**
	 * 官製はがき・A3以上カウント設定のゲッター
	 * @return 官製はがき・A3以上カウント設定
	 */
	public Boolean getPostcardAndA3over() {
		return postcardAndA3over;
	}

	/**
	 * ユーティリティカウント設定のゲッター
	 * @return ユーティリティカウント設定
	 */
	public Boolean getUtility() {
		return utilityCounter;
	}
		
}
