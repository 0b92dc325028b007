/*
 * Registers an export of data details for a list of data IDs and returns only the request ID that
 * ExportThreadUtil hands back. When a group ID is given, the caller's login group is read from the
 * session and GroupDBService decides whether that group may be used. Only after that check are the
 * visible group IDs collected and turned into a three-stage aggregation pipeline: a match, an
 * unwind of the device array, and a second match. Failures reach the client as
 * InputCheckRuntimeException carrying an ErrorDto, RESPONSE_CLAZZ and the callback from
 * getCallback.
 */
package srdm.cloud.fssManager.app.api.export;

import com.srdm.mongodb.DBDocument;

import java.util.ArrayList;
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
import srdm.cloud.fssManager.app.bean.export.ExportDataDetailReqDto;
import srdm.cloud.fssManager.app.bean.export.ExportDataDetailResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.ExportThreadUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 *データ詳細のエクスポート
 * 
 */
@RestController
@RequestMapping("/export")
public class ExportDataDetailController {
	/** log4jインスタンス */
	public Logger log = Logger.getLogger(this.getClass());
	/** レスポンスのクラス */
	private static final Class<ExportDataDetailResDto> RESPONSE_CLAZZ = ExportDataDetailResDto.class;

	// クライアント非対応のため空文字だけ返す
	private String getCallback(Object reqDto) {
		// The argument is ignored, so every error thrown in this class gets the same empty
		// callback whatever the request holds.
		return "";
	}

	@RequestMapping(value = "/exportDataDetail/", method = RequestMethod.POST)
	public ExportDataDetailResDto execMain(@Validated @RequestBody ExportDataDetailReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {

		ExportDataDetailResDto resDto = new ExportDataDetailResDto();

		// 開始ログ
		log.info("ExportDataDetailAction Start");

		try {
			// グループIDが指定されている場合にこの処理を行う
			if (reqDto.getGroupId() != null) {
				// ログインアカウントのグループIDを取得する処理
				SessionService sessionService = new SessionService();
				// The login group comes from the session ID in CommonRequestData, not from the
				// request body, so the check compares the requested group against the caller's own
				// group.
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());

				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();
				// groupIdがこのグループID配下に存在しているか確認する
				try {
					// A true result rejects the request with E0050, carrying the requested group
					// ID as the value; a false result lets processing go on to the export.
					if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
						// このGROUPIDは管理できない場合（上位階層とか）エラーとする
						throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ,
								getCallback(reqDto));
					}
				} catch (InputCheckRuntimeException e) {
					// Rethrown ahead of the generic catch; without it the E0050 above would be
					// caught below and turned into an E0001 IO ERROR.
					throw e;
				} catch (Exception e) {
					//SRDMDBエラー
					log.error("DB ERROR: getAccountInfo(): " + e);
					// Any other failure of the lookup becomes E0001 with empty field and value and
					// the message IO ERROR.
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"), RESPONSE_CLAZZ,
							getCallback(reqDto));
				}

			}

			// -1 is used when the request has no group ID, and that is what
			// MIBGroupUtil.getGroupIds then receives.
			long groupId = -1;
			if (reqDto.getGroupId() != null) {
				groupId = reqDto.getGroupId();
			}
			List<String> dataIds = reqDto.getDataIds();

			//ユーザが参照可能なグループを取得
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

			//グループIDがlistに含まれてるjsonを抽出
			DBDocument groupIdCondition = new DBDocument("device.deviceInfo.groupId",new DBDocument("$in", groupIds));
			//dataIdがlistに含まれてるjsonを抽出
			DBDocument dataIdCondition = new DBDocument("device.data.dataInfo.dataId",new DBDocument("$in", dataIds));
			//conditionを一括で使うためのArrayListを用意
			List<DBDocument> condition = new ArrayList<DBDocument>();
			//deviceInfoデータの要素を中に用意
			condition.add(groupIdCondition);
			//dataInfoデータの要素を中に用意
			condition.add(dataIdCondition);
			//上のdeviceInfo,dataInfo両方をconditionとして合体させる
			DBDocument searchFields = new DBDocument("$and",condition);
			// Selects device documents whose groupId is among the visible groups and whose data
			// holds any listed dataId; for example, with groupIds [10, 20] and dataIds [a], a
			// document in group 10 that holds data a passes.
			DBDocument match = new DBDocument("$match",searchFields);

			//deviceデータは配列に入ってるので展開
			DBDocument unwind = new DBDocument("$unwind", "$device");

			//dataIdが一致する要素のみを取り出す
			DBDocument filterandmatch = new DBDocument("$match",dataIdCondition);

			//filterOptionsを用意
			List<DBDocument> pipeline = new ArrayList<DBDocument>();
			//上記で用意したdeviceInfoフィルターを追加
			pipeline.add(match);
			//上記で用意したフィルタークエリを追加
			pipeline.add(unwind);
			// After $unwind each device element is a separate document, so matching
			// dataIdCondition again drops elements that came through the first $match only because
			// another element of the same document matched.
			pipeline.add(filterandmatch);

			// Unlike the list exports, this endpoint reads no format or archive from the request:
			// output is JSON and archived.
			String format = "json";
			Boolean archive = true;

			// The nullable request group ID goes to ExportThreadUtil, not the -1 default, so a
			// request without a group passes null here.
			ExportThreadUtil etu = new ExportThreadUtil(commonRequestData.getSessionId(), reqDto.getGroupId(),
					DBAccess.LogOperation.DownloadXmlDataDetail);
			// 引数（ファイル名、ファイルの形式、ファイルの圧縮フラグ、ＤＢクエリーフィルター条件、検索条件）

			resDto.setRequestId(etu.setParameter("DataDetail", format, archive, pipeline, null));
			return resDto;

		} catch (InputCheckRuntimeException e) {
			// Lets both the E0050 and the IO ERROR from the group check pass unchanged, so only
			// other exceptions reach the catch below.
			throw e;
		} catch (Exception e) {
			//IO、SRDMDB問わず発生する
			log.warn("DB ERROR: " + e);
			// Every other failure reaches the client as E0001 "DB ERROR".
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
		}

	}

}
