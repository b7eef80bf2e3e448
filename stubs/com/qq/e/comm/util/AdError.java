/*
 * Stand-in for the GDT ad SDK, which no registry serves: only what this library calls, written
 * from its callers. Not the real SDK.
 */
package com.qq.e.comm.util;

public class AdError {
    /** The stand-in's own code for a load without a position id. */
    public static final int NO_POS_ID = 6000;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The error of a load without a position id. */
    public static AdError noPosId() {
        return new AdError(NO_POS_ID, "empty posId");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
