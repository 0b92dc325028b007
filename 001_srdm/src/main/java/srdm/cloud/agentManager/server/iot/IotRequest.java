/*
 * Turns management-side events into requests for the IoT virtual agents through IotLib: discovery
 * and status-update requests, group create, restore, remove and move, device register, paste,
 * restore, import, remove and move, setting changes, and device type changes. Each public method
 * first checks its arguments and returns early with a log line. It then reads groups, agents and
 * devices through the DbLib helpers and passes TargetDevice lists, serial-number lists or device
 * type beans to IotLib. A change to a group's devices is also carried to its upstream groups, and
 * for restore, remove and move to its downstream group lists, with DB filters deciding which
 * devices each group receives. Most pushes require the target virtual agent to be woken up, and
 * statusUpdateRequested does its per-device work on a thread of its own.
 */
package srdm.cloud.agentManager.server.iot;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.iot.common.DeviceType;
import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;
import srdm.cloud.agentManager.app.bean.iot.common.GlobalDeviceItem;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpSetting;
import srdm.cloud.agentManager.app.bean.iot.common.TargetDevice;
import srdm.cloud.agentManager.server.iot.db.AgentDbLib;
import srdm.cloud.agentManager.server.iot.db.DbConvUtil;
import srdm.cloud.agentManager.server.iot.db.DbDiscoverSettings;
import srdm.cloud.agentManager.server.iot.db.DeviceDbLib;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.iot.db.ServerDbLib;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * Keeps no per-instance state; every method creates the DbLib helpers it needs locally, so calls
 * never share data through the object.
 */
public class IotRequest {
	private static final Logger log = Logger.getLogger(IotRequest.class);

	// デバイス探索実施要求
	public boolean deviceDiscoveryRequested(
			Long agentId, Long groupId, List<String> targetSmsProperties,
			String strDiscoveryConditionList,
			String strIgnoreIp,
			String strDiscoverSettings)
	{
		// Null ids or a null or empty property list reject the request with false. The three
		// string arguments are only logged here and are then handed to DbConvUtil.
		if ((agentId == null) || (groupId == null) ||
			(targetSmsProperties == null) || (targetSmsProperties.isEmpty())) {
			log.error("deviceDiscoveryRequested: invalid parameter(s)."
					+ " agentId=" + agentId
					+ " groupId=" + groupId
					+ " targetSmsProperties=" + targetSmsProperties
					+ " strDiscoveryConditionList=" + strDiscoveryConditionList
					+ " strIgnoreIp=" + strIgnoreIp
					+ " strDiscoverSettings=" + strDiscoverSettings);
			return false;
		}
		
		log.info("deviceDiscoveryRequested:"
				+ " agentId=" + agentId
				+ " groupId=" + groupId
				+ " targetSmsProperties=" + targetSmsProperties
				+ " strDiscoveryConditionList=" + strDiscoveryConditionList
				+ " strIgnoreIp=" + strIgnoreIp
				+ " strDiscoverSettings=" + strDiscoverSettings);
		
		// DbConvUtil turns the stored string forms of the discovery conditions, ignore IPs and
		// discover settings into beans.
		DbConvUtil dcu = new DbConvUtil();
		
		// 探索条件リストをDBの値からリストに変換
		List<DiscoveryCondition> discoveryConditionList = dcu.convDiscoveryConditionList(strDiscoveryConditionList);
		// 探索範囲が無い場合は終了
		if (discoveryConditionList.size() == 0) {
			log.info("deviceDiscoveryRequested: discoveryCondition not found."
					+ " agentId=" + agentId
					+ " groupId=" + groupId);
			return false;
		}
		
		// 除外IPリストの変換
		List<String> ignoreList = dcu.convIgnoreList(strIgnoreIp);
		
		// SNMP設定の変換
		SnmpSetting snmpSetting = dcu.convSnmpSetting(strDiscoverSettings);
		
		// The method returns true straight after this call without examining any outcome of it, so
		// true means only that the request was handed to IotLib.
		IotLib.requestDeviceDiscovery(
						agentId,
						groupId,
						targetSmsProperties,
						
						discoveryConditionList,
						ignoreList,
						snmpSetting);
		
		return true;
	}
	
	/**
	 * Returns true as soon as the worker thread is started. False comes only from bad ids or
	 * properties, or from a shutdown that is already under way. deviceIdList is read only inside
	 * the thread.
	 */
	public boolean statusUpdateRequested(
			final Long agentId, final Long groupId, final List<String> targetSmsProperties,
			final Set<String> deviceIdList)
	{
		if ((agentId == null) || (groupId == null) || (targetSmsProperties == null) || (targetSmsProperties.isEmpty())) {
			log.info("statusUpdateRequested: invalid parameter(s)."
					+ " agentId=" + agentId
					+ " groupId=" + groupId
					+ " targetSmsProperties=[" + targetSmsProperties + "]"
					+ " deviceIdList=" + deviceIdList);
			return false;
		}
		
		// シャットダウンが始まっている場合は終了する。
		if (IotLib.isShutdown()) {
			log.info("shutdown: canceled. agentId=" + agentId + " groupId=" + groupId);
			return false;
		}
		
		log.info("statusUpdateRequested:"
				+ " agentId=" + agentId
				+ " groupId=" + groupId
				+ " targetSmsProperties=[" + targetSmsProperties + "]"
				+ " deviceIdList=" + deviceIdList);
		
		// 別スレッドで各デバイスの状態取得を要求し、完了を待たずに戻る。
		new Thread(new Runnable() {
			public void run() {
				// The defaults are 5000 ms and 5 retries for both SNMP versions. They apply
				// whenever the agent's stored discover settings leave a value null.
				final long DEFAULT_SNMPV1_TIMEOUT = 5000L; // ミリ秒
				final long DEFAULT_SNMPV1_RETRY = 5L;
				final long DEFAULT_SNMPV3_TIMEOUT = 5000L; // ミリ秒
				final long DEFAULT_SNMPV3_RETRY = 5L;
				
				long snmpv1Timeout = DEFAULT_SNMPV1_TIMEOUT; // ミリ秒
				long snmpv1Retry = DEFAULT_SNMPV1_RETRY;
				long snmpv3Timeout = DEFAULT_SNMPV3_TIMEOUT; // ミリ秒
				long snmpv3Retry = DEFAULT_SNMPV3_RETRY;
				AgentDbLib adl = new AgentDbLib();
				// If the agent has no stored discover settings, the thread ends without updating
				// any device.
				DbDiscoverSettings discoverySettings = adl.getDiscoverSettings(agentId);
				if (discoverySettings == null) {
					return;
				} else {
					// Each of the four values is overridden on its own. For example, settings
					// holding only a v1 timeout of 3000 give v1 3000 ms with 5 retries and v3 5000
					// ms with 5 retries.
					Long v1Timeout = discoverySettings.getSnmpv1TimeOut();
					if (v1Timeout != null) {
						snmpv1Timeout = v1Timeout.longValue();
					}
					Long v1Retry = discoverySettings.getSnmpv1Retry();
					if (v1Retry != null) {
						snmpv1Retry = v1Retry.longValue();
					}
					Long v3Timeout = discoverySettings.getSnmpv3TimeOut();
					if (v3Timeout != null) {
						snmpv3Timeout = v3Timeout.longValue();
					}
					Long v3Retry = discoverySettings.getSnmpv3Retry();
					if (v3Retry != null) {
						snmpv3Retry = v3Retry.longValue();
					}
				}
				
				DeviceDbLib ddl = new DeviceDbLib();
				for (String deviceId : deviceIdList) {
					// Blank ids and ids that getDeviceInfo cannot resolve are skipped without a
					// log line.
					if ((deviceId == null) || (deviceId.trim().length() == 0)) {
						continue;
					}
					DeviceDbLib.DeviceInfo di = ddl.getDeviceInfo(deviceId);
					if (di == null) {
						continue;
					}
					
					String ipAddress = di.getIpAddress();
					String uaFamilyId = di.getFamilyId();
					SnmpCredential snmpCredential = di.getSnmpCredential();
					
					// The v1 pair is the default. Only a credential whose snmp field equals
					// exactly "v3" switches to the v3 pair, so any other value, including null,
					// uses the v1 timeout and retry count.
					long snmpTimeout = snmpv1Timeout;
					long snmpRetry = snmpv1Retry;
					if ("v3".equals(snmpCredential.getSnmp())) {
						snmpTimeout = snmpv3Timeout;
						snmpRetry = snmpv3Retry;
					}
					
					// A shutdown that starts during the loop stops the remaining devices. Requests
					// already sent for earlier devices stay as they are.
					if (IotLib.isShutdown()) {
						log.info("shutdown: requestStatusUpdate() canceled."
								+ " agentId=" + agentId + " groupId=" + groupId);
						break;
					}
					
					// 対象デバイスに対して手動更新を要求する。
					String scheduleName = "manualUpdate";
					// Devices are requested one after another on this single thread, each with its
					// own address, family id, credential and the timeout and retry count chosen
					// above.
					IotLib.requestStatusUpdate(
							deviceId, agentId, groupId,
							ipAddress, uaFamilyId,
							scheduleName, targetSmsProperties,
							snmpCredential, snmpTimeout, snmpRetry);
				}
			}
		}).start();
		
		return true;
	}
	
