/* Stand-in for the sign-in SDK's login result. */
package com.syrotro.gcloud.msdk.api.login;

import com.syrotro.gcloud.msdk.api.MSDKRet;

public class MSDKLoginRet extends MSDKRet {
}
