// Stand-in for the Mintegral SDK's reward info, which no registry serves; only the member the project calls.
package com.mbridge.msdk.out;

public final class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }
}
