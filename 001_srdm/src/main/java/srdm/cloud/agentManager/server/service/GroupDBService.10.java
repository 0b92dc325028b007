package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverConditionReqBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.common.CryptoUtil;

public class GroupDBService {

	private static final Logger log = Logger.getLogger(GroupDBService.class);

	public String getDiscoverConditionList(Long agentGroupId) throws IPauDBErrorException {
		String sRet = "";

		StringBuilder discoveryConditionBuiler = new StringBuilder();

		DBDocument projectionFields = new DBDocument();

		projectionFields.append("_id", 0).append("organizationInfo.agentGroupInfo.discoveryConditionList", 1);

		List<DBDocument> conditionList = new ArrayList<DBDocument>();

		// The groupId is stored as a string, so the numeric id is converted before matching.
		DBDocument groupIdCondition = new DBDocument("group.groupId",
				(Long.toString(agentGroupId.longValue())));

		DBDocument groupAttributeCondition = new DBDocument("group.attribute",
				"managed");
		DBDocument groupTypeCondition = new DBDocument("group.groupType",
				"normal");

		conditionList.add(groupIdCondition);
		conditionList.add(groupAttributeCondition);
		conditionList.add(groupTypeCondition);

		DBDocument searchFields = new DBDocument("$and", conditionList);

		DBDocument sortFields = new DBDocument();

		DBOperations req = (DBOperations) new DBOperationsImpl();

		// A skip and limit of 0 are passed through to readFromDB unchanged.
		int skip = 0;
		int limit = 0;

		List<String> resultList = req.readFromDB("iPAUGroupCollection", skip,
				limit, searchFields, projectionFields, sortFields);

		// Only the first matching group is used; with no match the method returns an empty string.
		if (resultList.size() > 0) {
			String result = resultList.get(0);

			DBDocument root = DBDocument.parse(result);

			if (root.containsKey("organizationInfo")) {
				DBDocument organizationInfo = (DBDocument) root
						.get("organizationInfo");

				if (organizationInfo.containsKey("agentGroupInfo")) {
					DBDocument agentGroupInfo = (DBDocument) organizationInfo
							.get("agentGroupInfo");

					if (agentGroupInfo.containsKey("discoveryConditionList")) {
						DBDocument discoveryConditionList = (DBDocument) agentGroupInfo
								.get("discoveryConditionList");

						// Each level is checked before it is read, so a group lacking any part of
						// the path yields an empty string rather than an exception.
						if (discoveryConditionList.containsKey("e")) {
							List<DBDocument> eList = (List<DBDocument>) discoveryConditionList
									.get("e");

							// Appending the list uses its toString form, so the result is the text
							// of the element list, not a parsed structure.
							discoveryConditionBuiler.append(eList);

						}
					}
				}
			}
		}

		sRet = "" + discoveryConditionBuiler.toString();

		return sRet;
	}

