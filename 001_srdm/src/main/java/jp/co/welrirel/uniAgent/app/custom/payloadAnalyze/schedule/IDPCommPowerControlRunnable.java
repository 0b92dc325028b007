/*
 * Sends one power-control command for one device through IdpCommModule, passing the job type as
 * the command string and the given listener for the result. For a null device it skips the module
 * and only calls onComplete on the listener.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import jp.co.welrirel.idpCommModule.IdpCommModule;
import jp.co.welrirel.idpCommModule.com.DeviceCommunicationSetting;
import jp.co.welrirel.idpCommModule.event.ICommandExecutionListener;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceConnectSetting;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 端末の電源制御の為 {@link IdpCommModule} にコマンドを送信する.
 */
public class IDPCommPowerControlRunnable implements Runnable {
    /** ログ */
    private static final Logger log = LogManager.getLogger(IDPCommPowerControlRunnable.class);

    /** 対象端末 */
    private DeviceConnectSetting targetDevice;

    /** 実行コマンド */
    private String command;

    /** 実行結果を通知する */
    private ICommandExecutionListener listener;

    /**
     * コンストラクタ.
     * @param jobType コマンド
     * @param targetDevice  対象端末
     * @param listener 実行結果を通知する {@link ICommandExecutionListener}
     */
    public IDPCommPowerControlRunnable(final String jobType,
            final DeviceConnectSetting targetDevice, final ICommandExecutionListener listener) {
        this.targetDevice = targetDevice;
        // The constructor's jobType is stored unchanged as the command sent to the device.
        this.command = jobType;
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        log.info("Request to idp start. ");
        // With no device no command is sent, but the listener is still completed.
        if (targetDevice == null) {
            listener.onComplete();
        } else {
            // 情報設定
            DeviceCommunicationSetting deviceCommSetting = targetDevice.createDeviceCommunicationSetting();
            // IDPCommにコマンドを要求する.
            IdpCommModule idpComm = new IdpCommModule();
            idpComm.requestPowerControlCommand(deviceCommSetting, command, listener);
        }
        log.info("Request to idp end.");
    }
}
