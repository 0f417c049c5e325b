package com.selrilia.sdk;

public class JumpResult {
    public final String action;

    public JumpResult(String action) {
        this.action = action;
    }
}
