package com.tencent.gcloud;

public final class R {

    private R() {
    }
}
