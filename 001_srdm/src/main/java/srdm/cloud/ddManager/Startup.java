/*
 * Runs once when Spring has finished injecting this bean, logging a start banner and asking
 * DriverFileService to delete upload files left behind on the server, and logs a stop banner when
 * the bean is destroyed.
 */
package srdm.cloud.ddManager;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import srdm.cloud.ddManager.domain.service.file.DriverFileService;

/**
 * SRDM Driver Distribution Manager: 起動時処理
 * <p>
 */
@Component
public class Startup implements InitializingBean, DisposableBean {

    /** ロガー */
    private static Logger log = Logger.getLogger(Startup.class);

    /** ドライバファイルサービス */
    @Autowired
    DriverFileService driverFileService;

    /**
     * 起動時処理.
     * <p>
     * @throws Exception 例外
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Cleanup runs inside afterPropertiesSet, so any exception it throws propagates out of
        // bean initialization and Spring treats this bean's creation as failed.
        log.info("*** SRDM Driver Distribution Manager: START ***");

        // サーバ側のアップロードファイルが残っていたら削除する.
        driverFileService.cleanup();
        return;
    }

    /**
     * 停止時処理.
     * <p>
     */
    @Override
    public void destroy() {
        // Only a log line is written on shutdown; no files are removed here.
        log.info("*** SRDM Driver Distribution Manager: STOP ***");
        return;
    }
}
