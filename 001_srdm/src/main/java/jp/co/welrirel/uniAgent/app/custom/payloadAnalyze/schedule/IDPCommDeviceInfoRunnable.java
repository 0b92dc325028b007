/*
 * Turns a list of devices into communication settings and asks IdpCommModule for the device
 * information of all of them in one call, with the result reported to a GetDeviceInfoListener. For
 * a null or empty list it skips the module and calls the listener's onComplete directly. The list
 * is copied while its monitor is held, so code that also locks on the same list cannot change it
 * mid-copy; the module request runs after the lock is released.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.idpCommModule.IdpCommModule;
import jp.co.welrirel.idpCommModule.com.Credential;
import jp.co.welrirel.idpCommModule.com.DeviceCommunicationSetting;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceConnectSetting;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.listener.GetDeviceInfoListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 端末の情報を取得する為 {@link IdpCommModule} にコマンドを送信する.
 */
public class IDPCommDeviceInfoRunnable implements Runnable {
    /** ログ */
    private static final Logger log = LogManager.getLogger(IDPCommDeviceInfoRunnable.class);

    /** 対象端末のリスト */
    private List<DeviceInfo> targetDeviceList;

    /** 実行結果を通知する */
    private GetDeviceInfoListener listener;

    /**
     * コンストラクタ.
     * @param targetDeviceList 対象端末リスト
     * @param listener 実行結果を通知する {@link GetDeviceInfoListener}
     */
    public IDPCommDeviceInfoRunnable(final List<DeviceInfo> targetDeviceList,
            final GetDeviceInfoListener listener) {
        this.targetDeviceList = targetDeviceList;
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        log.info("Get device info request to idp. start");

        // Nothing is requested when there are no devices, but the listener still receives
        // onComplete.
        if (targetDeviceList == null || targetDeviceList.isEmpty()) {
            listener.onComplete();
        } else {
            List<DeviceCommunicationSetting> deviceCommSettingList = new ArrayList<>();
            // 走査中の更新を防ぐため排他制御を行う
            synchronized (targetDeviceList) {
                // Each element is read as a DeviceConnectSetting, so only connection fields are
                // used: the device id, plus the address, port, user and password copied into a new
                // Credential.
                for (DeviceConnectSetting targetDevice : targetDeviceList) {
                    // 情報設定
                    DeviceCommunicationSetting deviceCommSetting = new DeviceCommunicationSetting();
                    deviceCommSetting.setDeviceId(targetDevice.getDeviceId());

                    // 認証情報設定
                    Credential credentials = new Credential();
                    credentials.setIpAddress(targetDevice.getIpAddress());
                    credentials.setPort(targetDevice.getPort());
                    credentials.setUser(targetDevice.getUser());
                    credentials.setPassword(targetDevice.getPassword());
                    deviceCommSetting.setCredentials(credentials);

                    // Adds one setting per device in list order, so a device listed twice yields
                    // two settings.
                    deviceCommSettingList.add(deviceCommSetting);
                }
            }
            // IDPCommにコマンドを要求する.
            IdpCommModule idpComm = new IdpCommModule();
            // Uses a new IdpCommModule on each run, and the listener given to the constructor
            // receives the result.
            idpComm.requestGetDeviceInfo(deviceCommSettingList, listener);
        }
        log.info("Request to idp end.");
    }
}
