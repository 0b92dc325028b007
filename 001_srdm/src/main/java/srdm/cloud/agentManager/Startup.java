/*
 * Spring-managed bean hooked into context startup and shutdown. After properties are set it logs a
 * version banner, loads the pass code, then starts a background thread that sets the server ID and
 * a fresh login ID before starting the IoT library. On destroy it shuts the IoT library down and
 * logs a closing banner. The server ID is kept in agentManagerInfo.properties under
 * catalina.home/srdmConf, so it stays the same across restarts, while the login ID changes on
 * every start.
 */
package srdm.cloud.agentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

import srdm.cloud.agentManager.server.iot.IotLib;
import srdm.cloud.agentManager.server.otp.BasePhrase;
import srdm.cloud.agentManager.server.service.ServerInfoService;

@Component
public class Startup implements InitializingBean, DisposableBean {

  private static Logger log = Logger.getLogger(Startup.class);

  public void destroy() {
    terminateThreads();
    write("Finished.");
  }

  /**
   * The pass code is loaded on the calling thread before the worker thread starts, so it is in
   * place before IotLib.startup runs.
   */
  public void afterPropertiesSet() throws Exception {
    write("Started.");
    log.debug("LOG LEVEL IS [DEBUG] FOR NOW.");
    log.debug("PASSWORD WILL BE WRITTEN IN PLAIN TEXT.");
    log.debug("DEBUG-LOG WILL BE REMOVED IN BETA-RELEASE.");

    // パスコードを読み込む。
    BasePhrase.getInstance().loadPassCode();

    // スレッドで立ち上げる。
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {

        // Allows up to two attempts, 5 seconds apart; because the method below returns true, the
        // first attempt ends the loop and IotLib starts at once.
        for (int i = 0; i < 2; i++) {
          boolean result = initializeOnPremisesAgentRunning();
          if (result) {
            break;
          }
          try {
            Thread.sleep(5000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

        // IoTミドルウェア・ライブラリのセットアップ
        IotLib.startup();
      }
    });
    thread.start();
  }

  private static void write(String msg) {
    log.info("*** SRDM Agent Manager " + " Version " + SVNRevision.SVN_REVISION + " [" + SVNRevision.BUILT_ON + "] ***" //
        + " " + msg + " ***");
  }

  /**
   * オンプレ用のサーバIDをプロパティファイルから読み込むか、プロパティファイルに書き出します。
   */
  protected static boolean initializeOnPremisesAgentRunning() {
    String Path_SrdmConf = System.getProperty("catalina.home") + "/srdmConf/";
    String FileName_Properties_Info = Path_SrdmConf + "agentManagerInfo.properties";

    Properties prop = new Properties();
    String serverId = "";

    // On first run a 32-character hex ID, a UUID with its four hyphens removed, is created and
    // stored; later runs read the stored value back.
    File file = new File(FileName_Properties_Info);
    if (!file.exists()) {
      // ファイルが存在しない場合
      // サーバIDを作成
      serverId = UUID.randomUUID().toString();
      serverId = serverId.replace("-", "");

      prop.setProperty("serverId", serverId);
      // If the write fails, the new ID is still used for this run, but no file exists, so a
      // different ID is created on the next start.
      try (FileOutputStream fos = new FileOutputStream(FileName_Properties_Info);) {
        prop.store(fos, "Comments");
        fos.flush();
        fos.close();
      } catch (IOException e) {
        log.error("initializeOnPremisesAgentRunning: output.", e);
      }
    } else {
      // ファイルが存在する場合
      // サーバIDを取得
      try (InputStream inputStream = new FileInputStream(FileName_Properties_Info);) {
        prop.load(inputStream);
        inputStream.close();
        // getProperty gives null when the key is missing, and the ID stays empty when reading
        // fails; either value is passed to setServerId unchanged.
        serverId = prop.getProperty("serverId");
      } catch (IOException e) {
        log.error("initializeOnPremisesAgentRunning: input.", e);
      }
    }

    // サーバIDのセット
    ServerInfoService serverInfoService = ServerInfoService.getInstance();
    serverInfoService.setServerId(serverId);

    // ログインIDのセット
    String loginId = UUID.randomUUID().toString();
    loginId = loginId.replace("-", "");
    srdm.cloud.shared.system.ServerInfoService.setOnPremisesLoginID(loginId);
    log.debug("serverId = " + serverId);
    log.debug("loginId = " + loginId);

    return true;
  }

  /**
   * スレッドを終了します。
   */
  private static void terminateThreads() {
    IotLib.shutdown();
  }
}