	public Long setDiscoverCondition(SetDiscoverConditionReqBean reqDto)
			throws IPauDBErrorException {
		Long conditionId = null;

		try {
			DBDocument groupIdCondition = new DBDocument("group.groupId",
					(Long.toString(reqDto.getGroupId().longValue())));
			DBDocument groupTypeCondition = new DBDocument("group.groupType",
					"normal");
			DBDocument groupAttribCondition = new DBDocument("group.attribute",
					"managed");

			DBDocument conditionIDObj = null;

			List<DBDocument> conditionList = null;

			conditionId = reqDto.getConditionId();

			DBDocument discoveryCondition = new DBDocument();

			if ("ADD".equals(reqDto.getMode())) {
				String groupID = Long.toString(reqDto.getGroupId().longValue());
				String groupType = "normal";
				String groupAttr = "managed";

				conditionList = new ArrayList<DBDocument>();

				conditionList.add(groupIdCondition);
				conditionList.add(groupTypeCondition);
				conditionList.add(groupAttribCondition);

				DBDocument conditionField = new DBDocument("$and",
						conditionList);

				// The new conditionId comes from the group's sequence counter named
				// "discoveryConditionIdMax", not from the current list, so ids are drawn from that
				// counter.
				conditionId = getGroupSeqNumber(groupID, groupType, groupAttr,
						"discoveryConditionIdMax");
				// The new condition goes to the end of the priority order: if the largest stored
				// priority is 4, it gets 5. The maximum is parsed as a long, so a non-numeric
				// result throws and ends up in the catch below.
				long lPriority = Long.parseLong(getAgentGroupMaxId(
						conditionField,
						"discoveryConditionList.e.discoveryCondition.priority"));
				lPriority++;

				// Ids and priorities are stored as decimal strings, matching the string comparison
				// used when conditions are later looked up by conditionId.
				discoveryCondition.append("conditionId",
						(Long.toString(conditionId.longValue())));
				discoveryCondition.append("name", reqDto.getName().trim());
				discoveryCondition.append("explanation", reqDto.getExplanation().trim());
				discoveryCondition.append("useFlag", Boolean.valueOf(true));
				discoveryCondition.append("priority", (Long.toString(lPriority)));

				discoveryCondition.append("specifiedIp",
						makeDiscoverConditionSpecifiedIp(reqDto));
				discoveryCondition.append("ipRange",
						makeDiscoverConditionIpRange(reqDto));
				discoveryCondition.append("broadcast",
						makeDiscoverConditionBroadcast(reqDto));
				discoveryCondition.append("localBroadcast",
						makeDiscoverConditionLocalBroadcast(reqDto));
				discoveryCondition.append(
						"snmpCredential",
						new DBDocument().append("snmpv1",
								makeDiscoverConditionSNMPv1Credential(reqDto))
								.append("snmpv3",
										makeDiscoverConditionSNMPv3Credential(reqDto)));

				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

				DBDocument updateFieldsObj = new DBDocument();

				// $push appends to the "e" array. The list is kept as an object holding the array
				// under "e", which is the shape the readers in this class expect.
				updateFieldsObj
						.put("organizationInfo.agentGroupInfo.discoveryConditionList.e",
								new DBDocument("discoveryCondition",
										discoveryCondition));

				DBDocument pushQueryObj = new DBDocument();
				pushQueryObj.append("$push", updateFieldsObj);

				collectionsMap.put("iPAUGroupCollection", pushQueryObj);

				DBOperations req = (DBOperations) new DBOperationsImpl();

				// The update is issued against the same managed/normal group filter used to
				// compute the id and priority.
				int updateRes = req.updateDB(conditionField, collectionsMap,
						false, false);

				log.info("setDiscoverCondition(): updateRes for useFlag=["
						+ updateRes + "]");
			} else {
				conditionIDObj = new DBDocument(
						"organizationInfo.agentGroupInfo.discoveryConditionList.e",
						new DBDocument("$elemMatch",
								new DBDocument("discoveryCondition.conditionId",
										conditionId.toString())));

				conditionList = new ArrayList<DBDocument>();

				conditionList.add(groupIdCondition);
				conditionList.add(groupTypeCondition);
				conditionList.add(groupAttribCondition);
				conditionList.add(conditionIDObj);

				// Returns null without writing when the group does not hold an item with this
				// conditionId, so callers can tell a missing target from a stored one.
				if (!checkAgentGroupItem(reqDto.getGroupId(), conditionId,
						"conditionId")) {
					return null;
				}
			}

			DBDocument updateFieldsObj = new DBDocument();

			// Only the literal mode "UPDATE" writes in this branch; any other mode that is not
			// "ADD" passes the existence check and returns conditionId without changing anything.
			if ("UPDATE".equals(reqDto.getMode())) {
				String discoveryConditionListEPath = "organizationInfo.agentGroupInfo.discoveryConditionList.e.";
				DBDocument conditionField = new DBDocument("$and", conditionList);

				// Use the positional operator to address the matched array element
				if ((conditionIDObj != null)
						&& (conditionList.contains(conditionIDObj))) {
					discoveryConditionListEPath = discoveryConditionListEPath
							+ "$.";
				}

				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.name", reqDto.getName().trim());
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.explanation", reqDto.getExplanation().trim());

				DBDocument specifiedIp = makeDiscoverConditionSpecifiedIp(reqDto);
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.specifiedIp", specifiedIp);

				DBDocument ipRange = makeDiscoverConditionIpRange(reqDto);
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.ipRange", ipRange);

				DBDocument broadcast = makeDiscoverConditionBroadcast(reqDto);
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.broadcast", broadcast);

				DBDocument localBroadcast = makeDiscoverConditionLocalBroadcast(reqDto);
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.localBroadcast", localBroadcast);

				updateFieldsObj
						.append(discoveryConditionListEPath
								+ "discoveryCondition.snmpCredential.snmpv1",
								makeDiscoverConditionSNMPv1Credential(reqDto));
				updateFieldsObj
						.append(discoveryConditionListEPath
								+ "discoveryCondition.snmpCredential.snmpv3",
								makeDiscoverConditionSNMPv3Credential(reqDto));

				DBDocument setQueryObj = new DBDocument();
				setQueryObj.append("$set", updateFieldsObj);

				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

				collectionsMap.put("iPAUGroupCollection", setQueryObj);

				DBOperations req = (DBOperations) new DBOperationsImpl();

				int updateRes = req.updateDB(conditionField, collectionsMap,
						false, false);

				log.debug("setDiscoverCondition(): updateRes for priority=[" + updateRes + "]");
			}
		} catch (Exception e) {
			log.error("setDiscoverCondition: Exception", e);
		}

		return conditionId;
	}

