package com.selrilia.sdk;

/**
 * The origin jump action.
 */
public class OriginNetworkJumpAction implements JumpActionFactory {
    @Override
    public JumpResult create(
            GameSession gameSession, com.cmocmna.sdk.base.report.ReportContext trafficGuard,
            GameSession.SessionInfo sessionInfo, int oldSn, int newSn,
            int minMtuSupported, int minLenThreshold, int minGlobalTimeout) {
        return new JumpResult("origin");
    }
}
