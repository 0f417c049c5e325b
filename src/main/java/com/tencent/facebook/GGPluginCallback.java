/*
 * Generic callback through which plugin code hands back a result of type T.
 */
package com.tencent.facebook;

public interface GGPluginCallback<T>{
    void onPluginResult(T t);
}
