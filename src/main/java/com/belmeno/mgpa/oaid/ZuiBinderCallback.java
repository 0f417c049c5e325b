/*
 * Adapter that receives the bound service's binder and passes it, on the same thread, to its
 * owning ZuiIdService's handleBinder.
 */
package com.belmeno.mgpa.oaid;

import android.os.IBinder;

class ZuiBinderCallback implements BindingIdProvider.BinderCallback {

    final ZuiIdService owner;

    ZuiBinderCallback(ZuiIdService owner) {
        this.owner = owner;
    }

    @Override
    public void onBinderReady(IBinder binder) {
        owner.handleBinder(binder);
    }
}
