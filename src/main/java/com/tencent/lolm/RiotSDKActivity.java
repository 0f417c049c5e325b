package com.tencent.lolm;

public class RiotSDKActivity extends lgameFeature {
    public RiotSDKActivity() {
    }
}
