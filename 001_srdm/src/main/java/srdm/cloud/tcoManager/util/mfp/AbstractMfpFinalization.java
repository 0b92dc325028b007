/*
 * Gives MfpFinalization a do-nothing finalization, so subclasses override it only when they need
 * cleanup.
 */
package srdm.cloud.tcoManager.util.mfp;

/**
 * 抽象MFP完了処理クラス
 */
public abstract class AbstractMfpFinalization implements MfpFinalization {

    @Override
    public void finalization(String requestId) {
        // 既定では何もしない
    }

}
