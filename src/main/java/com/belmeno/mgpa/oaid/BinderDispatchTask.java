/*
 * Runnable that HuaweiBinderCallback starts on a new thread; run hands the stored binder to the
 * HuaweiIdService reached through owner.owner.
 */
package com.belmeno.mgpa.oaid;

import android.os.IBinder;

class BinderDispatchTask implements Runnable {

    final HuaweiBinderCallback owner;
    final IBinder binder;

    BinderDispatchTask(HuaweiBinderCallback owner, IBinder binder) {
        this.owner = owner;
        this.binder = binder;
    }

    @Override
    public void run() {
        owner.owner.handleBinder(binder);
    }

}
