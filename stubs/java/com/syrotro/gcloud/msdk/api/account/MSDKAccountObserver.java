/* Stand-in for the sign-in SDK's account observer interface. */
package com.syrotro.gcloud.msdk.api.account;

public interface MSDKAccountObserver {
    void onAccountNotify(MSDKAccountRet ret);
}