	/*****************************
	 * group
	 *****************************/

	// グループ登録
	public void groupCreated(Long agentId, Long groupId) {
		// A newly created group becomes a virtual agent covering that one group. Null ids only log
		// an error.
		if ((agentId == null) || (groupId == null)) {
			log.error("groupCreated: invalid parameter(s). agentId=" + agentId + " groupId=" + groupId);
			return;
		}
		log.info("groupCreated: agentId=" + agentId + " groupId=" + groupId);
		
		// Arrays.asList wraps the single group id so that the same helper also serves
		// groupRestored, which passes several ids. agentId is unboxed to long by the call, which
		// is why it was null-checked above.
		addVirtualAgent(agentId, Arrays.asList(groupId));
	}
	
	// グループ復元
	public void groupRestored(List<AbstractMap.SimpleEntry<Long, Long>> listTarget, List<Long> listUpstreamGroupId) {
		// listTarget holds (agentId, groupId) pairs. A null key or null value in a pair only
		// causes that pair to be skipped further down.
		if ((listTarget == null) || (listTarget.isEmpty())) { // listUpstreamGroupIdがnullまたは空でも異常とはしない
			log.error("groupRestored: invalid parameter: listTarget=" + listTarget);
			return;
		}
		log.info("groupRestored: listTarget(agentId, groupId)=" + listTarget);
		
		// The first pass collects the distinct non-null agent ids. Because this is a HashSet,
		// agents are processed in no particular order, not in input order.
		Set<Long> listUniqueAgentId = new HashSet<>();
		for (final AbstractMap.SimpleEntry<Long, Long> target : listTarget) {
			final Long agentId = target.getKey();
			if (agentId == null) {
				continue;
			}
			listUniqueAgentId.add(agentId);
		}

		// The second pass gathers this agent's group ids in input order. For example, pairs
		// (1,10), (2,20), (1,11) give agent 1 the list [10,11] and agent 2 the list [20]. An agent
		// left with no non-null group ids gets no addVirtualAgent call.
		for (Long agentId : listUniqueAgentId) {
			List<Long> listGroupId = new ArrayList<>();
			for (final AbstractMap.SimpleEntry<Long, Long> target : listTarget) {
				final Long key = target.getKey();
				// The comparison uses longValue because == on two Long objects compares
				// references, and that fails for values outside the small-integer cache.
				if ((key == null) || (key.longValue() != agentId.longValue())) {
					continue;
				}
				final Long groupId = target.getValue();
				if (groupId == null) {
					continue;
				}
				listGroupId.add(groupId);
			}
			if (listGroupId.isEmpty()) {
				continue;
			}
			addVirtualAgent(agentId, listGroupId);
		}
		
		// 上位グループのデバイスを再設定する

		if ((listUpstreamGroupId == null) || (listUpstreamGroupId.size() == 0)) {
			log.info("groupRestored: skpped. listManagedUpstreamGroupId is empty.");
			return;
		}
		log.info("groupRestored: listManagedUpstreamGroupId=" + listUpstreamGroupId);
		
		for (Long agentId : listUniqueAgentId) {
			setDeviceForGroups(agentId, listUpstreamGroupId);
		}
	}
	
	// グループ削除
	public void groupRemoved(
			List<AbstractMap.SimpleEntry<Long, Long>> listTarget,
			List<Long> listUpstreamGroupId) {
		if ((listTarget == null) || (listTarget.isEmpty())) { // listUpstreamGroupIdがnullまたは空でも異常とはしない
			log.error("groupRemoved: invalid parameter: listTarget=" + listTarget);
			return;
		}
		log.info("groupRemoved: listTarget(agentId, groupId)=" + listTarget);
		
		// Same per-agent grouping as in groupRestored: null agents are skipped, and each distinct
		// agent collects its non-null group ids.
		Set<Long> uniqueAgentIds = new HashSet<>();
		for (AbstractMap.SimpleEntry<Long, Long> target : listTarget) {
			Long agentId = target.getKey();
			if (agentId == null) {
				continue;
			}
			uniqueAgentIds.add(agentId);
		}
		
		for (Long agentId : uniqueAgentIds) {
			List<Long> listGroupId = new ArrayList<>();
			for (AbstractMap.SimpleEntry<Long, Long> target : listTarget) {
				final Long key = target.getKey();
				if ((key == null) || (key.longValue() != agentId.longValue())) {
					continue;
				}
				final Long groupId = target.getValue();
				if (groupId == null) {
					continue;
				}
				listGroupId.add(groupId);
			}
			// A LinkedHashSet drops repeated ids while keeping first-seen order, so [20,21,20]
			// becomes [20,21].
			List<Long> listTargetGroupId = new ArrayList<>(new LinkedHashSet<>(listGroupId)); // 重複削除
			if (listTargetGroupId.isEmpty()) {
				continue;
			}
			removeVirtualAgent(agentId, listTargetGroupId);
		}
		
		// 上位グループのデバイスを再設定する
		
		if ((listUpstreamGroupId == null) || (listUpstreamGroupId.size() == 0)) {
			log.info("groupRemoved: skipped. listUpstreamGroupId is empty.");
			return;
		}
		log.info("groupRemoved: listUpstreamGroupId=" + listUpstreamGroupId);
		
		// The upstream refresh runs only after all removals, once per affected agent, with the
		// same shared upstream list.
		for (Long agentId : uniqueAgentIds) {
			setDeviceForGroups(agentId, listUpstreamGroupId);
		}
	}
	