	private static DBDocument makeDiscoverConditionSpecifiedIp(
			SetDiscoverConditionReqBean reqDto) {
		DBDocument specifiedIp = new DBDocument();

		boolean useFlag = false;
		List<DBDocument> ipList = new ArrayList<DBDocument>();

		// An absent block stores useFlag false with an empty list, so the stored shape is always
		// complete.
		if (reqDto.getSpecifiedIp() != null) {
			useFlag = reqDto.getSpecifiedIp().getUseFlag();

			if (reqDto.getSpecifiedIp().getIpList() != null) {
				for (SetDiscoverConditionReqBean.SpecifiedIp.IpList ip : reqDto
						.getSpecifiedIp().getIpList()) {
					SetDiscoverConditionReqBean.SpecifiedIp.IpList.IpAddress ipAddr = ip
							.getIpAddress();

					if (ipAddr != null) {
						String type = ipAddr.getType();
						String value = ipAddr.getValue();

						// Entries missing a type or a value are dropped without any error rather
						// than stored partially.
						if ((type != null) && (value != null)) {
							DBDocument obj = new DBDocument(
									"ipAddress",
									new DBDocument().append("type", type)
											.append("value", value));

							ipList.add(obj);
						}
					}
				}
			}
		}

		specifiedIp.append("useFlag", Boolean.valueOf(useFlag));
		specifiedIp.append("ipList", ipList);

		return specifiedIp;
	}

	private static DBDocument makeDiscoverConditionIpRange(
			SetDiscoverConditionReqBean reqDto) {
		DBDocument ipRange = new DBDocument();

		boolean useFlag = false;
		List<DBDocument> ipRangeList = new ArrayList<DBDocument>();

		if (reqDto.getIpRange() != null) {
			useFlag = reqDto.getIpRange().getUseFlag();

			if (reqDto.getIpRange().getIpRangeList() != null) {
				for (SetDiscoverConditionReqBean.IpRange.IpRangeList ip : reqDto
						.getIpRange().getIpRangeList()) {
					SetDiscoverConditionReqBean.IpRange.IpRangeList.IpRange1 range = ip
							.getIpRange();

					if (range != null) {
						String type = range.getType();
						String start = range.getStartIpAddress();
						String end = range.getEndIpAddress();

						// A range is stored only when type, start and end are all present; the
						// addresses themselves are not validated here.
						if ((type != null) && (start != null) && (end != null)) {
							DBDocument obj = new DBDocument(
									"ipRange",
									new DBDocument().append("type", type)
											.append("startIpAddress", start)
											.append("endIpAddress", end));

							ipRangeList.add(obj);
						}
					}
				}
			}
		}

		ipRange.append("useFlag", Boolean.valueOf(useFlag));
		ipRange.append("ipRangeList", ipRangeList);

		return ipRange;
	}

	private static DBDocument makeDiscoverConditionBroadcast(
			SetDiscoverConditionReqBean reqDto) {
		DBDocument broadcast = new DBDocument();

		boolean useFlag = false;
		List<DBDocument> ipList = new ArrayList<DBDocument>();

		if (reqDto.getBroadcast() != null) {
			useFlag = reqDto.getBroadcast().getUseFlag();

			if (reqDto.getBroadcast().getIpList() != null) {
				for (SetDiscoverConditionReqBean.Broadcast.IpList ip : reqDto
						.getBroadcast().getIpList()) {
					SetDiscoverConditionReqBean.Broadcast.IpList.IpAddress ipAddr = ip
							.getIpAddress();

					if (ipAddr != null) {
						String type = ipAddr.getType();
						String value = ipAddr.getValue();

						if ((type != null) && (value != null)) {
							DBDocument obj = new DBDocument(
									"ipAddress",
									new DBDocument().append("type", type)
											.append("value", value));

							ipList.add(obj);
						}
					}
				}
			}
		}

		broadcast.append("useFlag", Boolean.valueOf(useFlag));
		broadcast.append("ipList", ipList);

		return broadcast;
	}

