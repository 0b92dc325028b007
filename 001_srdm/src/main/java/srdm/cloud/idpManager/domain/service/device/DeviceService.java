package srdm.cloud.idpManager.domain.service.device;

import java.util.List;

import srdm.cloud.idpManager.app.bean.device.UpdateDeviceRegistInfoReqBean;
import srdm.cloud.idpManager.domain.model.ExecuteChangeInputModeReq;
import srdm.cloud.idpManager.domain.model.ExecuteManagePowerReq;
import srdm.cloud.idpManager.domain.model.ExecuteRemoveDeviceReq;
import srdm.cloud.idpManager.domain.model.ExecuteUpdateInfomationReq;
import srdm.cloud.idpManager.domain.model.GetDeviceDetailRes;
import srdm.cloud.idpManager.domain.model.GetDeviceListRes;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.GetRemoveDeviceResultRes;
import srdm.cloud.idpManager.domain.model.PasteDevicesReq;
import srdm.cloud.idpManager.domain.model.PasteDevicesResultRes;
import srdm.cloud.idpManager.domain.model.RegisterDeviceManuallyReq;
import srdm.cloud.idpManager.domain.model.RegisterDeviceManuallyRes;
import srdm.cloud.idpManager.domain.model.device.ApplyScheduleSetReq;
import srdm.cloud.idpManager.domain.model.device.GetScheduleReq;
import srdm.cloud.idpManager.domain.model.device.GetScheduleRes;
import srdm.cloud.idpManager.domain.model.device.UpdateRelatedGroupReq;
import srdm.cloud.idpManager.domain.model.device.UpdateScheduleReq;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * デバイスに関連するサービス
 */
public interface DeviceService {

    /**
     * デバイス一覧取得
     * @param domainId ドメインID
     * @param req クエリパラメータ
     * @return デバイス一覧を含むレスポンスモデル
     * @throws SrdmBaseException アプリケーションで発生時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     */
    public GetDeviceListRes getDeviceList(String domainId, GetListReq req) throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException;

    /**
     * デバイス取得
     *
     * @param domainId  ドメインID
     * @param deviceId デバイスID
     * @return デバイスのレスポンスモデル
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     */
    public GetDeviceDetailRes getDeviceGeneralInfo(String domainId, String deviceId) throws SrdmDataAccessException, SrdmDataNotFoundException;

    /**
     * デバイス詳細情報の取得
     * @param domainId ドメインID
     * @param deviceId デバイスID
     * @return デバイスの詳細情報モデル
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     */
    public GetDeviceDetailRes getDeviceDetail(String domainId, String deviceId) throws SrdmDataAccessException, SrdmDataNotFoundException;

    /**
     * WebページのURLを出力
     * @param domainId ドメインID
     * @param deviceId デバイスID
     * @return URL
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     */
    public String getWebPageUrl(String domainId, String deviceId) throws SrdmDataNotFoundException, SrdmDataAccessException;

    /**
     * 手動でデバイスを登録
     * @param domainId ドメインID
     * @param req リクエストモデル
     * @return 登録結果のレスポンスモデル
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmGeneralException その他の例外
     */
    public RegisterDeviceManuallyRes registerDeviceManually(String domainId, RegisterDeviceManuallyReq req) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * 情報更新の実行
     * @param domainId ドメインID
     * @param req リクエストモデル
     * @return 実行したデバイスのリスト
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmGeneralException その他の例外
     */
    public List<String> executeUpdateInfomation(String domainId, ExecuteUpdateInfomationReq req) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * 電源制御
     * @param domainId ドメインID
     * @param emr 電源制御リクエストモデル
     * @return 実行したデバイスのリスト
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmGeneralException その他の例外
     */
    public List<String> executeManagePower(String domainId, ExecuteManagePowerReq emr) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * 入力モード変更
     * @param domainId ドメインID
     * @param req 入力モード変更リクエストモデル
     * @return 実行したデバイスのリスト
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmGeneralException その他の例外
     */
    public List<String> executeChangeInputMode(String domainId, ExecuteChangeInputModeReq req) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * デバイス削除
     * @param domainId ドメインID
     * @param content エンドポイントで受け取ったリクエストモデル
     * @return リクエストID
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmGeneralException その他の例外
     */
    public Integer executeRemoveDevice(String domainId, ExecuteRemoveDeviceReq content)throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * デバイス削除結果の取得
     * @param domainId ドメインID
     * @param requestId リクエストID
     * @return 削除結果のレスポンスモデル
     */
    public GetRemoveDeviceResultRes getRemoveDeviceResult(String domainId, int requestId);

    /**
     * リクエストの処理状況を確認
     * @param domainId ドメインID
     * @param requestId リクエストID
     * @return リクエストの処理状況
     */
    public Boolean checkProgress(String domainId, int requestId);

    /**
     * 情報更新(UPIの購読)
     * @param deviceId デバイスID
     * @param content ペイロード(JSON形式)
     */
    public void receiveUpdateInfomation(String deviceId, String content);

    /**
     * 端末接続性確認(AGTの購読)
     * @param deviceId デバイスID
     * @param content ペイロード
     */
    public void receiveAGT(String deviceId, String content);

    /**
     * デバイス登録申請(WUPの購読)
     * @param deviceId デバイスID
     * @param content ペイロード
     */
    public void receiveWUP(String deviceId, String content);

    /**
     * デバイス情報更新(PCRの購読)
     * @param deviceId デバイスID
     * @param content ペイロード
     */
    public void receivePCR(String deviceId, String content);

    /**
     * デバイス情報通知(CIRの購読)
     * @param deviceId デバイスID
     * @param content ペイロード
     */
    public void receiveCIR(String deviceId, String content);

    /**
     * デバイス登録情報の更新
     * @param deviceId デバイスID
     * @param content リクエストモデル
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmGeneralException その他の例外
     */
    public void updateDeviceRegistInfo(String deviceId, UpdateDeviceRegistInfoReqBean content) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * 関連グループ更新
     * @param deviceId デバイスID
     * @param req リクエストモデル
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmGeneralException その他の例外
     */
    public void updateRelatedGroup(String deviceId, UpdateRelatedGroupReq req) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;


    /**
     * スケジュールセット適用
     * @param deviceId デバイスID
     * @param req リクエストモデル
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmGeneralException その他の例外
     */
    public void applyScheduleSet(String deviceId, ApplyScheduleSetReq req) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * スケジュール取得
     * @param deviceId デバイスID
     * @param req リクエストモデル
     * @return レスポンスモデル
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     */
    public GetScheduleRes getSchedule(String deviceId, GetScheduleReq req) throws SrdmDataNotFoundException, SrdmDataAccessException;

    /**
     * スケジュール更新
     * @param deviceId デバイスID
     * @param req リクエストモデル
     * @throws SrdmDataNotFoundException データが見つからないエラー時
     * @throws SrdmDataAccessException DBアクセスエラー時
     * @throws SrdmGeneralException その他の例外
     */
    public void updateSchedule(String deviceId, UpdateScheduleReq req) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * デバイス貼付実行
     * @param domainId ドメインID
     * @param req リクエストモデル
     * @return リクエストID
     */
    public int executePasteDevices(String domainId, PasteDevicesReq req) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * デバイス貼付結果取得
     * @param domainId ドメインID
     * @param requestId リクエストID
     * @return レスポンスモデル
     */
    public PasteDevicesResultRes getPasteDevicesResult(String domainId, int requestId);
}
