package srdm.cloud.idpManager.domain.repository.schedule;

import java.util.List;

import srdm.cloud.idpManager.domain.model.schedule.CreateScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.DeleteScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetListRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetRes;
import srdm.cloud.idpManager.domain.model.schedule.InnerSchedule;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleSetReq;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ScheduleInfo;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

/**
 * スケジュールを扱うリポジトリのinterface。
 */
public interface DbScheduleRepository {

	/**
	 * 引数のドメインIDとスケジュールIDを条件にスケジュールを取得
	 *
	 * @param domainId
	 *            ドメインID
	 * @param scheduleId
	 *             スケジュールID
	 * @return スケジュールの内部モデル
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public InnerSchedule getSchedule(String domainId, String scheduleId)
			throws SrdmDataAccessException, SrdmGeneralException;

	/**
	 * 引数のドメインIDを条件にスケジュール一覧を取得
	 *
	 * @param domainId
	 *            ドメインID
	 * @return スケジュールの内部モデルリスト
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public List<InnerSchedule> getScheduleList(String domainId) throws SrdmDataAccessException, SrdmGeneralException;

	/**
	 * 引数のドメインIDを条件にスケジュールを設定
	 *
	 * @param domainId
	 *            ドメインID
	 * @param list
	 *            スケジュール内部モデルのリスト
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public Boolean setSchedule(String domainId, List<InnerSchedule> list) throws SrdmDataAccessException;

	/**
	 * スケジュールの詳細情報を取得
	 *
	 * @param req
	 *            スケジュールの詳細情報取得APIリクエストモデル
	 * @return スケジュールの詳細情報取得APIレスポンスモデル
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public GetScheduleItemRes getScheduleItem(GetScheduleItemReq req)
			throws SrdmDataAccessException;

	/**
	 * スケジュールを更新
	 *
	 * @param req
	 *            スケジュール更新APIリクエストモデル
	 * @return 更新が成功したか否か
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public Boolean updateScheduleItem(UpdateScheduleItemReq req)
			throws SrdmDataAccessException;

	/**
	 * スケジュールセット一覧を取得
	 *
	 * @param domainId
	 *            ドメインID
	 * @return スケジュールセット取得APIのレスポンスモデル
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public GetScheduleSetListRes getScheduleSetList(String domainId)
			throws SrdmDataAccessException;

	/**
	 * スケジュールセットを作成
	 *
	 * @param domainId
	 *            ドメインID
	 * @param scheduleSetId
	 *            スケジュールセットID
	 * @param req
	 *            スケジュール作成 APIリクエストモデル
	 * @return 作成が成功したか否か
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public Boolean createScheduleSet(String domainId, String scheduleSetId, CreateScheduleSetReq req)
			throws SrdmDataAccessException;

	/**
	 * スケジュールセットの詳細を取得
	 *
	 * @param domainId
	 *            ドメインID
	 * @param scheduleSetId
	 *            ｽｹｼﾞｭｰﾙｾｯﾄID
	 * @return ｽｹｼﾞｭｰﾙｾｯﾄ取得APIのレスポンスモデル
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public GetScheduleSetRes getScheduleSet(String domainId, String scheduleSetId)
			throws SrdmDataAccessException, SrdmGeneralException;

	/**
	 * スケジュールセット更新
	 *
	 * @param domainId
	 *            ドメインID
	 * @param scheduleSetId
	 *            スケジュールセットID
	 * @param req
	 *            スケジュール更新APIのリクエストモデル
	 * @return 更新が成功したか否か
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public Boolean updateScheduleSet(String domainId, String scheduleSetId, UpdateScheduleSetReq req)
			throws SrdmDataAccessException, SrdmGeneralException;

	/**
	 * スケジュールセット削除
	 *
	 * @param domainId
	 *            ドメインID
	 * @param scheduleSetId
	 *            スケジュールセットID
	 * @param req
	 *            スケジュール削除APIのリクエストモデル
	 * @return 削除が成功したか否か
	 * @throws SrdmDataAccessException
	 *             DBアクセスエラー時
	 */
	public Boolean deleteScheduleSet(String domainId, String scheduleSetId, DeleteScheduleSetReq req)
			throws SrdmDataAccessException;

	/**
	 * ペイロードでスケジュールを取得
	 *
	 * @param deviceId デバイスID
	 * @return ペイロードスケジュール
	 */
	public List<ScheduleInfo> fetchPayloadScheduleList(String deviceId);

}
