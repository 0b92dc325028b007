/*
 * Asks IdpCommModule to power a device on and switch its input to the given mode, with one
 * listener for the power step and another for the input change. For a null device it sends nothing
 * and completes both listeners, the power listener first, so each listener receives onComplete in
 * either case.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import jp.co.welrirel.idpCommModule.IdpCommModule;
import jp.co.welrirel.idpCommModule.event.ICommandExecutionListener;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceConnectSetting;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 端末の電源ONと入力切替の為 {@link IdpCommModule} にコマンドを送信する.
 */
public class IDPCommPowerControlWithInputChangeRunnable implements Runnable {
    /** ログ */
    private static final Logger log = LogManager.getLogger(IDPCommPowerControlWithInputChangeRunnable.class);

    /** 対象端末 */
    private DeviceConnectSetting targetDevice;

    /** 入力モード */
    private String inputMode;

    /** 電源制御の実行結果を通知する */
    private ICommandExecutionListener pwCtrlListener;

    /** 入力切替の実行結果を通知する */
    private ICommandExecutionListener inputChangeListener;

    /**
     * コンストラクタ.
     * @param inputMode 入力モード
     * @param targetDevice  対象端末
     * @param pwCtrlListener 電源制御の実行結果を通知する {@link ICommandExecutionListener}
     * @param inputChangeListener 入力切替の実行結果を通知する {@link ICommandExecutionListener}
     */
    public IDPCommPowerControlWithInputChangeRunnable(final String inputMode,
            final DeviceConnectSetting targetDevice,
            final ICommandExecutionListener pwCtrlListener,
            final ICommandExecutionListener inputChangeListener) {
        this.targetDevice = targetDevice;
        this.inputMode = inputMode;
        this.pwCtrlListener = pwCtrlListener;
        this.inputChangeListener = inputChangeListener;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        log.info("Request to idp start. ");
        // Both listeners get onComplete because each one reports its own step, and neither step is
        // attempted.
        if (targetDevice == null) {
            pwCtrlListener.onComplete();
            inputChangeListener.onComplete();
        } else {
            // IDPCommにコマンドを要求する.
            IdpCommModule idpComm = new IdpCommModule();
            // One module call carries the settings, the input mode and both listeners, so the two
            // steps are ordered inside that call.
            idpComm.requestPowerOnWithInputChange(targetDevice.createDeviceCommunicationSetting(),
                    inputMode, pwCtrlListener, inputChangeListener);
        }
        log.info("Request to idp end.");
    }
}
