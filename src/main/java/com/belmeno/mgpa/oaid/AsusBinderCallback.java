/*
 * Adapter that receives the bound service's binder and passes it, on the same thread, to its
 * owning AsusIdService's handleBinder.
 */
package com.belmeno.mgpa.oaid;

import android.os.IBinder;

class AsusBinderCallback implements BindingIdProvider.BinderCallback {

    final AsusIdService owner;

    AsusBinderCallback(AsusIdService owner) {
        this.owner = owner;
    }

    @Override
    public void onBinderReady(IBinder binder) {
        owner.handleBinder(binder);
    }
}