	private static DBDocument makeDiscoverConditionLocalBroadcast(
			SetDiscoverConditionReqBean reqDto) {
		DBDocument localBroadcast = new DBDocument();

		boolean useFlag = false;

		if (reqDto.getLocalBroadcast() != null) {
			useFlag = reqDto.getLocalBroadcast().getUseFlag();
		}

		localBroadcast.append("useFlag", Boolean.valueOf(useFlag));

		return localBroadcast;
	}

	private static DBDocument makeDiscoverConditionSNMPv1Credential(
			SetDiscoverConditionReqBean reqDto) {
		DBDocument snmpv1 = new DBDocument();

		// The snmpSetting and snmpv1 blocks are dereferenced without null checks, so a request
		// without them throws, and setDiscoverCondition's catch logs it.
		if (reqDto.getSnmpCredential().getSnmpv1().getUseFlag()) {
			String name = reqDto.getSnmpCredential().getSnmpv1().getName();
			if (name == null) {
				name = "";
			}
			String explanation = reqDto.getSnmpCredential().getSnmpv1().getExplanation();
			if (explanation == null) {
				explanation = "";
			}
			String getCommunity = reqDto.getSnmpCredential().getSnmpv1()
					.getGetCommunity();
			if (getCommunity == null) {
				getCommunity = "";
			}

			snmpv1.append("useFlag", Boolean.valueOf(true));
			snmpv1.append("name", name);
			snmpv1.append("explanation", explanation);
			snmpv1.append("getCommunity", getCommunity);
		} else {
			snmpv1.append("useFlag", Boolean.valueOf(false));
			snmpv1.append("name", "");
			snmpv1.append("explanation", "");
			snmpv1.append("getCommunity", "");
		}

		return snmpv1;
	}

	private static DBDocument makeDiscoverConditionSNMPv3Credential(
			SetDiscoverConditionReqBean reqDto) {
		DBDocument snmpv3 = new DBDocument();

		if (reqDto.getSnmpCredential().getSnmpv3().getUseFlag()) {
			String name = reqDto.getSnmpCredential().getSnmpv3().getName();
			if (name == null) {
				name = "";
			}
			String explanation = reqDto.getSnmpCredential().getSnmpv3().getExplanation();
			if (explanation == null) {
				explanation = "";
			}
			String contextName = reqDto.getSnmpCredential().getSnmpv3()
					.getContextName();
			if (contextName == null) {
				contextName = "";
			}
			String userName = reqDto.getSnmpCredential().getSnmpv3()
					.getUserName();
			if (userName == null) {
				userName = "";
			}
			// Boolean flags that are absent default to false, meaning the key is stored as
			// supplied.
			Boolean securityAuthRawFlag = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityAuthRawFlag();
			if (securityAuthRawFlag == null) {
				securityAuthRawFlag = false;
			}
			String securityAuthType = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityAuthType();
			if (securityAuthType == null) {
				securityAuthType = "";
			}
			String securityAuthKey = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityAuthKey();
			if (securityAuthKey == null) {
				securityAuthKey = "";
			}
			Boolean securityPrivRawFlag = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityPrivRawFlag();
			if (securityPrivRawFlag == null) {
				securityPrivRawFlag = false;
			}
			String securityPrivType = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityPrivType();
			if (securityPrivType == null) {
				securityPrivType = "";
			}
			String securityPrivKey = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityPrivKey();
			if (securityPrivKey == null) {
				securityPrivKey = "";
			}

			snmpv3.append("useFlag", Boolean.valueOf(true));
			snmpv3.append("name", name);
			snmpv3.append("explanation", explanation);
			snmpv3.append("contextName", contextName);
			snmpv3.append("userName", userName);
			snmpv3.append("securityAuthType", securityAuthType);

			// When the raw flag is set, the key is encrypted before it is stored; if encryption
			// fails, an empty key is stored instead of the raw one.
			if (securityAuthRawFlag.booleanValue()) {
				try {
					snmpv3.append("securityAuthKey",
							CryptoUtil.encrypt(securityAuthKey));
				} catch (Exception e) {
					log.error(
							"makeDiscoverConditionSNMPv3Credential: securityAuthKey: Exception",
							e);
					snmpv3.append("securityAuthKey", "");
				}
			} else {
				snmpv3.append("securityAuthKey", securityAuthKey);
			}

			snmpv3.append("securityPrivType", securityPrivType);

			if (securityPrivRawFlag.booleanValue()) {
				try {
					snmpv3.append("securityPrivKey",
							CryptoUtil.encrypt(securityPrivKey));
				} catch (Exception e) {
					log.error(
							"makeDiscoverConditionSNMPv3Credential: securityPrivKey: Exception",
							e);
					snmpv3.append("securityPrivKey", "");
				}
			} else {
				snmpv3.append("securityPrivKey", securityPrivKey);
			}
		} else {
			snmpv3.append("useFlag", Boolean.valueOf(false));
			snmpv3.append("name", "");
			snmpv3.append("explanation", "");
			snmpv3.append("contextName", "");
			snmpv3.append("userName", "");
			snmpv3.append("securityAuthType", "");
			snmpv3.append("securityAuthKey", "");
			snmpv3.append("securityPrivType", "");
			snmpv3.append("securityPrivKey", "");
		}

		return snmpv3;
	}

