/*
 * Holds the list of requests that a concrete Mfp runs in request().
 */
package srdm.cloud.tcoManager.util.mfp;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象MFPクラス
 */
public abstract class AbstractMfp implements Mfp {
    /** MFPリクエスト */
    private List<MfpRequest> mfpRequests = new ArrayList<MfpRequest>();

    @Override
    public void addMpfRequest(MfpRequest mfpRequest) {
        mfpRequests.add(mfpRequest);
    }

    @Override
    public void setMfpRequest(List<MfpRequest> mfpRequests) {
        // Keeps the caller's list object itself, so later changes made by either side are shared.
        this.mfpRequests = mfpRequests;
    }

    @Override
    public List<MfpRequest> getMfpRequest() {
        return mfpRequests;
    }

    @Override
    public void remove() {
        // Swaps in a new empty list instead of clearing, so a list obtained earlier or passed to
        // setMfpRequest keeps its contents.
        mfpRequests = new ArrayList<MfpRequest>();
    }

    @Override
    public void remove(MfpRequest mfpRequest) {
        mfpRequests.remove(mfpRequest);
    }

}
