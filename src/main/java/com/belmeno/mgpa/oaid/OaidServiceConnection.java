/*
 * Adapts the platform ServiceConnection to BindingIdProvider.BinderCallback. The connected binder
 * goes straight to the callback, while a disconnect is only logged, so the callback is not told
 * when the service goes away.
 */
package com.belmeno.mgpa.oaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belmeno.mgpa.util.Logger;

class OaidServiceConnection implements ServiceConnection {
   final BindingIdProvider service;
   final BindingIdProvider.BinderCallback callback;

   OaidServiceConnection(BindingIdProvider provider, BindingIdProvider.BinderCallback callback){
      this.service = provider;
      this.callback = callback;
   }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.logDebug("the service has been connected.");
        callback.onBinderReady(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.logDebug("this service has been disconnected.");
    }
}
