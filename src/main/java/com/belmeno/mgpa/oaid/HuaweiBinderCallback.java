/*
 * Receives the binder for HuaweiIdService but does not call handleBinder directly. It starts a new
 * thread running a BinderDispatchTask, so the remote calls run away from the thread that delivered
 * the binder.
 */
package com.belmeno.mgpa.oaid;

import android.os.IBinder;

class HuaweiBinderCallback implements BindingIdProvider.BinderCallback {

    final HuaweiIdService owner;

    HuaweiBinderCallback(HuaweiIdService owner) {
        this.owner = owner;
    }

    @Override
    public void onBinderReady(IBinder binder) {
        // 启动线程获取华为联盟 ID
        new Thread(new BinderDispatchTask(this, binder)).start();
    }
}
