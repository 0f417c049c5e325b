/* Stand-in for the sign-in SDK's account result. */
package com.syrotro.gcloud.msdk.api.account;

import com.syrotro.gcloud.msdk.api.MSDKRet;

public class MSDKAccountRet extends MSDKRet {
}
