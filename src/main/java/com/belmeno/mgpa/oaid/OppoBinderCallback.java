/*
 * Adapter that receives the bound service's binder and passes it, on the same thread, to its
 * owning OppoIdService's handleBinder.
 */
package com.belmeno.mgpa.oaid;

import android.os.IBinder;

class OppoBinderCallback implements BindingIdProvider.BinderCallback {
    final OppoIdService owner;

    OppoBinderCallback(OppoIdService owner) {
        this.owner = owner;
    }

    @Override
    public void onBinderReady(IBinder binder) {
        owner.handleBinder(binder);
    }
}
