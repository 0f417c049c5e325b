/*
 * One callback carries every recording result, told apart by phase and code.
 */
package com.rallaria.pandora.srp;

/**
 * Unity's receiver of recording results: phase 1 for starting, 2 for the finished file.
 */
public interface OnRecordListener {
    void onRecordResult(int phase, int code, String params);
}
