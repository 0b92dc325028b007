/*
 * Counts devices by firmware update state for a group's devices in response to a POST request. If
 * a groupId is sent, it first checks that group against the session's login group. It then reads
 * optional flags (each defaulting to true) and an optional groupId (default -1), and resolves the
 * group IDs to cover through MIBGroupUtil. One shared filter is built on those groups, in-service
 * status and supported machine names. Each enabled count runs its own aggregation on fssDeviceList
 * and stores the result size, except the unsupported count, which queries serviceList; non-input
 * failures become an E0001 error.
 */
package srdm.cloud.fssManager.app.api.fwupd;

import com.mongodb.BasicDBList;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateCountReqDto;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateCountResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.FWUpdateUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/** ファームウェア更新数取得APIクラス.
 *
 *  SrdkAPIリクエストに応じるクラス
 *
 */
@RestController
@RequestMapping("/fwupd")
public class GetFirmwareUpdateCountController {
	// ログ
	public Logger log = Logger.getLogger(this.getClass());

	/**
	 * レスポンスDTOのクラス情報.
	 */
	final private static Class<GetFirmwareUpdateCountResDto> RESPONSE_CLAZZ = GetFirmwareUpdateCountResDto.class;


	/**
	 * コールバック値を取得する.
	 *
	 * @param reqDto リクエストDTO
	 * @return コールバック値（常に空文字）
	 */
	private String getCallback(Object reqDto) {
		// Ignores reqDto, so every error built in this class carries an empty callback value.
		return "";
	}

