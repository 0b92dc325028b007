/*
 * Sends status update requests to the devices of a group and the groups returned as its children.
 * The method checks the login group against the requested group, picks the property list from the
 * category, and then goes through each child group. For each one it finds the agent id and managed
 * device ids, filters them by the request's include or exclude list, and sends one IoT request
 * when devices remain. If any device was targeted, one operation-log entry is written, and the
 * union of targeted ids is returned. DB errors write error entries and become E0001, code-96 query
 * errors become E0096, and common runtime errors become E0001.
 */
package srdm.cloud.agentManager.domain.service.updateStatus;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.updateStatus.StartStatusUpdateReqBean;
import srdm.cloud.agentManager.app.bean.updateStatus.StartStatusUpdateResBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.DeviceDbLib;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.constants.IotConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * <p>
 * Title: StartStatusUpdateServiceImpl
 * </p>
 * <p>
 * Description: ステータス更新要求処理サービス実装クラス
 * </p>
 */

@Service
public class StartStatusUpdateServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(StartStatusUpdateServiceImpl.class);

	/**
	 * 装置情報更新タイプ: 任意ステータス更新（全情報更新に同じ）
	 */
	public final static int FULL_UPDATE = 0;
	/**
	 * 装置情報更新タイプ: クイックステータス更新
	 */
	public final static int QUICK_UPDATE = 1;
	/**
	 * 装置情報更新タイプ: スケジュールステータス更新（全情報更新に同じ）
	 */
	public final static int SCHED_FULL_UPDATE = 2;
	/**
	 * 装置情報更新タイプ: スケジュールクイックステータス更新
	 */
	public final static int SCHED_QUICK_UPDATE = 3;
	/**
	 * 装置情報更新タイプ: エージェント更新
	 */
	public final static int AGENT_UPDATE = 4;
	/**
	 * 装置情報更新タイプ: カテゴリステータス更新
	 */
	public final static int CATEGORY_STATUS_UPDATE = 5;
	/**
	 * 装置情報更新タイプ: 累積カウンター更新
	 */
	public final static int CATEGORY_COUNTER_UPDATE = 6;
	/**
	 * 装置情報更新タイプ: 消耗部品更新
	 */
	public final static int CATEGORY_SUPPLIES_UPDATE = 7;
	/**
	 * 装置情報更新タイプ: 基本情報更新
	 */
	public final static int CATEGORY_BASIC_UPDATE = 8;

	/**
	 * Opelog表示項目: 装置情報更新タイプ: 任意ステータス更新
	 */
	public final static String OPERATION_DEVICEINFO = "all";
	/**
	 * Opelog表示項目: 装置情報更新タイプ: カテゴリステータス更新
	 */
	public final static String OPERATION_STATUS_UPDATE = "status";
	/**
	 * Opelog表示項目: 装置情報更新タイプ: 累積カウンター更新
	 */
	public final static String OPERATION_COUNTER_UPDATE = "counter";
	/**
	 * Opelog表示項目: 装置情報更新タイプ: 消耗部品更新
	 */
	public final static String OPERATION_SUPPLY_UPDATE = "supply";
	/**
	 * Opelog表示項目: 装置情報更新タイプ: 基本情報更新
	 */
	public final static String OPERATION_BASIC_UPDATE = "basic";

	/**
	 * 装置ステータス情報更新処理
	 * @param reqBean リクエストBean
	 * @return {@link srdm.cloud.agentManager.app.bean.updateStatus.StartStatusUpdateResBean}
	 * @throws SrdmGeneralException
	 */
    public StartStatusUpdateResBean startStatusUpdate(StartStatusUpdateReqBean reqBean) throws SrdmGeneralException {
        StartStatusUpdateResBean resBean = new StartStatusUpdateResBean();
        // Declared outside the try so the DB error handler can use them; if the failure happens
        // before they are set, the error entries get empty strings.
        String operType = "";
        String addInfoValue = "";

		try {
			GroupDBService gdb = new GroupDBService();

			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			// A null group id or category makes this or the switches below throw a
			// NullPointerException, which the last catch turns into E0001.
			String checkgroupId = reqBean.getGroupId().toString();

			// Get operation type
			String category = reqBean.getCategory();
			// Both helpers fall back to the full-update values for unknown categories, such as the
			// "all" name.
			operType = OpeLogDB.getOperationType(getUpdateStatusType(category));
			addInfoValue = getOpelogAddInfoValue(category);

			// グループバリデーション
			if(gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
				// Rejected before any IoT request is sent when the group check returns true.
				throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
			}

			// カテゴリ更新対象デバイス状態取得
			List<String> targetSmsProperties = null;
			// "all" and any unknown category use DeviceInfoList, the same full-update fallback the
			// two helpers use.
			switch (category) {
				case OPERATION_STATUS_UPDATE:
					targetSmsProperties = IotConstants.SmsProperty.DeviceStatusList;
					break;
				case OPERATION_BASIC_UPDATE:
					targetSmsProperties = IotConstants.SmsProperty.BasicUpdateList;
					break;
				case OPERATION_SUPPLY_UPDATE:
					targetSmsProperties = IotConstants.SmsProperty.SuppliesUpdateList;
					break;
				case OPERATION_COUNTER_UPDATE:
					targetSmsProperties = IotConstants.SmsProperty.CounterUpdateList;
					break;
				default:
					targetSmsProperties = IotConstants.SmsProperty.DeviceInfoList;
					break;
			}

			// グループ別ステータス更新リクエスト送信
			Set<String> targetDeviceIds = new HashSet<>();
			// Every id returned for the requested group is handled in turn; the method sends no
			// request for a group outside this list.
			List<String> groupIdsList = gdb.getChildGroups(Long.toString(reqBean.getGroupId()));
			for (String gid : groupIdsList) { // グループIDループ

				// 対象グループデータ取得
				Long groupId = null;
				try { // LONG変換(できなければスキップ)
					// A non-numeric id skips only that group, and processing continues with the
					// next one.
					groupId = Long.parseLong(gid);
				} catch (NumberFormatException e) {
					log.error("startStatusUpdate: groupId=" + gid, e);
					continue;
				}

				// グループから該当するエージェントIDを取得
				Long agentId = new GroupDbLib().getAgentId(groupId);
				// This aborts the whole request, but requests already sent for earlier groups in
				// the loop are not withdrawn.
				if (agentId == null) { // エージェントID取得できず例外発行
					log.error("startStatusUpdate: invalid agentId. groupId=" + groupId);
					throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
				}

				// グループ配下のdeviceID取得
				List<String> listGroupDeviceId = new DeviceDbLib().getDeviceIdList(agentId, groupId, "managed");
				if (listGroupDeviceId == null) { // デバイスID取得できず例外発行
					log.error("startStatusUpdate: can't get deviceIds. agentId=" + agentId + " groupId=" + groupId);
					throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
				}
				// A group with no managed devices is skipped without error.
				if (listGroupDeviceId.isEmpty()) {
					log.info("startStatusUpdate: no devices found. agentId=" + agentId + " groupId=" + groupId);
					continue;
				}

				// 更新対象デバイスID設定
				Set<String> groupDeviceIds;
				// In include mode only request ids that are non-blank and in this group's managed
				// list are kept; for example, request [a, b, ""] with group list [a, c] gives {a},
				// and ids from other groups are dropped.
				if (!reqBean.getIsExclude() && reqBean.getDeviceIds().size() > 0) {
					// 対象デバイスIDあり
					groupDeviceIds = new HashSet<>();
					for (String deviceId : reqBean.getDeviceIds()) {
						// リクエスト指定IDが事前取得のIDリストに存在するか確認する
						if (deviceId != null && deviceId.trim().length() > 0 && listGroupDeviceId.contains(deviceId)) { // リクエスト指定IDが事前取得のIDに存在する
							groupDeviceIds.add(deviceId);
						}
					}
				} else {
					// 除外デバイスIDあり or 対象、除外デバイスIDなし
					if (reqBean.getIsExclude() && reqBean.getDeviceIds().size() > 0) {
						// 除外デバイスIDあり
						for (String deviceId : reqBean.getDeviceIds()) {
							// Exclude mode removes ids from the list DeviceDbLib returned; for
							// example, group [a, b, c] excluding [b] leaves {a, c}. With an empty
							// id list, in either mode, every managed device of the group is
							// targeted.
							listGroupDeviceId.remove(deviceId);
						}
					}
					groupDeviceIds = new HashSet<>(listGroupDeviceId);
				}
				// If filtering leaves no device, the group gets no request.
				if (groupDeviceIds.isEmpty()) {
					log.info("startStatusUpdate: no target devices found. agentId=" + agentId + " groupId=" + groupId);
					continue;
				}

				// ステータス更新要求送信
				log.info("startStatusUpdate: agentId=" + agentId + " groupId=" + groupId + " deviceIds=" + groupDeviceIds);
				// One request per group carries all its target devices and the category's property
				// list.
				new IotRequest().statusUpdateRequested(agentId, groupId, targetSmsProperties, groupDeviceIds);

				// The set removes any device id that appears in more than one group.
				targetDeviceIds.addAll(groupDeviceIds);

			}

			// ログ登録処理
			if (!targetDeviceIds.isEmpty()) {
				// One entry covers the whole request and targets the requested group, not each
				// child group; it is written only when at least one device was targeted.
				String opeLogId = OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), operType,
						Long.toString(reqBean.getGroupId()), "normal", addInfoValue, "-", false, "");
				log.info("startStatusUpdate: groupId=" + reqBean.getGroupId() + " opeLogId=[" + opeLogId + "]");
			}

			// The order of the returned ids is not defined because they come from a HashSet.
			resBean.setTargetDevices(new ArrayList<> (targetDeviceIds));
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR: ", e);
			// Error entries go to the request's device ids, not to the computed targets; then one
			// group entry with code 0199 is written.
			for (String deviceId : reqBean.getDeviceIds()) {
				new WriteErrorLog( false, reqBean.getSessionId(), operType, deviceId,
						null).write();
			}

			new WriteErrorLog( reqBean.getSessionId(), operType, Long.toString(reqBean.getGroupId()),
					"0199",
					addInfoValue, e ).write();
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		} catch (MongoDBQueryException me) {
			// Same code-96 mapping as the schedule handlers.
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR", me);
			if( errNum == 96 ) {
				throw new SrdmGeneralException( "E0096", "", "", "RAM Size Exeeded" );
			} else {
				throw new SrdmGeneralException( "E0001", "", "", msg );
			}
		} catch (NullPointerException | IllegalArgumentException | IndexOutOfBoundsException e) {
            // These runtime errors, such as a null category or group id, are reported to the
            // caller as a DB error.
            log.fatal("Unexpected Exception", e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
        return resBean;
	}

	/**
	 * カテゴリ更新種別取得
	 * @param categoryName カテゴリ名
	 * @return カテゴリ更新種別値
	 */
	private int getUpdateStatusType( String categoryName ) {
		// Every branch assigns a value, and unknown names get FULL_UPDATE, the same as "all".
		int mode = -1;
		switch (categoryName) {
			case OPERATION_DEVICEINFO:
				mode = FULL_UPDATE;
				break;
			case OPERATION_STATUS_UPDATE:
				mode = CATEGORY_STATUS_UPDATE;
				break;
			case OPERATION_COUNTER_UPDATE:
				mode = CATEGORY_COUNTER_UPDATE;
				break;
			case OPERATION_SUPPLY_UPDATE:
				mode = CATEGORY_SUPPLIES_UPDATE;
				break;
			case OPERATION_BASIC_UPDATE:
				mode = CATEGORY_BASIC_UPDATE;
				break;
			default:
				mode = FULL_UPDATE;
				break;
		}

		return mode;
	}

	/**
	 * カテゴリ情報Opelog表示項目値取得
	 * @param categoryName カテゴリ名
	 * @return カテゴリ情報Opelog表示項目文字列
	 */
	private String getOpelogAddInfoValue( String categoryName ) {
        // Gives the entry's additional-info text; unknown names get "fullUpdate", matching the
        // fallback in getUpdateStatusType.
        String addInfoValue = "";
        switch (categoryName) {
            case OPERATION_DEVICEINFO:
                addInfoValue = "fullUpdate";
                break;
            case OPERATION_STATUS_UPDATE:
                addInfoValue = "statusUpdate";
                break;
            case OPERATION_COUNTER_UPDATE:
                addInfoValue = "counterUpdate";
                break;
            case OPERATION_SUPPLY_UPDATE:
                addInfoValue = "supplyUpdate";
                break;
            case OPERATION_BASIC_UPDATE:
                addInfoValue = "basicUpdate";
                break;
            default:
                addInfoValue = "fullUpdate";
                break;
        }
        return addInfoValue;
    }
}
