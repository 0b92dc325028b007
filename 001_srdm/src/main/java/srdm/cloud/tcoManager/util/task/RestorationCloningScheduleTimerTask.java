/*
 * Waits for the schedule service to come up, then restores cloning schedules whose status is 1 or
 * 4. restorationCloningSchedule starts a daemon Timer that runs this task at once and then every
 * configured interval. Each run asks ScheduleService whether the service is running and counts
 * failed checks against a configured limit. On the first successful check, the task and timer are
 * cancelled and restorationSchedule runs once. It reads the matching cloning file documents from
 * MongoDB, rewrites each such status (1 to 0, 4 to 3) and registers a one-time schedule that
 * starts the cloning execution at the current UTC minute.
 */
package srdm.cloud.tcoManager.util.task;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.service.ScheduleService;
import srdm.common.exception.SrdmGeneralException;

@Component
public class RestorationCloningScheduleTimerTask extends TimerTask {

	private static final Logger log = Logger.getLogger(RestorationCloningScheduleTimerTask.class);
	
	@Autowired
	ScheduleService scheduleService;
	
	/**
	 * Created by restorationCloningSchedule and cancelled from run, so run must only be reached
	 * through that method.
	 */
	private Timer timer = null;
	/**
	 * Counts the failed checks so far and is reset each time polling starts.
	 */
	private int thisRetryCount = 0;

	/**
	 * Zero means poll without limit, logging only a warning on each failed check.
	 */
	@Value("${scheduleservice.active.check.max.retry.count}")
	private int maxRetryCount;
	
	/**
	 * Read in seconds and converted to milliseconds in place when polling starts.
	 */
	@Value("${scheduleservice.active.check.sleep}")
	private int interval;
	
	/**
	 * RestorationCloningScheduler タイマ―タスクスレッドを生成して開始します。
	 */
	public void restorationCloningSchedule() {
		// A TimerTask can be scheduled only once, so a second call on the same bean makes
		// Timer.schedule throw IllegalStateException. The finally block still logs the start
		// message.
		try {
			// インターバル間隔で判定し、「スケジュールサービス」の起動を確認します。
			thisRetryCount = 0;
			log.info("scheduleServiceActiveCheckMaxRetryCount:" + maxRetryCount);
			// The timer runs on a daemon thread, so a pending check never keeps the JVM alive.
			this.timer = new Timer(RestorationCloningScheduleTimerTask.class.getSimpleName(), true);
			int defaultInterval = 130;
			log.info("interval:" + interval);
			// A zero or negative setting falls back to 130 seconds, which becomes 130000 ms below.
			// A setting of 5 becomes 5000 ms.
			if (this.interval < 1) {
				this.interval = defaultInterval;
			}
			interval = (interval * 1000); // msecへ変換
			this.timer.schedule(this, 0, interval); // タイマ起動
			
		} finally {
			log.info("[RestorationCloningSchedule] Started!");
		}
	}
	
	@Override
	public void run() {
		
		log.info("[RestorationCloningSchedule.run()] Start.");
		
		try {
			// 「スケジュールサービス」の起動確認
			boolean isRunningScheduleService = scheduleService.isRunningScheduleService();
			if (isRunningScheduleService == true) {
				// 「スケジュールサービス」が起動した場合
	            log.info("[RestorationCloningSchedule.run()] Starting of schedule service has been checked.");
	            
	            // Cancelling both before restoring makes restoration run only once. Cancelling the
	            // timer from inside its own task still lets this run finish.
	            this.cancel();
	            this.timer.cancel();
	            this.restorationSchedule();
			} else {
				// 「スケジュールサービス」が起動していない場合、起動完了待ち、未起動でのスケジュール復旧は行わない。
				// 起動チェック回数と経過時間から、タイムアウトのチェックを行う。
				if (0 == maxRetryCount) {
					// ログを出すだけ
					log.warn("[RestorationCloningSchedule.run()] Schedule service has not been active yet.");
				} else {
					// With maxRetryCount 3, runs that see counts 0, 1 and 2 keep waiting, and the
					// fourth failed check gives up. That makes maxRetryCount + 1 checks in all,
					// the last about three intervals after the first.
					if (thisRetryCount < maxRetryCount) {
						// スケジュールサービスの起動待ち中
						log.warn("[RestorationCloningSchedule.run()] Schedule service has not been active yet... " + thisRetryCount);
						thisRetryCount++;
					} else {
						// スケジュールサービスの起動待ちで、タイムアウト(回数、経過時間に失敗した場合はここ)
						log.warn("[RestorationCloningSchedule.run()] Since starting of schedule service was not able to be checked, schedule service is not started.");
						// 状態変更しない
						// 動作も停止
						this.cancel();
			            // Polling stops without restoring anything, so schedules keep their stored
			            // state.
			            this.timer.cancel();
					}
				}
			}
		} finally {
			log.info("[RestorationCloningSchedule.run()] end.");
		}
	}
	
