/*
 * Adapter that receives the bound service's binder and passes it, on the same thread, to its
 * owning CreatorIdService's handleBinder.
 */
package com.belmeno.mgpa.oaid;

import android.os.IBinder;

class CreatorBinderCallback implements BindingIdProvider.BinderCallback {

    final CreatorIdService owner;

    CreatorBinderCallback(CreatorIdService owner) {
        this.owner = owner;
    }

    @Override
    public void onBinderReady(IBinder binder) {
        owner.handleBinder(binder);
    }
}
