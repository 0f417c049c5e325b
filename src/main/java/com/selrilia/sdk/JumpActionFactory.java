/*
 * Contract for building a JumpResult from a session, report context, oldSn/newSn and three minimum
 * limits.
 */
package com.selrilia.sdk;

public interface JumpActionFactory {
    JumpResult create(
            GameSession gameSession, com.cmocmna.sdk.base.report.ReportContext trafficGuard,
            GameSession.SessionInfo sessionInfo, int oldSn, int newSn,
            int minMtuSupported, int minLenThreshold, int minGlobalTimeout);
}