	/**
	 * スケジュールの復旧処理
	 */
	private void restorationSchedule() {

		log.info("[RestorationCloningSchedule.restorationSchedule()] start.");

		try {
			// 設定クローニング情報を全取得、クローニングファイル情報の全取得。
			DBOperations dbRequest = new DBOperationsImpl();
			DBDocument projectFields = new DBDocument();
			// Only the cloningFileInfo subdocument is returned; the Mongo _id is left out.
			projectFields.append("cloningFileInfo", 1).append("_id", 0);
			// スケジュールステータスが「1：無効」or「4：実行一時中止」のものだけを取得する。
			int[] status = {Integer.parseInt("1"), Integer.parseInt("4")};
			// $in matches a document when any one of its settings has status 1 or 4. The whole
			// document comes back, so each setting is filtered again below.
			DBDocument whereCondition = new DBDocument(
				"cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleStatus", new DBDocument("$in", status)
			);
			List<String> listResultDC;
			try {
				StrUtil.trace(1);
				// Each matching document comes back as a JSON string.
				listResultDC = dbRequest.readFromDB("tcoCloningFileInfoCollection", 0, 0, whereCondition, projectFields, new DBDocument());
				if (listResultDC.size() == 0) {
					// 対象無し
					StrUtil.trace(2);
					return;
				}
			} catch (MongoException e) {
				StrUtil.trace(3);
				log.error("DB ERROR: restorationSchedule(): DeviceCloning: " + e);
				// A read error abandons the whole restoration; nothing has been changed at this
				// point.
				return;
			}
			// JSONの解析（クローニング設定情報一覧を取得）：クローニングファイル情報 の「cloningSettingInfoList」取り出し
			for (String cloningFileInfo : listResultDC) {
				JSONObject cloningFileInfoObj = JSONObject.fromObject(cloningFileInfo).getJSONObject("cloningFileInfo");
				String groupId = JsonUtil.getValue(cloningFileInfoObj, "groupId");
				String fileId = JsonUtil.getValue(cloningFileInfoObj, "fileId");
				JSONArray cloningSettingInfoList = cloningFileInfoObj.getJSONArray("cloningSettingInfoList");
				for (Object cloningSettingInfoElement : cloningSettingInfoList) {
					JSONObject cloningSettingInfo = ((JSONObject) cloningSettingInfoElement).getJSONObject("cloningSettingInfo");
					// The status is read as an int and then compared as text.
					String scheduleStatus = String.valueOf(JsonUtil.getIntValue(cloningSettingInfo, "scheduleStatus"));
					if (scheduleStatus.equals("1") || scheduleStatus.equals("4")) {
						// ステータスが「無効」(=1)、「実行一時中止」(=4)
						String execId = JsonUtil.getValue(cloningSettingInfo, "executionId");
						// ステータス定数値变换
						if (scheduleStatus.equals("1")) {
							// 「無効」(=1)→「有効」(=0)
							scheduleStatus = "0";
						}
						// This runs after the 1-to-0 rewrite, and "0" never equals "4", so each
						// status is converted at most once.
						if (scheduleStatus.equals("4")) {
							// 「実行一時中止」(=4)→「予約中」(=3)
							scheduleStatus = "3";
						}
						
						// スケジュールステータス：変化後のステータス値で更新
						DBDocument exeIdCondition = new DBDocument(
							"cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", execId
						);
						
						// クローニング設定情報の 「スケジュールステータス」部分のみ、値を更新すれば良い		
	    				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
	    				String collection = "";
	    				String prefixLevel1 = "cloningFileInfo.";
	    				// The positional $ updates the array element that matched the executionId
	    				// condition, through the path
	    				// cloningFileInfo.cloningSettingInfoList.$.cloningSettingInfo.scheduleStatus.
	    				String prefixLevel2 = "cloningSettingInfoList.$.";

	    				DBDocument updateFieldsObj = new DBDocument();

	    				// スケジュールステータスの更新
	    				updateFieldsObj.append(prefixLevel1 + prefixLevel2 + "cloningSettingInfo.scheduleStatus", Integer.parseInt(scheduleStatus));
	    				DBDocument setQueryObj = new DBDocument();
	    				setQueryObj.append("$set", updateFieldsObj);
	    				collection = "tcoCloningFileInfoCollection"; //表示・更新系の本体
	    				collectionsMap.put(collection, setQueryObj);

	    				try {
	    					StrUtil.trace(4);
	    					// If this update fails, all remaining settings and documents are
	    					// skipped. Settings handled earlier keep their new status and their
	    					// registered schedules.
	    					dbRequest.updateDB(exeIdCondition, collectionsMap, false, false);
	    				} catch(Exception e) {
	    					// 更新エラー
	    					StrUtil.trace(5);
	    					log.error("DB ERROR: restorationSchedule(): update: " + e);
	    					return;
	    				}
	    				
	    				// タイムゾーン：GMT設定での現在の時刻取得
	    				String timeZoneId = "Etc/GMT+0";
	    				Date date = new Date();
	    				// Takes the current time in UTC, which matches the timeZoneId sent to the
	    				// schedule service.
	    				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
	    				cal.setTimeInMillis(date.getTime());
	    				// 現在時刻 YYYYMMDD, HHmm
	    				String tmpYear = String.valueOf(cal.get(Calendar.YEAR));
	    				// Calendar months start at 0, so index 2 becomes "03". A time of 09:07
	    				// gives startHM "0907".
	    				String tmpMonth = String.format("%02d", cal.get(Calendar.MONTH) + 1);
	    				String tmpDay = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
	    				String tmpHour =  String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
	    				String tmpMinute =String.format("%02d", cal.get(Calendar.MINUTE));
	    				String startYMD = tmpYear + tmpMonth + tmpDay;
	    				String startHM = tmpHour + tmpMinute;
	    				// スケジュールサービス APIの実態はsendBody
	    				String scheduleName = "RetryExecute" + Long.toString((new Date()).getTime());
	    				// パスを /tcoManager/settingCloning/startCloningExecution/ 足す！！
						String sendBody = "{" +
								"\"sessionId\"" + ":" + "\"" + "dummy_sessionId" + "\"" + "," +
			        			"\"scheduleName\"" + ":" + "\"" + scheduleName + "\"" + "," +
			        			"\"groupId\"" + ":" + "\"" + groupId + "\"" + "," +
			        			"\"systemId\"" + ":" + "\"" + "TCO" + "\"" + "," +
			        			"\"timeZoneId\"" + ":" + "\"" + timeZoneId + "\"" + "," +
			        			"\"externalApiPath\"" + ":" + "\"/tcoManager/settingCloning/startCloningExecution/\"," +
			        			"\"externalApiJsonParam\"" + ":" + 
			        			"\"" + "{&quot;groupId&quot;:&quot;" +
			        				groupId + "&quot;,&quot;executionId&quot;:&quot;" +
			        				execId + "&quot;,&quot;fileId&quot;:&quot;" +
			        				fileId + "&quot;}\"" +
			        			"," +
			        			"\"runStartDate\"" + ":" + "\"" + startYMD + "\"" + "," +
			        			"\"runStartTime\"" + ":" + "\"" + startHM + "\"" + "," +
			        			// 後から復旧したもの用にloginGroupIdを追加
			        			"\"loginGroupId\"" + ":" + groupId + "," +
			        			// the schedule service logs in as the account that set the schedule
			        			"\"loginDomainId\":\"" + JsonUtil.getValue(cloningSettingInfo, "loginDomainId") + "\"," +
			        			"\"loginAccountId\":\"" + JsonUtil.getValue(cloningSettingInfo, "loginAccountId") + "\"" +
			        			"}";
						
	    				// The body asks the schedule service to run startCloningExecution once at
	    				// the current date and minute. It carries the group, execution and file
	    				// ids as a JSON string escaped with &quot;, and the login ids taken from
	    				// the setting. A registration failure is only logged and the loop moves
	    				// on, with the status written above left as it is.
	    				try {
	    					// スケジュールサービスへ一回限りのスケジュールを登録
	    					scheduleService.retryScheduleSettingForOneTime(sendBody);
	    				} catch(SrdmGeneralException e) {
	    					log.error("RestorationCloningSchedule error :", e);
	    				} 
					} else {
						// Settings with any other status are left untouched.
						continue;
					}
				}
			}			
		} finally {
			// This is logged on every exit, including the early returns.
			log.info("[RestorationCloningSchedule.restorationSchedule()] end.");
		}
	}
	
}
