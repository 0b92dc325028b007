/*
 * Runs the queued MFP requests concurrently on a thread pool created for each call, and blocks
 * until every one has finished. If the waiting thread is interrupted and maintenance is active, it
 * stops the pool and returns at once. Otherwise it cancels the unfinished tasks and polls once a
 * second until the pool terminates, leaving early if maintenance starts meanwhile.
 */
package srdm.cloud.tcoManager.util.mfp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import srdm.cloud.shared.system.MaintenanceStatus;

/**
 *
 * MFP機を管理するためのスレッドプールのデフォルト実装です。
 *
 *
 */
public class DefaultMfp extends AbstractMfp {

	/** リクエストのロガー */
	private final static Logger LOGGER = Logger.getLogger(DefaultMfp.class);

	/**
	 * MFPスレッド数
	 */
	private int maxMfpAccessThread;

	/**
	 * MFPスレッド数のデフォルト値を使用します。
	 */
	public DefaultMfp() {
		// One thread, so requests run one after another in list order.
		this.maxMfpAccessThread = 1;
	}

	/**
	 *
	 * MFPスレッド数を指定して使用します。
	 *
	 * @param maxMfpAccessThread
	 *            MFPスレッド数
	 */
	public DefaultMfp(int maxMfpAccessThread) {
		// A value of zero or less makes newFixedThreadPool throw IllegalArgumentException when
		// request runs.
		this.maxMfpAccessThread = maxMfpAccessThread;
	}

	/*
	 *
	 * MFPスレッドプールを使用して、非同期にMFPリクエストを行います。
	 *
	 */
	@Override
	public void request(){
		LOGGER.debug("[START]request");
		ExecutorService executorService = Executors.newFixedThreadPool(this.maxMfpAccessThread);
		List<Future<MfpRequest>> resultList = new ArrayList<Future<MfpRequest>>();

		// スレッドを動的に生成して実行
		for (MfpRequest mfpRequest : this.getMfpRequest()) {
			@SuppressWarnings("unchecked")
			Future<MfpRequest> future = (Future<MfpRequest>) executorService
					.submit(mfpRequest);
			resultList.add(future);
		}

		//新たなスレッドの受け入れを終了
		executorService.shutdown();

		try {
			//全てのスレッドが処理を完了するまで待機
			if (!executorService.awaitTermination(Long.MAX_VALUE,TimeUnit.MILLISECONDS)) {
				//待機時間内にスレッドの終了が完了しなかった場合
				LOGGER.error("MFP request thread termination timeout.");
			}
		} catch (InterruptedException e) {
			if (MaintenanceStatus.isInMaintenance()) {
				executorService.shutdownNow();
				LOGGER.info("[END]request(In maintenance)");
				return;
			}
			//メンテナンス中でない場合は未完了の処理を中断
			for (Future<MfpRequest> future : resultList) {
				// 処理が未実行の場合のみ中断
				if (!future.isDone() && !future.isCancelled() ) {
					if (!future.cancel(true)) {
						LOGGER.info("It had Already been canceled.");
					}
				}
			}
			// 全スレッドの処理終了を待機
			while (!executorService.isTerminated()) {
				if (MaintenanceStatus.isInMaintenance()) {
					executorService.shutdownNow(); //今動いているスレッドに対してInterruptを送信
					LOGGER.info("[END]request(In maintenance)");
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					//割り込みは無視して待機を継続
				}
			}
		}
		LOGGER.debug("[END]request");
	}
}