	/** SRDKAPIメソッド.
	 *  ファームウェア更新数取得
	 *
	 *  @param  reqDto            リクエストDto
	 *  @param  commonRequestData 共通リクエストデータ
	 */
	@RequestMapping(value = "/getFirmwareUpdateCount/", method = RequestMethod.POST)
	public GetFirmwareUpdateCountResDto execMain(@Validated @RequestBody GetFirmwareUpdateCountReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException,InputCheckRuntimeException{
		// Created before the try so every count setter writes into the same response; counts whose
		// flag is false are never set on it.
		GetFirmwareUpdateCountResDto resDto = new GetFirmwareUpdateCountResDto();

		// 作業ログ出力
		log.info("GetFirmwareUpdateCountAction" + " Start");

		try {

			// グループ所属権限チェック
			if (reqDto.getGroupId() != null) {
				// SessionServiceインスタンス取得
				SessionService sessionService = new SessionService();

				// The session's login group is compared with the requested group, and both are
				// passed to the group check as strings.
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId = reqDto.getGroupId().toString();

				// 判定処理開始
				GroupDBService groupDBService = new GroupDBService();
				try {
					// A true result from the group check rejects the request with E0050 naming the
					// requested groupId; a false result lets processing continue.
					if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
						throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ, getCallback(reqDto));
					}
				} catch (InputCheckRuntimeException e) {
					// Rethrown as is so the E0050 error is not replaced by the generic E0001
					// handler below.
					throw e;
				} catch (Exception e) {
					// DBエラー処理
					log.error("DB ERROR: getAccountInfo(): " + e);
					// Any other failure of the check, such as a database error, is reported to the
					// client as E0001 with empty field details.
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
				}




			}

			// -1 is used when no groupId is sent, and it is passed unchanged both to the response
			// and to MIBGroupUtil.getGroupIds.
			long groupId = -1;
			// All six flags default to true, so a request that omits them gets every count; for
			// example, sending only requestCountFailure=false yields five counts and leaves
			// countFailure unset.
			boolean requestCountSuccess = true;
			boolean requestCountFailure = true;
			boolean requestCountSuccessInProgress = true;
			boolean requestCountFailureInProgress = true;
			boolean requestCountNotReserved = true;
			boolean requestCountNotSupported = true;

			// 対象端末
			List<String> targetDevices = new ArrayList<>(Arrays.asList(FWUpdateUtil.getSupportedDevices().split(",")));

			//** <パラメータ> **//
			// リクエストデータ取得(Option)
			// グループID(DecimalGroupID)
			if (reqDto.getGroupId() != null) {
				groupId = reqDto.getGroupId();
			}
			// 取得数(Flg)（成功数
			if (reqDto.getRequestCountSuccess() != null) {
				requestCountSuccess = reqDto.getRequestCountSuccess();
			}
			// 取得数(Flg)（失敗数
			if (reqDto.getRequestCountFailure() != null) {
				requestCountFailure = reqDto.getRequestCountFailure();
			}
			// 取得数(Flg)（進行中・正常数
			if (reqDto.getRequestCountSuccessInProgress() != null) {
				requestCountSuccessInProgress = reqDto.getRequestCountSuccessInProgress();
			}
			// 取得数(Flg)（進行中・異常数
			if (reqDto.getRequestCountFailureInProgress() != null) {
				requestCountFailureInProgress = reqDto.getRequestCountFailureInProgress();
			}
			// 取得数(Flg)（未予約数
			if (reqDto.getRequestCountNotReserved() != null) {
				requestCountNotReserved = reqDto.getRequestCountNotReserved();
			}
			// 取得数(Flg)（未サポート数
			if (reqDto.getRequestCountNotSupported() != null) {
				requestCountNotSupported = reqDto.getRequestCountNotSupported();
			}



			// Echoes the effective group ID back, which is -1 when the request had none.
			resDto.setGroupId(groupId);

			// groupId にひもづく groupId の一覧を取得
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

			// One DBOperations instance is reused by all four aggregations below.
			DBOperations dbRequest = new DBOperationsImpl();

			// These dotted paths reach the updateStatus of each change entry, so after the $slice
			// stage below they refer only to the newest entry.
			String curUpdateStatus = "device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory.updateStatusChange.updateStatus";
			String lastUpdateStatus = "device.status.firmwareUpdateInfo.lastInfo.updateStatusChangeHistory.updateStatusChange.updateStatus";
			String rootTag = "device.deviceInfo.";
			String statusTag = "device.status.serviceInfo.serviceStatus";

			// 対象マシン
			DBDocument supportedDevicesCondition = new DBDocument(rootTag + "machineName", new DBDocument("$in", targetDevices));

			// 管理対象のグループIDのみを抽出する条件
			DBDocument groupIdCondition = new DBDocument(rootTag + "groupId", new DBDocument("$in", groupIds));

			// service状態
			DBDocument serviceStatusCondition = new DBDocument(statusTag, "service");

			// Base filter shared by all aggregations, nested as ((groupId in groupIds AND
			// serviceStatus is "service") AND machineName in targetDevices).
			DBDocument condition = DBAccess.makeExpression(groupIdCondition, serviceStatusCondition, "$and");
			condition = DBAccess.makeExpression(condition, supportedDevicesCondition, "$and");


			// One Shotのパターン
			// 成功数
			if (requestCountSuccess) {
				// Preset to 0 so the field reads 0 rather than staying unset when the aggregation
				// returns null or its size cannot be stored.
				resDto.setCountSuccess((long)0);
				// targetStatuses
				List<String> targetStatuses = new ArrayList<>(Arrays.asList("success"));

				List<DBDocument> pipeline = new ArrayList<DBDocument>();

				// The first stage narrows the collection to the target devices before projection
				// and unwinding.
				DBDocument match = new DBDocument("$match", condition);

				DBDocument unwind = new DBDocument("$unwind", "$device");

				// A success means no current update history exists and the newest last-update
				// entry has status "success".
				DBDocument matchCondition1 = new DBDocument(curUpdateStatus, new DBDocument("$exists", false));
				DBDocument matchCondition2 = new DBDocument(lastUpdateStatus, new DBDocument("$in", targetStatuses));

				DBDocument whereCondition = DBAccess.makeExpression(matchCondition1, matchCondition2, "$and");

				DBDocument filterandmatch = new DBDocument("$match", whereCondition);

				// 最新の履歴1件のみを対象とする
				BasicDBList sliceList = new BasicDBList();
				sliceList.add("$device.status.firmwareUpdateInfo.lastInfo.updateStatusChangeHistory");
				// $slice with -1 keeps only the last array element, e.g. a history [h1, h2, h3]
				// becomes [h3], so older entries with other statuses cannot satisfy the later $in
				// test.
				sliceList.add(-1);

				DBDocument projectFields = new DBDocument();
				// The current history is kept unchanged so the $exists:false test below can still
				// see it; fields not listed here are dropped from the documents.
				projectFields.append("device.status.firmwareUpdateInfo.lastInfo.updateStatusChangeHistory", new DBDocument("$slice", sliceList)).append("device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory", 1);

				pipeline.add(match);

				pipeline.add(new DBDocument("$project",projectFields));

				// Unwinding device yields one document per device element and the final $match
				// runs on those, so the count is the number of matching device entries.
				pipeline.add(unwind);
				pipeline.add(filterandmatch);

				List<DBDocument> listResult = dbRequest.readDatawithAggregate("fssDeviceList", pipeline);

				if (listResult != null) {
					try {
						// The count equals the number of documents the aggregation returned; the
						// whole list is loaded just to take its size.
						resDto.setCountSuccess((long)listResult.size());
					} catch (Exception e) {
						// An exception here is only printed, so the count keeps its preset 0.
						e.printStackTrace();
					}
				}
			}


			// One Shotのパターン
			// 失敗数
			if (requestCountFailure) {
				// Same pipeline shape as the success count; only the set of target statuses
				// differs.
				resDto.setCountFailure((long)0);

				List<DBDocument> pipeline = new ArrayList<DBDocument>();


				// Any of these three statuses in the newest last-update entry counts as a failure,
				// again only when no current update history exists.
				List<String> targetStatuses = new ArrayList<>(Arrays.asList("failedToReserve", "abortReservation", "failure"));

				DBDocument matchCondition1 = new DBDocument(curUpdateStatus, new DBDocument("$exists", false));
				DBDocument matchCondition2 = new DBDocument(lastUpdateStatus, new DBDocument("$in", targetStatuses));

				DBDocument whereCondition = DBAccess.makeExpression(matchCondition1, matchCondition2, "$and");

				DBDocument filterandmatch = new DBDocument("$match", whereCondition);

				DBDocument match = new DBDocument("$match", condition);

				DBDocument unwind = new DBDocument("$unwind", "$device");

				DBDocument projectFields = new DBDocument();

				BasicDBList sliceList = new BasicDBList();
				sliceList.add("$device.status.firmwareUpdateInfo.lastInfo.updateStatusChangeHistory");
				sliceList.add(-1);

				projectFields.append("device.status.firmwareUpdateInfo.lastInfo.updateStatusChangeHistory", new DBDocument("$slice", sliceList)).append("device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory", 1);


				pipeline.add(match);

				pipeline.add(new DBDocument("$project",projectFields));

				pipeline.add(unwind);
				pipeline.add(filterandmatch);

				List<DBDocument> listResult = dbRequest.readDatawithAggregate("fssDeviceList", pipeline);

				if (listResult != null) {
					try {
						resDto.setCountFailure((long)listResult.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}


			// 進行中（正常）
			if (requestCountSuccessInProgress) {
				resDto.setCountSuccessInProgress((long)0);
				// targetStatuses
				List<String> targetStatuses = new ArrayList<>(Arrays.asList("waitForReserve", "startSending", "sending", "reserved", "waitForCancel", "waitForTimeChange", "timeChanged"));

				List<DBDocument> pipeline = new ArrayList<DBDocument>();

				// The in-progress counts test only the newest current entry; the last-update
				// history is neither projected nor examined.
				DBDocument matchCondition2 = new DBDocument(curUpdateStatus, new DBDocument("$in", targetStatuses));

				DBDocument filterandmatch = new DBDocument("$match", matchCondition2);

				DBDocument match = new DBDocument("$match", condition);

				DBDocument unwind = new DBDocument("$unwind", "$device");

				DBDocument projectFields = new DBDocument();

				List<Object> sliceList = new ArrayList<Object>();
				sliceList.add("$device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory");
				sliceList.add(-1);

				// Only the sliced current history survives the projection, which is all the final
				// $match needs.
				projectFields.append("device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory", new DBDocument("$slice", sliceList));

				pipeline.add(match);
				pipeline.add(new DBDocument("$project",projectFields));
				pipeline.add(unwind);
				pipeline.add(filterandmatch);

				List<DBDocument> listResult = dbRequest.readDatawithAggregate("fssDeviceList", pipeline);

				if (listResult != null) {
					try {
						resDto.setCountSuccessInProgress((long)listResult.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 進行中（異常）
			if (requestCountFailureInProgress) {
				resDto.setCountFailureInProgress((long)0);
				// targetStatuses
				List<String> targetStatuses = new ArrayList<>(Arrays.asList("failedToCancel", "cancelResultUnknown", "failedToTimeChange", "timeChangeResultUnknown"));

				List<DBDocument> pipeline = new ArrayList<DBDocument>();

				// Same pipeline as the in-progress success count, but with statuses for a cancel
				// or time change that failed or whose outcome is unknown.
				DBDocument matchCondition2 = new DBDocument(curUpdateStatus, new DBDocument("$in", targetStatuses));

				DBDocument filterandmatch = new DBDocument("$match", matchCondition2);

				DBDocument match = new DBDocument("$match", condition);

				DBDocument unwind = new DBDocument("$unwind", "$device");

				DBDocument projectFields = new DBDocument();

				List<Object> sliceList = new ArrayList<Object>();
				sliceList.add("$device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory");
				sliceList.add(-1);

				projectFields.append("device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory", new DBDocument("$slice", sliceList));

				pipeline.add(match);
				pipeline.add(new DBDocument("$project",projectFields));
				pipeline.add(unwind);
				pipeline.add(filterandmatch);

				List<DBDocument> listResult = dbRequest.readDatawithAggregate("fssDeviceList", pipeline);

				if (listResult != null) {
					try {
						resDto.setCountFailureInProgress((long)listResult.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}


			// 未予約数
			if (requestCountNotReserved) {
				resDto.setCountNotReserved((long)0);
				// targetStatuses
				List<String> targetStatuses = new ArrayList<>(Arrays.asList("notReserved", "cancelled"));

				List<DBDocument> pipeline = new ArrayList<DBDocument>();

				DBDocument matchCondition1 = new DBDocument(curUpdateStatus, new DBDocument("$exists", false));
				// Unlike the other counts this uses $or: a device counts if it has no current
				// history at all, or if its newest current entry is notReserved or cancelled.
				DBDocument matchCondition2 = new DBDocument(curUpdateStatus, new DBDocument("$in", targetStatuses));

				DBDocument whereCondition = DBAccess.makeExpression(matchCondition1, matchCondition2, "$or");

				DBDocument filterandmatch = new DBDocument("$match", whereCondition);

				DBDocument match = new DBDocument("$match", condition);

				DBDocument unwind = new DBDocument("$unwind", "$device");

				DBDocument projectFields = new DBDocument();

				BasicDBList sliceList = new BasicDBList();
				sliceList.add("$device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory");
				sliceList.add(-1);

				projectFields.append("device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory", new DBDocument("$slice", sliceList));

				pipeline.add(match);
				pipeline.add(new DBDocument("$project",projectFields));
				pipeline.add(unwind);
				pipeline.add(filterandmatch);

				List<DBDocument> listResult = dbRequest.readDatawithAggregate("fssDeviceList", pipeline);

				if (listResult != null) {
					try {
						resDto.setCountNotReserved((long)listResult.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}


			// 未対応数
			if (requestCountNotSupported) {
				// Preset to 0 for the same reason as the other counts.
				resDto.setCountNotSupported((long)0);

				// 対象groupIdに所属するサービス中の端末のうち、対象マシン以外の端末を取得
				List<String> listResult = DBQuery.fetch("serviceList")
					.where(
						DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in", groupIds))
						.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
						.and(DBPropertyEntity.withName("machineName").isEqualTo(new DBDocument("$nin", targetDevices)))
					)
					.getAsList();

				// Counted from serviceList rather than fssDeviceList: in-service entries of the
				// same groups whose machineName is not in targetDevices ($nin), with no update
				// status examined.
				if (listResult != null) {
					try {
						resDto.setCountNotSupported((long)listResult.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 処理結果を返却
			return resDto;
		} catch(InputCheckRuntimeException e){
			// Input errors, including those raised by the group check, pass through unchanged.
			throw e;
		} catch(Exception e){
			log.warn("DB ERROR: " + e);
			// Any other exception, such as one from MIBGroupUtil or an aggregation, is logged at
			// warn level and replaced by E0001 "DB ERROR", so counts already gathered are
			// discarded.
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
		}
	}
}