	public String getSNMPv1Credential(Long loginGroupId, Long credentialId)
			throws IPauDBErrorException {
		StringBuilder snmpv1CredBuiler = new StringBuilder();

		try {
			List<String> results = DBQuery.fetch("snmpSetting")
					.where(DBPropertyEntity
							.withName("g_groupId")
							.isEqualTo(Long.toString(loginGroupId.longValue()))
							.and(DBPropertyEntity.withName("g_groupAttribute")
									.isEqualTo("managed"))
							.and(DBPropertyEntity.withName("g_groupType")
									.isEqualTo("normal"))
							.and(DBPropertyEntity.withName("g_loginFlag")
									.isEqualTo(Boolean.valueOf(true)))
							.and(DBPropertyEntity.withName(
									"g_snmpv1CredentialId").isEqualTo(
									credentialId.toString()))).skip(0).limit(1)
					.getAsList();

			// An empty result throws IndexOutOfBoundsException here, which the catch below logs,
			// so a missing group or credential falls through to the null-filled fallback instead
			// of failing the call.
			String snmpv1CredentialResult = results.get(0);

			DBDocument root = DBDocument.parse(snmpv1CredentialResult);

			if (root.containsKey("organizationInfo")) {
				DBDocument organizationInfo = (DBDocument) root
						.get("organizationInfo");
				if (organizationInfo.containsKey("snmpSetting")) {
					DBDocument snmpSetting = (DBDocument) organizationInfo
							.get("snmpSetting");
					if (snmpSetting.containsKey("snmpv1CredentialList")) {
						DBDocument snmpv1CredentialList = (DBDocument) snmpSetting
								.get("snmpv1CredentialList");
						if (snmpv1CredentialList.containsKey("e")) {
							@SuppressWarnings("unchecked")
							List<DBDocument> eList = (List<DBDocument>) snmpv1CredentialList
									.get("e");

							String id = Long.toString(credentialId.longValue());

							// Only the first element whose credentialId string equals the
							// requested id is appended; later duplicates are ignored.
							for (int i = 0; i < eList.size(); i++) {
								DBDocument e = (DBDocument) eList.get(i);

								if (e.containsKey("snmpv1Credential")) {
									DBDocument snmpv1Credential = (DBDocument) e
											.get("snmpv1Credential");

									if ((snmpv1Credential
											.containsKey("credentialId"))
											&& (id.equals(snmpv1Credential
													.getString("credentialId")))) {
										snmpv1CredBuiler
												.append(snmpv1Credential);
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("getSNMPv1Credential() failed.", e);
		}

		// The fallback is written without braces so that it matches the shape the stripping step
		// produces for a found credential.
		if (snmpv1CredBuiler.length() == 0) {
			snmpv1CredBuiler.append("\"credentialId\":null,")
					.append("\"name\":null,").append("\"explanation\":null,")
					.append("\"getCommunity\":null");
		}

		String sRet = snmpv1CredBuiler.toString();

		// Strip the enclosing braces so the caller can embed the fields
		if ((sRet.startsWith("{")) && (sRet.endsWith("}"))) {
			sRet = sRet.substring(1, sRet.length() - 1);
		}

		log.debug("getSNMPv1Credential(): sRet.length()=[" + sRet.length() + "]");
		return sRet;
	}

}
