/* Stand-in for the TAV video kit: the state of a failed export. */
package com.tencent.tav.core;

public class AssetExportSession {
    private final int errCode;

    public AssetExportSession(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