	// グループ移動
	public void groupMoved(
			Long groupIdTarget,
			List<Long> listUpperGroupIdFrom,
			List<Long> listUpperGroupIdTo
		) {
		// The upper-group lists may be empty but not null. An empty list means the group had no
		// ancestors on that side.
		if ((groupIdTarget == null) || (listUpperGroupIdFrom == null) || (listUpperGroupIdTo == null)) {
			log.error("groupMoved: invalid parameter(s). groupIdTarget=" + groupIdTarget
					+ " listUpperGroupIdFrom=" + listUpperGroupIdFrom
					+ " listUpperGroupIdTo=" + listUpperGroupIdTo);
			return;
		}
		
		GroupDbLib gdl = new GroupDbLib();
		
		// The agent that owns the moved group is the only agent whose upstream groups are
		// refreshed below.
		Long agentId = gdl.getAgentId(groupIdTarget);	// groupに付与されたagentIdの取得
		if (agentId == null) {
			log.error("groupMoved: agentId not found."
					+ " groupIdTarget=" + groupIdTarget
					+ " listUpperGroupIdFrom=" + listUpperGroupIdFrom
					+ " listUpperGroupIdTo=" + listUpperGroupIdTo);
			return;
		}
		
		log.info("groupMoved: groupIdTarget=" + groupIdTarget
				+ " listUpperGroupIdFrom=" + listUpperGroupIdFrom
				+ " listUpperGroupIdTo=" + listUpperGroupIdTo);
		
		// 移動元・移動先リストを作成
		//  移動元・移動先の両方に含まれるグループは削除する。
		List<Long> commonGroupIdList = gdl.getCommonGroupIdList(listUpperGroupIdFrom, listUpperGroupIdTo); // 移動元・移動先に共通するgroupIdのリストを取得
		List<Long> upstreamGroupIdListFrom = gdl.removeCommonGroupIdList(commonGroupIdList, listUpperGroupIdFrom); // 共通するgroupIdを除く
		List<Long> upstreamGroupIdListTo = gdl.removeCommonGroupIdList(commonGroupIdList, listUpperGroupIdTo);
		
		boolean bRunFrom = true;
		boolean bRunTo = true;
		// An empty destination remainder means every new ancestor was already an ancestor, so the
		// group moved up within one tree and only the source side is refreshed; an empty source
		// remainder is the reverse. If both are empty, this first branch is taken, and
		// setDeviceForGroups then stops at its own empty-list check.
		if (upstreamGroupIdListTo.size() == 0) {
			// 移動元でのみ実行する
			log.info("groupMoved: same tree, from DOWN to UP. (source only)"
					+ " commonGroupIdList=" + commonGroupIdList
					+ " upstreamGroupIdListFrom=" + upstreamGroupIdListFrom
					+ " upstreamGroupIdListTo=" + upstreamGroupIdListTo);
			bRunTo = false;
		} else if (upstreamGroupIdListFrom.size() == 0) {
			// 移動先でのみ実行する
			log.info("groupMoved: same tree, from UP to DOWN. (destination only)"
					+ " commonGroupIdList=" + commonGroupIdList
					+ " upstreamGroupIdListFrom=" + upstreamGroupIdListFrom
					+ " upstreamGroupIdListTo=" + upstreamGroupIdListTo);
			bRunFrom = false;
		} else {
			// 移動元・移動先の両方で実行する
			log.info("groupMoved: different tree."
					+ " (source & destination)"
					+ " commonGroupIdList=" + commonGroupIdList
					+ " upstreamGroupIdListFrom=" + upstreamGroupIdListFrom
					+ " upstreamGroupIdListTo=" + upstreamGroupIdListTo);
		}
		
		// The source ancestors are refreshed before the destination ancestors.
		if (bRunFrom) {
			log.info("groupMoved: source."
					+ " agentId=" + agentId
					+ " upstreamGroupIdListFrom=" + upstreamGroupIdListFrom);
			setDeviceForGroups(agentId, upstreamGroupIdListFrom);
		}

		if (bRunTo) {
			log.info("groupMoved: destination."
					+ " agentId=" + agentId
					+ " upstreamGroupIdListTo=" + upstreamGroupIdListTo);
			setDeviceForGroups(agentId, upstreamGroupIdListTo);
		}
	}

	/**
	 * Walks the group ids from last to first. For each group it resets the agent's device set for
	 * that group to the group's managed devices. Null ids, groups with no agent, groups owned by
	 * an agent other than targetAgentId, and a null device list are each logged and skipped.
	 */
	private void setDeviceForGroups(final Long targetAgentId, final List<Long> listGroupId) {
		if ((targetAgentId == null) || (listGroupId == null) || (listGroupId.size() == 0)) {
			log.error("setDeviceForGroups: targetAgentId=" + targetAgentId + " listGroupId=" + listGroupId);
			return;
		}
		
		log.info("setDeviceForGroups: targetAgentId=" + targetAgentId + " listGroupId=" + listGroupId);
		
		GroupDbLib gdl = new GroupDbLib();
		DeviceDbLib ddl = new DeviceDbLib();
		for (int i=(listGroupId.size()-1); i>=0; i--) {
			Long groupId = listGroupId.get(i);
			if (groupId == null) {
				log.warn("setDeviceForGroups: skipped. (groupId is null)"
						+ " index=" + i
						+ " targetAgentId=" + targetAgentId);
				continue;
			}
			
			// The group's owner is looked up again because callers such as groupRestored pass
			// every upstream id to every agent.
			Long agentId = gdl.getAgentId(groupId);
			if (agentId == null) {
				log.warn("setDeviceForGroups: skipped. (agent not found)"
						+ " index=" + i
						+ " targetAgentId=" + targetAgentId
						+ " groupId=" + groupId);
				continue;
			}
			// 対象とするagent以外は対象としない。
			if (!targetAgentId.equals(agentId)) {
				log.info("setDeviceForGroups: skipped. (not target agent)"
						+ " index=" + i
						+ " targetAgentId=" + targetAgentId
						+ " agentId=" + agentId
						+ " groupId=" + groupId);
				continue;
			}
			
			// Both filter arguments are "managed". A null result skips the group, but an empty
			// list still reaches setDevice, which accepts empty lists, so the group ends up with
			// no devices.
			List<String> listDeviceId = ddl.getDeviceIdList(agentId.longValue(), groupId.longValue(), "managed", "managed"); // 個別指定 - managed && managed
			if (listDeviceId == null) {
				log.warn("setDeviceForGroups: skipped. (device error)"
						+ " index=" + i
						+ " targetAgentId=" + targetAgentId
						+ " agentId=" + agentId
						+ " groupId=" + groupId);
				continue;
			}
			log.info("setDeviceForGroups: setDevice."
					+ " targetAgentId=" + targetAgentId
					+ " agentId=" + agentId
					+ " groupId=" + groupId
					+ " listDeviceId=" + listDeviceId);
			setDevice(agentId, groupId, listDeviceId);
		}
	}
	
