/*
 * Chooses which JumpActionFactory builds a JumpResult. The constructor reads the jump action
 * config once and fixes configuredAction for the strategy's lifetime. selectJumpAction sends PVP
 * sessions to that configured action and all other sessions to a separate origin action, passing
 * every argument through unchanged.
 */
package com.selrilia.sdk;

public class NetworkJumpActionStrategy extends NetworkJumpStrategy {
    private final JumpActionFactory originAction = new OriginNetworkJumpAction();
    private final JumpActionFactory configuredAction;
    public NetworkJumpActionStrategy() {
        super();
        int config = AppConfig.getJumpActionConfig();
        // Only the last two decimal digits decide: 1 or 101 selects the origin action, while 2, 0
        // or -1 (-1 % 100 is -1 in Java) select the precise action.
        if (config % 100 == 1) {
            Logger.debug("NetworkJumpActionStrategy use [OriginNetworkJumpAction]");
            configuredAction = new OriginNetworkJumpAction();
        } else {
            Logger.debug("NetworkJumpActionStrategy use [PreciseNetworkJumpAction]");
            configuredAction = new PreciseNetworkJumpAction();
        }
    }

    /**
     * In PVP the configured action is used, otherwise the origin action.
     */
    @Override
    public JumpResult selectJumpAction(
            GameSession gameSession, com.cmocmna.sdk.base.report.ReportContext trafficGuard,
            GameSession.SessionInfo sessionInfo, int oldSn, int newSn,
            int minMtuSupported, int minLenThreshold, int minGlobalTimeout) {
        if (sessionInfo.isInPvp()) {
            return configuredAction.create(
                    gameSession, trafficGuard, sessionInfo, oldSn, newSn,
                    minMtuSupported, minLenThreshold, minGlobalTimeout);
        }

        return originAction.create(
                gameSession, trafficGuard, sessionInfo, oldSn, newSn,
                minMtuSupported, minLenThreshold, minGlobalTimeout);

    }
}
