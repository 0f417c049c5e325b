/*
 * Dual WIFI+MOBILE network strategy built on NetworkTypeStrategy. It requests a network through
 * the base class with type 0 and is supported whenever GameConstants.dualNetworkMode is zero or
 * more. Type availability is delegated to NetUtils. Readiness, background binding, foreground
 * binding and enablement are fixed to true and the priority to 0, so only isSupported and
 * isTypeAvailable can reject it.
 */
package com.selrilia.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * WIFI+MOBILE 双网络检测策略
 */
class WifiMobileNetworkChecker extends NetworkTypeStrategy {
    
    @Override
    public boolean requestNetwork(final Context context, final ConnectivityManager.NetworkCallback networkCallback) {
        // Returns whatever the base requestNetworkByType returns for type 0 with the given
        // callback.
        return requestNetworkByType(0, context, networkCallback);
    }
    
    @Override
    public boolean isSupported(Context context) {
        // A negative dualNetworkMode turns the strategy off; zero or any positive value turns it
        // on.
        return GameConstants.dualNetworkMode >= 0;
    }

    /**
     * 检查网络是否可用
     */
    @Override
    public boolean isTypeAvailable(int nType) {
        return com.cmocmna.sdk.base.utils.NetUtils.isNetworkTypeAvailable(nType);
    }

    /**
     * 直接视为网络已就绪
     */
    @Override
    public boolean isNetworkReady(Context context, Network network) {
        return true;
    }
    
    /**
     * 返回当前策略的类型名称
     * @return 策略类型名称
     */
    @Override
    public String getTypeName() { return "TYPE_WIFI_MOBILE"; }
    
    /**
     * 检查是否支持后台时绑定
     * @param context 应用上下文
     * @return 是否支持
     */
    @Override
    public boolean supportsBackground(Context context) {
        return true;
    }
    
    /**
     * 检查是否支持前台时绑定
     * @param context 应用上下文
     * @return 是否支持
     */
    @Override
    public boolean supportsForeground(Context context) {
        return true;
    }
    
    /**
     * 检查当前检查器是否被当前环境允许
     * @param context 应用上下文
     * @return 是否允许
     */
    @Override
    public boolean isEnabled(Context context) {
        return true;
    }
    
    /**
     * 网络类型优先级
     */
    @Override
    public int getPriority() {
        return 0;
    }

}
