/* Stand-in for the sign-in SDK's login observer interface. */
package com.syrotro.gcloud.msdk.api.login;

import com.syrotro.gcloud.msdk.api.MSDKRet;

public interface MSDKLoginObserver {
    void onBaseRetNotify(MSDKRet ret);

    void onLoginRetNotify(MSDKLoginRet ret);
}
