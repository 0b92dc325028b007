/*
 * Registers an export of the service list and returns the request ID that ExportThreadUtil hands
 * back. An optional group ID is first checked against the caller's login group through
 * SessionService and GroupDBService, and the request is rejected before any query is built if that
 * check fails. The format and archive options from the request are then settled, and the visible
 * group IDs are gathered. Those IDs restrict a serviceList query to entries in service, which
 * setParameter receives with no extra options.
 */
package srdm.cloud.fssManager.app.api.export;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.export.ExportDataListReqDto;
import srdm.cloud.fssManager.app.bean.export.ExportDataListResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.ExportThreadUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 *データ一覧のエクスポート
 * 
 */
@RestController
@RequestMapping("/export")
public class ExportDataListController {
	/** log4jインスタンス */
	public Logger log = Logger.getLogger(this.getClass());
	/** レスポンスのクラス */
	private static final Class<ExportDataListResDto> RESPONSE_CLAZZ = ExportDataListResDto.class;

	// クライアント非対応のため空文字だけ返す
	private String getCallback(Object reqDto) {
		// The argument is unused; the errors below all take this same empty callback.
		return "";
	}

	@RequestMapping(value = "/exportDataList/", method = RequestMethod.POST)
	public ExportDataListResDto execMain(@Validated @RequestBody ExportDataListReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {

		ExportDataListResDto resDto = new ExportDataListResDto();

		// 開始ログ
		log.info("ExportDataListAction Start");

		try {
			// グループIDが指定されている場合にこの処理を行う
			if (reqDto.getGroupId() != null) {
				// ログインアカウントのグループIDを取得する処理
				SessionService sessionService = new SessionService();
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());

				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();
				// groupIdがこのグループID配下に存在しているか確認する
				try {
					// True means the requested group may not be used from this login, giving E0050
					// with the group ID as its value.
					if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
						// このGROUPIDは管理できない場合（上位階層とか）エラーとする
						throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ,
								getCallback(reqDto));
					}
				} catch (InputCheckRuntimeException e) {
					// Keeps the E0050 from falling into the catch below, which would report it as
					// E0001 IO ERROR instead.
					throw e;
				} catch (Exception e) {
					//SRDMDBエラー
					log.error("DB ERROR: getAccountInfo(): " + e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"), RESPONSE_CLAZZ,
							getCallback(reqDto));
				}

			}

			// Stays -1 when no group ID is sent; that value is what MIBGroupUtil.getGroupIds
			// receives.
			long groupId = -1;
			if (reqDto.getGroupId() != null) {
				groupId = reqDto.getGroupId();
			}

			//xmlの条件が入ってなければjsonをいれる(入ってたらxml)
			String format = "json";

			if (reqDto.getFormat() != null) {
				String tmp = reqDto.getFormat();
				// Only xml, compared without case, replaces the json default, and the value is
				// kept as sent: "XML" stays "XML", while "csv" or "" leave json.
				if (tmp.equalsIgnoreCase("xml")) {
					format = tmp;
				}
			}

			//圧縮かどうか
			boolean archive = false;
			// A missing archive flag means no archiving; a present one is unboxed as given.
			if (reqDto.getArchive() != null) {
				archive = reqDto.getArchive();
			}

			//ユーザが参照可能なグループを取得
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

			DBQuery.QueryBuilder queryList;
			//参照可能なグループIDで絞り込み
			queryList = DBQuery.fetch("serviceList").where(DBPropertyEntity.withName("serviceGroupId")
					.isEqualTo(new DBDocument("$in", groupIds))
					.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service")));

			// The raw request group ID, possibly null, is passed here rather than the -1 default.
			ExportThreadUtil etu = new ExportThreadUtil(commonRequestData.getSessionId(), reqDto.getGroupId(),
					DBAccess.LogOperation.DownloadXmlDataList);
			// 引数（ファイル名、ファイルの形式、ファイルの圧縮フラグ、ＤＢクエリーフィルター条件、検索条件）

			resDto.setRequestId(etu.setParameter("DataList", format, archive, queryList, null));
			// The response holds the request ID returned by setParameter.
			return resDto;

		} catch (InputCheckRuntimeException e) {
			// Passes the E0050 and IO ERROR errors on unchanged so the catch below does not rewrap
			// them as DB ERROR.
			throw e;
		} catch (Exception e) {
			//IO、SRDMDB問わず発生する
			log.warn("DB ERROR: " + e);
			// Any other exception is returned as E0001 "DB ERROR".
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
		}
	}
}
