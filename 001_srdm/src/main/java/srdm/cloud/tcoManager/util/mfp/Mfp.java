package srdm.cloud.tcoManager.util.mfp;

import java.util.List;

/**
 * MFPインターフェイスです。
 */
public interface Mfp {
    /**
     * MFPに対するリクエストを一つ設定します。
     * @param mfpRequest リクエスト
     */
    void addMpfRequest(MfpRequest mfpRequest);
    /**
     * MFPに対するリクエストを全て置き換えます。
     * @param mfpRequests リクエスト
     */
    void setMfpRequest(List<MfpRequest> mfpRequests);

    /**
     * MFPに対するリクエストを取得します。
     * @return リクエスト
     */
    List<MfpRequest> getMfpRequest();

    /**
     * MFPに対するリクエストをすべて削除します。
     */
    void remove();

    /**
     * MFPに対するリクエストを一つ削除します。
     * @param mfpRequest リクエスト
     */
    void remove(MfpRequest mfpRequest);

    /**
     * MFPに対してリクエストを行います。
     */
    void request();

}
