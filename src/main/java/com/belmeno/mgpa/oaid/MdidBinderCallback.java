/*
 * Adapter that receives the bound service's binder and passes it, on the same thread, to its
 * owning MdidIdService's handleBinder.
 */
package com.belmeno.mgpa.oaid;

import android.os.IBinder;

class MdidBinderCallback implements BindingIdProvider.BinderCallback {

    final MdidIdService owner;

    MdidBinderCallback(MdidIdService owner) {
        this.owner = owner;
    }

    @Override
    public void onBinderReady(IBinder binder) {
        owner.handleBinder(binder);
    }
}
