package com.selrilia.sdk;

/**
 * Chooses how a game session jumps to another network path.
 */
public abstract class NetworkJumpStrategy {
    public NetworkJumpStrategy() {
    }

    public abstract JumpResult selectJumpAction(
            GameSession gameSession, com.cmocmna.sdk.base.report.ReportContext trafficGuard,
            GameSession.SessionInfo sessionInfo, int oldSn, int newSn,
            int minMtuSupported, int minLenThreshold, int minGlobalTimeout);
}
