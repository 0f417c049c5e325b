/*
 * Each constant wraps a fixed int. getCode returns the number and getCodeString returns its
 * decimal text, so callers can report either form. Success is the only non-negative value, so a
 * caller can test for failure with code < 0 instead of comparing against each constant.
 */
package com.belmeno.mgpa.device;

/**
 * Result codes for an OAID request: 0 is success and every failure is negative.
 */
public enum ErrorCode {
    /** success */
    SUCCESS(0),

    /** platform not support **/
    PLATFORM_NOT_SUPPORT(-1),

    /** Waiting to get */
    WAITING_TO_GET(-2),

    /** getter is null  */
    GETTER_IS_NULL(-9),

    /** context is null  */
    CONTEXT_IS_NULL(-10),

    /** oaid is null */
    OAID_GET_NULL(-11),

    /** not support the vendor */
    VENDOR_NOT_SUPPORT(-12),

    /** cloud is closed */
    CLOUD_IS_CLOSE(-13),

    /** get oaid Exception */
    OAID_GET_EXCEPTION(-14),

    /** bind the get oaid service failed */
    OAID_SERVICE_BIND_FAILED(-15),

    /** exception occur when binder the get oaid service */
    OAID_SERVICE_BIND_EXCEPTION(-16);

    /**
     * Not every negative value is used, since -3 to -8 have no constant.
     */
    int code;

    /** private construct method */
    private ErrorCode(int errorCode) {
        // Stores the value from each constant's declaration, e.g. -16 for
        // OAID_SERVICE_BIND_EXCEPTION, which getCode and getCodeString then return.
        code = errorCode;
    }

    /**
     * get the enum code
     */
    public int getCode() {
        return code;
    }

    /**
     * Decimal form of the code, e.g. "-13" for CLOUD_IS_CLOSE.
     */
    public String getCodeString() {
        return String.valueOf(code);
    }
}
