/*
 * At web application start, reads the configured process priority class and falls back to the
 * default when the value is unparseable or not in the allowed list. It then applies the priority
 * to the current process through Kernel32 and logs the priority before and after the change.
 * Shutdown only writes a log line.
 */
package srdm.cloud.processPrioritySetter.listener;

import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import srdm.cloud.processPrioritySetter.priority.ProcessPrioritySetterProperties;
import srdm.cloud.processPrioritySetter.win32.Kernel32API;

/**
 * アプリケーション起動時にインスタンスが生成され、
 * 指定された優先度に変更するリスナークラスです。
 */
public class ProcessPrioritySetterContextListener implements ServletContextListener {

	private static final Logger log = LoggerFactory.getLogger(ProcessPrioritySetterContextListener.class);

	@Override
	public void contextInitialized(ServletContextEvent sce) {

		log.info("ProcessManagerContextListener:contextInitialized() start.");

		// プロパティファイルの読み込み
		ProcessPrioritySetterProperties properties = new ProcessPrioritySetterProperties();
		properties.loadProperty();
		// Stays 0 when parsing fails. For example, a missing key yields "", parseLong throws, and
		// since 0 is not an allowed pattern the check below replaces it with the default.
		Long targetPriority = 0L;
		try {
			// プロパティ値から設定値を取得します。
			targetPriority = Long.parseLong(properties.getValue(ProcessPrioritySetterProperties.SETTING_SERVER_PRIORITY));
			log.info("Priority[property value] = " + targetPriority);
		}
		catch (NumberFormatException e) {
			log.error("Invalid value : " + e.getLocalizedMessage());
		}
		// Also runs after a parse failure, so every path reaching changePriority carries a value
		// from the allowed list, since the default is the idle class.
		if (!properties.checkPriorityPattern(targetPriority)) {
			targetPriority = ProcessPrioritySetterProperties.DEFAULT_SERVER_PRIORITY;
			log.warn("Invalid priority pattern.");
		}

		// プロセスの優先度を変更する
		changePriority(targetPriority);

		log.info("ProcessManagerContextListener:contextInitialized() end.");

	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		log.info("ProcessManagerContextListener:contextDestroyed()");

	}


	/**
	 * サーバの優先度を変更する
	 *
	 * @param priority 変更する優先度
	 */
	private static void changePriority(long priority) {

		log.info("Specified priority = " + priority);

		// 自プロセス（tomcat本体）のHANDLEを取得
		WinNT.HANDLE pHandle = Kernel32API.INSTANCE.GetCurrentProcess();
		if (pHandle == null) {
			log.error("Process is null.");
			return;
		}

		WinDef.DWORD currentPriority = Kernel32API.INSTANCE.GetPriorityClass(pHandle);
		log.info("Current priority : " + currentPriority);

		// The long is wrapped as a DWORD, the unsigned 32-bit type the Win32 call takes. A false
		// result is logged and the method stops without reading the priority again.
		WinDef.BOOL result = Kernel32API.INSTANCE.SetPriorityClass(pHandle, new WinDef.DWORD(priority));
		if (result.booleanValue() == false) {
			log.error("SetPriorityClass failed.");
			return;
		}

		// Read back after the change so the log shows the class actually in effect.
		currentPriority = Kernel32API.INSTANCE.GetPriorityClass(pHandle);
		log.info("Changed priority : " + currentPriority);

		log.debug("change() end.");

	}
}