	/*****************************
	 * device
	 *****************************/
	// デバイス登録
	public void deviceRegistered(Long agentId, Long groupId, List<String> listDeviceId) {
		// The devices are first added to the group itself, and then the same full list is added to
		// every upstream group.
		if ((agentId == null) || (groupId == null) || (listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("deviceRegistered: invalid parameter(s)."
					+ " agentId=" + agentId
					+ " groupId=" + groupId
					+ " listDeviceId=" + listDeviceId);
			return;
		}
		
		log.info("deviceRegistered:"
				+ " agentId=" + agentId
				+ " groupId=" + groupId
				+ " listDeviceId=" + listDeviceId);
		
		log.info("deviceRegistered:"
				+ " agentId=" + agentId
				+ " groupId=" + groupId
				+ " (registered)");
		
		addDevice(agentId, groupId, listDeviceId);
		
		// upstream
		try {
			List<Long> upstreamGroupIdList = new ArrayList<Long>();
			{
				// A null and an empty upstream result are treated alike: there are no upstream
				// groups to update.
				List<Long> tmpList = new GroupDbLib().getUpstreamGroupIdList(agentId, groupId);
				if ((tmpList != null) && (!tmpList.isEmpty())) {
					upstreamGroupIdList.addAll(tmpList);
				}
			}
			
			// Each upstream group receives the unfiltered device list, whatever it already holds.
			for (Long targetGroupId : upstreamGroupIdList) {
				// 上位グループにも追加する
				log.info("deviceRegistered:"
						+ " agentId=" + agentId
						+ " groupId=" + groupId
						+ " targetGroupId=" + targetGroupId
						+ " (upstream)");
				
				addDevice(agentId, targetGroupId, listDeviceId);
			}
		} catch (IPauDBErrorException e) {
			log.error("deviceRegistered: upstream error.", e);
		}
	}
	
	// デバイス貼り付け
	public void devicePasted(Long agentId, Long groupId, List<String> listDeviceId) {
		// Follows the same two steps as deviceRegistered: add to the group, then add the same list
		// to each upstream group, with DB errors confined to the upstream step.
		if ((agentId == null) || (groupId == null) || (listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("devicePasted: invalid parameter(s). agentId=" + agentId + " groupId=" + groupId + " listDeviceId=" + listDeviceId);
			return;
		}
		
		log.info("devicePasted: agentId=" + agentId + " groupId=" + groupId + " listDeviceId=" + listDeviceId);
		
		log.info("devicePasted: agentId=" + agentId + " groupId=" + groupId + " (registered)");
		
		addDevice(agentId, groupId, listDeviceId);
		
		// upstream
		try {
			List<Long> upstreamGroupIdList = new ArrayList<Long>();
			{
				List<Long> tmpList = new GroupDbLib().getUpstreamGroupIdList(agentId, groupId);
				if ((tmpList != null) && (!tmpList.isEmpty())) {
					upstreamGroupIdList.addAll(tmpList);
				}
			}
			
			for (Long targetGroupId : upstreamGroupIdList) {
				// 上位グループにも追加する
				log.info("devicePasted: agentId=" + agentId + " groupId=" + groupId + " targetGroupId=" + targetGroupId + " (upstream)");
				
				addDevice(agentId, targetGroupId, listDeviceId);
			}
		} catch (IPauDBErrorException e) {
			log.error("devicePasted: upstream error.", e);
		}
	}
	
	// デバイス復元
	public void deviceRestored(Long agentId, Long groupId, List<String> listDeviceId) {
		if ((agentId == null) || (groupId == null) || (listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("deviceRestored: invalid parameter(s). agentId=" + agentId + " groupId=" + groupId + " listDeviceId=" + listDeviceId);
			return;
		}
		
		log.info("deviceRestored: agentId=" + agentId + " groupId=" + groupId + " listDeviceId=" + listDeviceId);
		
		GroupDbLib gdl = new GroupDbLib();
		DeviceDbLib ddl = new DeviceDbLib();
		
		log.info("deviceRestored: agentId=" + agentId + " groupId=" + groupId + " (unregistered)");
		// The restored group and all of its upstream groups receive every restored device; only
		// the downstream step filters.
		addDevice(agentId, groupId, listDeviceId);
		
		// upstream
		try {
			List<Long> upstreamGroupIdList = new ArrayList<Long>();
			{
				List<Long> tmpList = gdl.getUpstreamGroupIdList(agentId, groupId);
				if ((tmpList != null) && (!tmpList.isEmpty())) {
					upstreamGroupIdList.addAll(tmpList);
				}
			}
			
			for (Long targetGroupId : upstreamGroupIdList) {
				// upstream は 全デバイスで実施
				log.info("deviceRestored: agentId=" + agentId + " groupId=" + groupId + " targetGroupId=" + targetGroupId + " (upstream)");
				addDevice(agentId, targetGroupId, listDeviceId);
			}
		} catch (IPauDBErrorException e) {
			log.error("deviceRestored: upstream error.", e);
		}
		
		// downstream
		try {
			// getDownstreamGroupIdListList yields several group-id lists. Null or empty inner
			// lists are dropped so the loop below sees only non-empty ones.
			List<List<Long>> downstreamGroupIdListList = new ArrayList<List<Long>>();
			{
				List<List<Long>> tmpListList = gdl.getDownstreamGroupIdListList(agentId, groupId);
				if ((tmpListList != null) && (!tmpListList.isEmpty())) {
					for (List<Long> tmpList : tmpListList) {
						if ((tmpList != null) && (!tmpList.isEmpty())) {
							downstreamGroupIdListList.add(tmpList);
						}
					}
				}
			}

			for (int idx=0; idx<downstreamGroupIdListList.size(); idx++) {
				List<Long> downstreamGroupIdList = downstreamGroupIdListList.get(idx);
				// Each downstream list starts again from the full device list, and within a list
				// the filtered result carries on to the next group. For example, devices [a,b,c]
				// and list [G1,G2], with a and b registered in G1 and b and c in G2, give G1 [a,b]
				// and G2 [b].
				List<String> targetDeviceIdList = new ArrayList<String>(listDeviceId);
				for (int i=0; i<downstreamGroupIdList.size(); i++) {
					Long targetGroupId = downstreamGroupIdList.get(i);
					if (targetGroupId != null) {
						// downstreamは下位グループにも登録されているものだけ
						targetDeviceIdList = ddl.removeNonRegisteredDevicesFromList(targetGroupId, targetDeviceIdList);
						// Once the carried list is empty, no further adds happen for the rest of
						// that list, although the filter is still called for each remaining group.
						if (targetDeviceIdList.size() != 0) {
							log.info("deviceRestored: agentId=" + agentId + " groupId=" + groupId + " targetGroupId=" + targetGroupId + " (downstream)");
							addDevice(agentId, targetGroupId, targetDeviceIdList);
						}
					}
				}
			}
		} catch (IPauDBErrorException e) {
			log.error("deviceRestored: downstream error.", e);
		}
	}

	// デバイスインポート
	public void deviceImported(Long agentId, Long groupId) {
		// The whole managed device set of the group is pushed with setDevice, which replaces
		// rather than adds. Each upstream group is then reset to its own managed set read from the
		// DB.
		if ((agentId == null) || (groupId == null)) {
			log.error("deviceImported: invalid parameter(s);."
					+ " agentId=" + agentId
					+ " groupId=" + groupId);
			return;
		}
		
		log.info("deviceImported: agentId=" + agentId + " groupId=" + groupId);
		
		DeviceDbLib ddl = new DeviceDbLib();
		
		// A null result here reaches setDevice, which logs an error and sends nothing for the
		// group itself; the upstream step still runs.
		List<String> listDeviceId = ddl.getDeviceIdList(groupId.longValue(), "managed"); // 個別指定 - managed
		
		log.info("deviceImported: agentId=" + agentId + " groupId=" + groupId + " (registered)");
		setDevice(agentId, groupId, listDeviceId);

		// upstream
		try {
			List<Long> upstreamGroupIdList = new ArrayList<Long>();
			{
				List<Long> tmpList = new GroupDbLib().getUpstreamGroupIdList(agentId, groupId);
				if ((tmpList != null) && (!tmpList.isEmpty())) {
					upstreamGroupIdList.addAll(tmpList);
				}
			}
			for (Long targetGroupId : upstreamGroupIdList) {
				// 上位グループのmanagedデバイスを再設定する
				log.info("deviceImported: agentId=" + agentId + " groupId=" + groupId + " targetGroupId=" + targetGroupId + " (upstream)");
				// Each upstream group is reset from its own managed list, not from the imported
				// group's list.
				List<String> deviceIdList = ddl.getDeviceIdList(targetGroupId.longValue(), "managed"); // 個別指定 - managed
				setDevice(agentId, targetGroupId, deviceIdList);
			}
		} catch (IPauDBErrorException e) {
			log.error("deviceImported: upstream error.", e);
		}
	}
	
	// デバイス削除
	public void deviceRemoved(Long agentId, Long groupId, List<String> listDeviceId) {
		if ((agentId == null) || (groupId == null) || (listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("deviceRemoved: invalid parameter(s). agentId=" + agentId + " groupId=" + groupId + " listMnsn=[" + listDeviceId + "]");
			return;
		}

		log.info("deviceRemoved: agentId=" + agentId + " groupId=" + groupId + " listDeviceId=" + listDeviceId);
		
		GroupDbLib gdl = new GroupDbLib();
		DeviceDbLib ddl = new DeviceDbLib();
		
		log.info("deviceRemoved: agentId=" + agentId + " groupId=" + groupId + " (registered)");
		// The group itself always loses every listed device, before any upstream or downstream
		// filtering.
		removeDevice(ddl, agentId, groupId, listDeviceId);
		
		// upstream
		try {
			List<Long> upstreamGroupIdList = new ArrayList<Long>();
			{
				List<Long> tmpList = gdl.getUpstreamGroupIdList(agentId, groupId);
				if ((tmpList != null) && (!tmpList.isEmpty())) {
					upstreamGroupIdList.addAll(tmpList);
				}
			}
			
			// Upstream groups are visited from last to first with a list carried from one group to
			// the next. Each visit drops the devices still registered in that group, so a device
			// kept by one group is not removed from the groups visited after it. For example, with
			// [a,b] and upstream [U1,U2], if U2 still holds a, then U2 and U1 are both sent at
			// most [b].
			List<String> targetDeviceIdList = new ArrayList<String>(listDeviceId);
			for (int i=(upstreamGroupIdList.size()-1); i>=0; i--) {
				// 上位グループで登録されているものを除いて削除する
				Long targetGroupId = upstreamGroupIdList.get(i);
				if (targetGroupId != null) {
					targetDeviceIdList = ddl.removeRegisteredDevicesFromList(targetGroupId, targetDeviceIdList);
					if (targetDeviceIdList.size() != 0) {
						log.info("deviceRemoved: agentId=" + agentId + " groupId=" + groupId + " targetGroupId=" + targetGroupId + " (upstream)");
						removeDevice(ddl, agentId, targetGroupId, targetDeviceIdList);
					}
				}
			}
		} catch (IPauDBErrorException e) {
			log.error("deviceRemoved: upstream error.", e);
		}
		
		// downstream
		try {
			List<List<Long>> downstreamGroupIdListList = new ArrayList<List<Long>>();
			{
				List<List<Long>> tmpListList = gdl.getDownstreamGroupIdListList(agentId, groupId);
				if ((tmpListList != null) && (!tmpListList.isEmpty())) {
					for (List<Long> tmpList : tmpListList) {
						if ((tmpList != null) && (!tmpList.isEmpty())) {
							downstreamGroupIdListList.add(tmpList);
						}
					}
				}
			}
			
			for (int idx=0; idx<downstreamGroupIdListList.size(); idx++) {
				List<Long> downstreamGroupIdList = downstreamGroupIdListList.get(idx);
				// As with restore, each downstream list restarts from the full device list and
				// carries its filtered result forward through that list.
				List<String> targetDeviceIdList = new ArrayList<String>(listDeviceId);
				for (int i=0; i<downstreamGroupIdList.size(); i++) {
					// 下位グループで登録されているものを除いて削除する
					Long targetGroupId = downstreamGroupIdList.get(i);
					if (targetGroupId != null) {
						targetDeviceIdList = ddl.removeRegisteredDevicesFromList(targetGroupId, targetDeviceIdList);
						if (targetDeviceIdList.size() != 0) {
							log.info("deviceRemoved: agentId=" + agentId + " groupId=" + groupId + " targetGroupId=" + targetGroupId + " (downstream)");
							removeDevice(ddl, agentId, targetGroupId, targetDeviceIdList);
						}
					}
				}
			}
		} catch (IPauDBErrorException e) {
			log.error("deviceImported: downstream error.", e);
		}
	}
	
	// デバイス移動
	public void deviceMoved(
			Long agentId,
			Long argGroupIdFrom,
			Long argGroupIdTo,
			List<String> listDeviceId) {
		Long groupIdTo = argGroupIdTo;
		Long groupIdFrom = argGroupIdFrom;
		
		// Only agentId, groupIdFrom and a non-empty device list are required here. groupIdTo goes
		// straight into the upstream lookup below.
		if ((agentId == null) || (groupIdFrom == null) || (listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("deviceMoved: invalid parameter(s). agentId=" + agentId + " groupIdFrom=" + groupIdFrom + " groupIdTo=" + groupIdTo + " listDeviceId=" + listDeviceId);
			return;
		}
		
		log.info("deviceMoved: agentId=" + agentId + " groupIdFrom=" + groupIdFrom + " groupIdTo=" + groupIdTo);

		GroupDbLib gdl = new GroupDbLib();
		
		// 上位グループリスト作成
		List<Long> orgUpstreamGroupIdListFrom = new ArrayList<>();
		try {
			// A DB error while reading either upstream list ends the move before any virtual agent
			// is changed.
			List<Long> tmpListFrom = gdl.getUpstreamGroupIdList(agentId, groupIdFrom); // 移動元
			if ((tmpListFrom != null) && (!tmpListFrom.isEmpty())) {
				orgUpstreamGroupIdListFrom.addAll(tmpListFrom);
			}
		} catch (IPauDBErrorException e) {
			log.error("deviceMoved: upstream error. agentId=" + agentId + " groupIdFrom=" + groupIdFrom, e);
			return;
		}
		
		List<Long> orgUpstreamGroupIdListTo = new ArrayList<>();
		try {
			List<Long> tmpList = gdl.getUpstreamGroupIdList(agentId, groupIdTo); // 移動先
			if ((tmpList != null) && (!tmpList.isEmpty())) {
				orgUpstreamGroupIdListTo.addAll(tmpList);
			}
		} catch (IPauDBErrorException e) {
			log.error("deviceMoved: upstream error. agentId=" + agentId + " groupIdTo=" + groupIdTo, e);
			return;
		}
		
		// 移動元・移動先に共通するgroupIdのリストを作成
		List<Long> commonGroupIdList = gdl.getCommonGroupIdList(orgUpstreamGroupIdListFrom, orgUpstreamGroupIdListTo);
		
		log.info("deviceMoved: agentId=" + agentId + " groupIdFrom=" + groupIdFrom + " groupIdTo=" + groupIdTo + " orgUpstreamGroupIdListFrom=" + orgUpstreamGroupIdListFrom + " orgUpstreamGroupIdListTo=" + orgUpstreamGroupIdListTo + " commonGroupIdList=" + commonGroupIdList);
		
		// 作成したリストからcommonGroupIdListに含まれるgroupIdを省く
		List<Long> upstreamGroupIdListFrom = gdl.removeCommonGroupIdList(commonGroupIdList, orgUpstreamGroupIdListFrom);
		log.info("deviceMoved: agentId=" + agentId + " groupIdFrom=" + groupIdFrom + " groupIdTo=" + groupIdTo + " orgUpstreamGroupIdListFrom=" + orgUpstreamGroupIdListFrom + " commonGroupIdList=" + commonGroupIdList + " upstreamGroupIdListFrom=" + upstreamGroupIdListFrom);
		
		List<Long> upstreamGroupIdListTo = gdl.removeCommonGroupIdList(commonGroupIdList, orgUpstreamGroupIdListTo);
		log.info("deviceMoved: agentId=" + agentId + " groupIdFrom=" + groupIdFrom + " groupIdTo=" + groupIdTo + " orgUpstreamGroupIdListTo=" + orgUpstreamGroupIdListTo + " commonGroupIdList=" + commonGroupIdList + " upstreamGroupIdListTo=" + upstreamGroupIdListTo);
		
		// ★移動元について
		//  同じツリー内で上位・下位間の移動の場合は一方の処理を省く。
		boolean bRunFrom = true;
		// Equal remainder sizes, including both empty, need no adjustment. With from [1] and to
		// [1,2] and groupIdFrom 2, the remainders are [] and [2]. The first destination entry
		// equals the source, so the source step is skipped and 2 is dropped, leaving only the
		// destination group to receive the devices.
		if (upstreamGroupIdListFrom.size() != upstreamGroupIdListTo.size()) {
			if (upstreamGroupIdListFrom.size() == 0) {
				// 移動元が移動先の上位グループの場合、移動元の処理は行わず、移動先リストからも除く
				Long tmpGroupIdTo = upstreamGroupIdListTo.get(0);
				if (groupIdFrom.longValue() == tmpGroupIdTo.longValue()) {
					bRunFrom = false;
					upstreamGroupIdListTo.remove(0);
				}
			} else if (upstreamGroupIdListTo.size() == 0) {
				// 移動先が移動元の上位グループの場合、移動先への追加は行わない
				Long tmpGroupIdFrom = upstreamGroupIdListFrom.get(0);
				if (groupIdTo.longValue() == tmpGroupIdFrom.longValue()) {
					groupIdTo = null;
				}
			}
		}
		
		if (bRunFrom) {
			// ★移動元
			log.info("deviceMoved: calling moveDeviceFrom()."
					+ " agentId=" + agentId + " groupIdFrom=" + groupIdFrom + " groupIdTo=" + groupIdTo
					+ " orgUpstreamGroupIdListFrom=" + orgUpstreamGroupIdListFrom
					+ " commonGroupIdList=" + commonGroupIdList
					+ " upstreamGroupIdListFrom=" + upstreamGroupIdListFrom);
			moveDeviceFrom(agentId, groupIdFrom, upstreamGroupIdListFrom, listDeviceId);
		}
		
		// ★移動先
		log.info("deviceMoved: calling moveDeviceTo()."
				+ " agentId=" + agentId + " groupIdFrom=" + groupIdFrom + " groupIdTo=" + groupIdTo
				+ " orgUpstreamGroupIdListTo=" + orgUpstreamGroupIdListTo
				+ " commonGroupIdList=" + commonGroupIdList
				+ " upstreamGroupIdListTo=" + upstreamGroupIdListTo);
		// moveDeviceTo always runs, after any source removal. A null groupIdTo makes it touch only
		// the destination upstream list.
		moveDeviceTo(agentId, groupIdTo, upstreamGroupIdListTo, listDeviceId);
	}
	
	/**
	 * Pushes the group's discovery condition only when the virtual agent for that agent and group
	 * pair is woken up; otherwise it logs an error and sends nothing.
	 */
	public void discoverConditionChanged(final Long agentId, final Long groupId) {
		if ((agentId == null) || (groupId == null)) {
			log.error("discoverConditionChanged: invalid parameter(s)."
					+ " agentId=" + agentId
					+ " groupId=" + groupId);
			return;
		}
		
		log.info("discoverConditionChanged: agentId=" + agentId + " groupId=" + groupId);
		
		if (!IotLib.isVirtualAgentWokenUp(agentId, groupId)) {
			log.error("discoverConditionChanged: Virtual Agent is not woken up.");
			return;
		}
		
		new IotLib().setupVirtualAgentDiscoverCondition(agentId, groupId);
	}
	
	/**
	 * Same check and flow as discoverConditionChanged, but re-applies the discover settings
	 * through IotLib.
	 */
	public void discoverSettingsChanged(final Long agentId, final Long groupId) {
		if ((agentId == null) || (groupId == null)) {
			log.error("discoverConditionChanged: invalid parameter(s)."
					+ " agentId=" + agentId
					+ " groupId=" + groupId);
			return;
		}
		
		log.info("discoverSettingsChanged: agentId=" + agentId + " groupId=" + groupId);
		
		if (!IotLib.isVirtualAgentWokenUp(agentId, groupId)) {
			log.error("discoverSettingsChanged: Virtual Agent is not woken up.");
			return;
		}
		
		new IotLib().setupVirtualAgentDiscoverSetting(agentId, groupId);
	}
	
	/**
	 * Builds (group, device) pairs for every group of each listed device, then sends each distinct
	 * group its TargetDevices through that group's agent. For example, d1 in groups 10 and 11 and
	 * d2 in group 10 give group 10 [d1,d2] and group 11 [d1]. The first log line runs before
	 * validation, so null input is still logged once.
	 */
	public void snmpCollectiveSettingsChanged(final List<String> listDeviceId) {
		log.info("snmpCollectiveSettingsChanged: listDeviceId=" + listDeviceId);
		
		if ((listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("snmpCollectiveSettingsChanged: invalid parameter(s). listDeviceId=" + listDeviceId);
			return;
		}
		log.info("snmpCollectiveSettingsChanged: listDeviceId=" + listDeviceId);
		// The woken-up check covers any agent at all and runs before any DB work; it is not
		// repeated for each group.
		if (!IotLib.isAnyVirtualAgentWokenUp()) {
			log.error("snmpCollectiveSettingsChanged: No Virtual Agents woken up.");
			return;
		}
		
		GroupDbLib gdl = new GroupDbLib();
		DeviceDbLib ddl = new DeviceDbLib();
		List<AbstractMap.SimpleEntry<Long,String>> listGroupDevice = new ArrayList<AbstractMap.SimpleEntry<Long,String>>();
		Set<Long> listUniqueGroupId = new HashSet<Long>();
		for (String deviceId : listDeviceId) {
			if ((deviceId == null) || (deviceId.trim().length() == 0)) {
				continue;
			}
			List<Long> listGroupId = ddl.getGroupIdList(deviceId);
			if ((listGroupId == null) || listGroupId.isEmpty()) {
				log.warn("snmpCollectiveSettingsChanged: valid groupId not found. deviceId=[" + deviceId + "]");
				continue;
			}
			
			for (Long gid : listGroupId) {
				if (gid == null) {
					continue;
				}
				listUniqueGroupId.add(gid);
				listGroupDevice.add(new AbstractMap.SimpleEntry<Long,String>(gid, deviceId));
			}
		}
		
		// The HashSet gives no fixed group order. A group whose agent cannot be found is logged
		// and skipped.
		for (Long ugid : listUniqueGroupId) {
			if (ugid == null) {
				continue;
			}
			Long agentId = gdl.getAgentId(ugid);
			if (agentId == null) {
				log.error("snmpCollectiveSettingsChanged: can't get agentId. groupId=" + ugid);
				continue;
			}
			List<TargetDevice> listTargetDevice = new ArrayList<TargetDevice>();
			for (AbstractMap.SimpleEntry<Long,String> target : listGroupDevice) {
				// target.getKey is never null here, because null group ids were skipped when the
				// pairs were built.
				if (ugid.longValue() == target.getKey().longValue()) {
					TargetDevice td = ddl.getTargetDevice(target.getValue());
					if (td != null) {
						listTargetDevice.add(td);
					}
				}
			}
			// A group whose devices all fail getTargetDevice gets no call.
			if (!listTargetDevice.isEmpty()) {
				IotLib.setupVirtualAgentDeviceSnmpSetting(agentId, ugid, listTargetDevice);
			}
		} // for
	}
	
	/**
	 * Pushes the group's schedule only when that agent and group pair is woken up.
	 */
	public void scheduleChanged(final Long agentId, final Long groupId) {
		if ((agentId == null) || (groupId == null)) {
			log.error("scheduleChanged: invalid parameter(s)."
					+ " agentId=" + agentId
					+ " groupId=" + groupId);
			return;
		}
		
		log.info("scheduleChanged: agentId=" + agentId + " groupId=" + groupId);
		
		if (!IotLib.isVirtualAgentWokenUp(agentId, groupId)) {
			log.error("scheduleChanged: Virtual Agent is not woken up.");
			return;
		}
		
		new IotLib().setupVirtualAgentSchedule(agentId, groupId);
	}

	/**
	 * A null list aborts. An empty list is logged and the method goes on, but then stops at the
	 * empty-target check below. groupId appears only in log lines; the groups come from each
	 * device's own memberships.
	 */
	public void deviceTypeSettingChanged(Long groupId, List<String> deviceIdList) {
		if (deviceIdList == null) {
			log.error("deviceTypeSettingChanged: deviceIdList is null. groupId=" + groupId);
			return;
		}
		if (deviceIdList.isEmpty()) {
			// continue
			log.error("deviceTypeSettingChanged: deviceIdList is empty. groupId=" + groupId);
		}
		
		log.info("deviceTypeSettingChanged: groupId=" + groupId + " deviceIdList=" + deviceIdList);

		// Virtual Agentチェック
		if (!IotLib.isAnyVirtualAgentWokenUp()) {
			log.error("scheduleChanged: No Virtual Agents woken up.");
			return;
		}
		
		List<String> targetDeviceIdList = new ArrayList<String>();
		for (String deviceId : deviceIdList) {
			if ((deviceId == null) || (deviceId.trim().length() == 0)) {
				continue;
			}
			targetDeviceIdList.add(deviceId);
		}
		if (targetDeviceIdList.isEmpty()) {
			log.error("deviceTypeSettingChanged: There are no target devices. deviceIdList is null or empty.");
			return;
		}
		
		GroupDbLib gdl = new GroupDbLib();
		DeviceDbLib ddl = new DeviceDbLib();
		// LinkedHashMap keeps the groups in the order they are first seen, so agents are updated
		// in the order of the devices' groups.
		LinkedHashMap<Long, List<TargetDevice>> mapTargetGroupDevice = new LinkedHashMap<Long, List<TargetDevice>>(); // 登録順を保持する
		for (String deviceId : targetDeviceIdList) {
			TargetDevice td = (new DeviceDbLib()).getTargetDevice(deviceId);
			if (td == null) {
				log.warn("deviceTypeSettingChanged: Device Not Found. Ignored deviceId=[" + deviceId + "]");
				continue;
			}
			List<Long> groupIdList = ddl.getGroupIdList(deviceId); // デバイスの所属するgroupIdすべて
			// A null group list skips the device, while an empty one simply adds nothing to the
			// map.
			if (groupIdList == null) {
				log.warn("deviceTypeSettingChanged: Group Not Found. Ignored deviceId=[" + deviceId + "]");
				continue;
			}
			for (Long gid : groupIdList) {
				if (gid == null) {
					continue;
				}
				// Appends the device to the group's list. For example, d1 in [10,11] and d2 in
				// [10] give {10:[d1,d2], 11:[d1]}.
				List<TargetDevice> groupTargetDeviceList = mapTargetGroupDevice.get(gid);
				if (groupTargetDeviceList == null) {
					groupTargetDeviceList = new ArrayList<TargetDevice>();
				}
				groupTargetDeviceList.add(td);
				mapTargetGroupDevice.put(gid, groupTargetDeviceList);
			}
		}
		
		if (mapTargetGroupDevice.isEmpty()) {
			log.warn("deviceTypeSettingChanged: No valid devices. Ignored targetDeviceIdList=" + targetDeviceIdList);
			return;
		}
		
		for (Map.Entry<Long, List<TargetDevice>> entry : mapTargetGroupDevice.entrySet()) {
			if (entry == null) {
				continue;
			}
			Long gid = entry.getKey();
			if (gid == null) {
				continue;
			}
			List<TargetDevice> groupTargetDeviceList = entry.getValue();
			// groupIdからagentIdの取得
			final Long agentId = gdl.getAgentId(gid);
			if (agentId == null) {
				log.warn("deviceTypeSettingChanged: agentId not found. groupId=" + gid);
				continue;
			} else {
				IotLib.setupVirtualAgentUpdateDevice(agentId, gid, groupTargetDeviceList);
			}
		}
	}
	
	/**
	 * The ids are resolved through the DB first, and an empty result ends the call. Only then is a
	 * woken-up agent required, and the types are added to all virtual agents at once.
	 */
	public void deviceTypeCreated(final List<String> deviceTypeIdList) {
		ServerDbLib sdl = new ServerDbLib();
		List<DeviceType> deviceTypeList = sdl.getDeviceTypeList(deviceTypeIdList);
		if (deviceTypeList.size() == 0) {
			log.error("deviceTypeCreated: No deviceTypeId found. deviceTypeIdList=" + deviceTypeIdList);
			return;
		}
		
		log.info("deviceTypeCreated: deviceTypeIdList=" + deviceTypeIdList);
		
		if (!IotLib.isAnyVirtualAgentWokenUp()) {
			log.error("deviceTypeCreated: No Virtual Agents woken up.");
			return;
		}
		
		IotLib.setupAllVirtualAgentsAddDeviceType(deviceTypeList);
	}
	
	/**
	 * Same order as deviceTypeCreated: DB lookup, then the woken-up check, then a set call to
	 * every virtual agent.
	 */
	public void deviceTypeUpdated(final List<String> deviceTypeIdList) {
		ServerDbLib sdl = new ServerDbLib();
		List<DeviceType> deviceTypeList = sdl.getDeviceTypeList(deviceTypeIdList);
		if (deviceTypeList.size() == 0) {
			log.error("deviceTypeUpdated: No deviceTypeId found in the database. deviceTypeIdList=" + deviceTypeIdList);
			return;
		}
		
		log.info("deviceTypeUpdated: deviceTypeIdList=" + deviceTypeIdList);

		if (!IotLib.isAnyVirtualAgentWokenUp()) {
			log.error("deviceTypeUpdated: No Virtual Agents woken up.");
			return;
		}
		
		IotLib.setupAllVirtualAgentsSetDeviceType(deviceTypeList);
	}
	
	/**
	 * No DB lookup and no validation of the ids: the given ids go as they are to every virtual
	 * agent for deletion.
	 */
	public void deviceTypeRemoved(final List<String> deviceTypeIdList) {
		log.info("deviceTypeRemoved: deviceTypeIdList=" + deviceTypeIdList);
		
		if (!IotLib.isAnyVirtualAgentWokenUp()) {
			log.error("deviceTypeRemoved: No Virtual Agents woken up.");
			return;
		}
		
		IotLib.setupAllVirtualAgentsDelDeviceType(deviceTypeIdList);
	}

	public void deviceTypeImported(final List<String> deviceTypeIdList) {
		// Checks the input and woken-up state before any conversion or DB access.
		if ((deviceTypeIdList == null) || deviceTypeIdList.isEmpty()) {
			log.error("deviceTypeImported: No deviceTypeId found. deviceTypeIdList=" + deviceTypeIdList);
			return;
		}
		
		if (!IotLib.isAnyVirtualAgentWokenUp()) {
			log.error("deviceTypeImported: No Virtual Agents woken up.");
			return;
		}

		// DB上の値からカスタムデバイスタイプIDに変換する
		List<String> listDeviceTypeId = new ArrayList<String>();
		for (String deviceTypeId : deviceTypeIdList) {
			if ((deviceTypeId == null) || (deviceTypeId.trim().length() == 0)) {
				continue;
			}
			// Imported ids are in their stored DB form and are converted to custom device type ids
			// before the lookup. Blank entries are skipped.
			listDeviceTypeId.add(DeviceTypeUtil.convertCustomDeviceTypeIdFromDbValue(deviceTypeId));
		} // for deviceTypeId
		
		if (listDeviceTypeId.isEmpty()) {
			log.error("deviceTypeImported: No deviceTypeId found."
					+ " listDeviceTypeId.isEmpty()=true."
					+ " deviceTypeIdList=" + deviceTypeIdList);
			return;
		}
		
		ServerDbLib sdl = new ServerDbLib();
		List<DeviceType> deviceTypeList = sdl.getDeviceTypeList(listDeviceTypeId);
		if (deviceTypeList.size() == 0) {
			log.error("deviceTypeImported: No deviceType found in the database."
					+ " deviceTypeList.size()=0."
					+ " listDeviceTypeId=" + listDeviceTypeId
					+ " deviceTypeIdList=" + deviceTypeIdList);
			return;
		}
		
		IotLib.setupAllVirtualAgentsAddDeviceType(deviceTypeList);
	}
	
	/*****************************
	 * sub
	 *****************************/
	
	// virtual agentの追加（変更）
	private void addVirtualAgent(long agentId, final List<Long> listGroupId) {
		log.info("addVirtualAgent: agentId=" + agentId + " listGroupId=" + listGroupId);
		
		// Reads the launcher id for the agent and the global device items for all the listed
		// groups, then creates the virtual agent from both.
		String agentLauncherId = (new AgentDbLib()).getAgentLauncherIdByAgentId(agentId);
		final List<GlobalDeviceItem> globalDeviceList = (new GroupDbLib()).getGlobalDeviceListByGroupIdList(agentId, listGroupId);
		// 取得したデバイス情報でVirtual Agentを作成する
		IotLib.createVirtualAgent(agentId, agentLauncherId, globalDeviceList);
	}
	
	// virtual agentの削除（変更）
	private void removeVirtualAgent(long agentId, final List<Long> listGroupId) {
		// Repeated group ids are dropped in first-seen order before IotLib is called.
		List<Long> listTargetGroupId = new ArrayList<Long>(new LinkedHashSet<Long>(listGroupId)); // 重複削除
		
		log.info("removeVirtualAgent: agentId=" + agentId + " listTargetGroupId=" + listTargetGroupId);
		
		IotLib.removeVirtualAgent(agentId, listTargetGroupId);
	}
	
	/**
	 * Requires a non-empty list and a woken-up agent for this exact group; otherwise it logs and
	 * sends nothing. Blank ids are skipped, and every other id is looked up again and added as
	 * getTargetDevice returns it.
	 */
	private void addDevice(final Long agentId, final Long groupId, final List<String> listDeviceId) {
		if ((agentId == null) || (groupId == null) || (listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("addDevice: invalid parameter(s). agentId=" + agentId + " groupId=" + groupId + " listDeviceId=" + listDeviceId);
			return;
		}
		
		if (!IotLib.isVirtualAgentWokenUp(agentId, groupId)) {
			log.error("addDevice: Virtual Agent is not woken up. agentId=" + agentId + " groupId=" + groupId);
			return;
		}
		
		List<TargetDevice> listTargetDevice = new ArrayList<TargetDevice>();
		for (String deviceId : listDeviceId) {
			if ((deviceId == null) || (deviceId.trim().length() == 0)) {
				continue;
			}
			TargetDevice td = (new DeviceDbLib()).getTargetDevice(deviceId);
			listTargetDevice.add(td);
		}
		
		log.info("addDevice: agentId=" + agentId + " groupId=" + groupId);
		IotLib.setupVirtualAgentAddDevice(agentId, groupId, listTargetDevice);
	}
	
	/**
	 * Unlike addDevice, it accepts an empty list, which then reaches setupVirtualAgentSetDevice as
	 * an empty device set for the group.
	 */
	private void setDevice(final Long agentId, final Long groupId, final List<String> listDeviceId) {
		if ((agentId == null) || (groupId == null) || (listDeviceId == null)) {
			log.error("setDevice: invalid parameter(s). agentId=" + agentId + " groupId=" + groupId + " listDeviceId=" + listDeviceId);
			return;
		}
		
		if (!IotLib.isVirtualAgentWokenUp(agentId, groupId)) {
			log.error("setDevice: Virtual Agent is not woken up. agentId=" + agentId + " groupId=" + groupId);
			return;
		}
		
		List<TargetDevice> listTargetDevice = new ArrayList<TargetDevice>();
		for (String deviceId : listDeviceId) {
			if ((deviceId == null) || (deviceId.trim().length() == 0)) {
				continue;
			}
			TargetDevice td = (new DeviceDbLib()).getTargetDevice(deviceId);
			listTargetDevice.add(td);
		}
		
		log.info("setDevice: agentId=" + agentId + " groupId=" + groupId);
		IotLib.setupVirtualAgentSetDevice(agentId, groupId, listTargetDevice);
	}
	
	/**
	 * Has no woken-up check. Device ids are turned into the serial values of their TargetDevices,
	 * ids that cannot be resolved are dropped, and the result is sent even if it ends up empty.
	 * The caller's DeviceDbLib is reused.
	 */
	private void removeDevice(DeviceDbLib ddl, final Long agentId, final Long groupId, final List<String> listDeviceId) {
		if ((agentId == null) || (groupId == null) || (listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("removeDevice: invalid parameter(s). agentId=" + agentId + " groupId=" + groupId + " listDeviceId=" + listDeviceId);
			return;
		}
		
		List<String> listMnsn = new ArrayList<String>();
		for (String deviceId : listDeviceId) {
			if ((deviceId == null) || (deviceId.trim().length() == 0)) {
				continue;
			}
			TargetDevice td = ddl.getTargetDevice(deviceId);
			if (td == null) {
				continue;
			}
			listMnsn.add(td.getMnsn());
		}
		
		log.info("removeDevice: agentId=" + agentId + " groupId=" + groupId);
		IotLib.setupVirtualAgentDelDevice(agentId, groupId, listMnsn);
	}
	
	/**
	 * Removes the devices from the source group, then from the source's remaining upstream groups
	 * with filtering, then from every downstream group without filtering.
	 */
	private void moveDeviceFrom(
			final Long agentId,
			final Long groupIdFrom,
			final List<Long> upstreamGroupIdList,
			final List<String> listDeviceId) {
		if ((agentId == null) || (groupIdFrom == null) || (upstreamGroupIdList == null) || (listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("moveDeviceFrom: invalid parameter(s)."
					+ " agentId=" + agentId + " groupIdFrom=" + groupIdFrom
					+ " upstreamGroupIdList=" + upstreamGroupIdList + " listDeviceId=" + listDeviceId);
			return;
		}
		
		GroupDbLib gdl = new GroupDbLib();
		DeviceDbLib ddl = new DeviceDbLib();

		// ★移動元からの削除
		log.info("moveDeviceFrom: agentId=" + agentId
				+ " groupIdFrom=" + groupIdFrom
				+ " (unregistered)");
		removeDevice(ddl, agentId, groupIdFrom, listDeviceId);
		
		List<String> targetDeviceIdList = new ArrayList<String>(listDeviceId);
		// Upstream groups are walked from last to first, and the filtered list carries forward. A
		// group whose agent is not woken up ends the whole method, so the remaining upstream
		// groups and the downstream step are skipped.
		for (int i=(upstreamGroupIdList.size()-1); i>=0; i--) {
			// upstream（上）を末尾から順に処理する
			Long targetGroupId = upstreamGroupIdList.get(i);
			if (targetGroupId != null) {
				if (!IotLib.isVirtualAgentWokenUp(agentId, targetGroupId)) {
					log.error("moveDeviceFrom: Virtual Agent is not woken up. agentId=" + agentId + "groupIdFrom=" + groupIdFrom + " targetGroupId=" + targetGroupId);
					return;
				}
				targetDeviceIdList = ddl.removeRegisteredAndNotRemovedDevicesFromList(targetGroupId, targetDeviceIdList); // 次回の検索にも使用する
				if (targetDeviceIdList.size() != 0) {
					log.info("moveDeviceFrom: agentId=" + agentId
							+ " groupIdFrom=" + groupIdFrom
							+ " targetGroupId=" + targetGroupId
							+ " (upstream)");
					removeDevice(ddl, agentId, targetGroupId, targetDeviceIdList);
				}
			}
		}

		// downstream
		try {
			// A DB error while reading the downstream lists is logged and ends only this step.
			List<List<Long>> downstreamGroupIdListList = new ArrayList<List<Long>>();
			{
				List<List<Long>> tmpListList = gdl.getDownstreamGroupIdListList(agentId, groupIdFrom);
				if ((tmpListList != null) && (!tmpListList.isEmpty())) {
					for (List<Long> tmpList : tmpListList) {
						if ((tmpList != null) && (!tmpList.isEmpty())) {
							downstreamGroupIdListList.add(tmpList);
						}
					}
				}
			}
			for (int idx=0; idx<downstreamGroupIdListList.size(); idx++) {
				List<Long> downstreamGroupIdList = downstreamGroupIdListList.get(idx);
				// Each downstream list starts from the full device list, and no filter is applied,
				// so every downstream group is asked to remove all the moved devices.
				List<String> targetDeviceIdList1 = new ArrayList<String>(listDeviceId);
				for (int i=0; i<downstreamGroupIdList.size(); i++) {
					Long targetGroupId = downstreamGroupIdList.get(i);
					if (targetGroupId != null) {
						log.info("moveDeviceFrom: agentId=" + agentId
								+ " groupIdFrom=" + groupIdFrom
								+ " targetGroupId=" + targetGroupId
								+ " (downstream)");
						removeDevice(ddl, agentId, targetGroupId, targetDeviceIdList1);
					}
				}
			}
		} catch (IPauDBErrorException e) {
			log.error("moveDeviceFrom: downstream error.", e);
		}
	} // moveDeviceFrom
	
	/**
	 * A null groupIdTo means the destination group itself is skipped. Each upstream group in list
	 * order then receives the full device list, and addDevice's own checks may drop groups whose
	 * agent is not woken up.
	 */
	public void moveDeviceTo(
			final Long agentId,
			final Long groupIdTo,
			final List<Long> upstreamGroupIdList,
			final List<String> listDeviceId) {
		if ((agentId == null) || (upstreamGroupIdList == null) || (listDeviceId == null) || (listDeviceId.isEmpty())) {
			log.error("moveDeviceTo: invalid parameter(s)."
					+ " agentId=" + agentId
					+ " upstreamGroupIdList=" + upstreamGroupIdList + " listDeviceId=" + listDeviceId);
			return;
		}
		
		// ★移動先（groupIdToがnullでない場合のみ追加する）
		if (groupIdTo != null) {
			log.info("moveDeviceTo: agentId=" + agentId + " groupIdTo=" + groupIdTo + " (registered)");
			addDevice(agentId, groupIdTo, listDeviceId);
		}
		for (int i=0; i<upstreamGroupIdList.size(); i++) {
			// 上位グループにも追加する
			Long targetGroupId = upstreamGroupIdList.get(i);
			if (targetGroupId != null) {
				log.info("moveDeviceTo: agentId=" + agentId
						+ " groupIdTo=" + groupIdTo
						+ " targetGroupId=" + targetGroupId
						+ " (upstream)");
				addDevice(agentId, targetGroupId, listDeviceId);
			}
		}
	}
}
