package srdm.cloud.tcoManager.util.mfp;

/**
 * MFPリクエスト完了時に実行する処理を表すインターフェイス
 */
public interface MfpFinalization {
    /**
     * 終了呼び出し
     * @param requestId リクエストID
     */
    public void finalization(String requestId);
}
