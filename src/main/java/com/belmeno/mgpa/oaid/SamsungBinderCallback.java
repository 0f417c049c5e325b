/*
 * Adapter that receives the bound service's binder and passes it, on the same thread, to its
 * owning SamsungIdService's handleBinder.
 */
package com.belmeno.mgpa.oaid;

import android.os.IBinder;

class SamsungBinderCallback implements BindingIdProvider.BinderCallback {
    final SamsungIdService owner;

    SamsungBinderCallback(SamsungIdService owner) {
        this.owner = owner;
    }

    @Override
    public void onBinderReady(IBinder binder) {
        owner.handleBinder(binder);
    }
}
