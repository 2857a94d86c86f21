/*
 * Stand-in for the GDT ad SDK, which no reachable registry serves: there is no ad service here,
 * so every load reports no ad through its listener's onNoAD.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMsg;
    }

    /** Posts onNoAD to the main thread, as an answer from the network would come. */
    public static void reportNoAD(java.util.function.Consumer<AdError> onNoAD) {
        new android.os.Handler(android.os.Looper.getMainLooper())
                .post(() -> onNoAD.accept(new AdError(5004, "no ad: the ad service is a stand-in")));
    }
}
