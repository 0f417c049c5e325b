/*
 * Client binding for the com.heytap.openid.IOpenID service. asInterface returns a local
 * implementation or wraps the binder in HeytapOpenIdProxy. The proxy's getOpenId marshals three
 * strings, makes one synchronous call with transaction code 1 and returns the reply string, or
 * null on any failure.
 */
package com.belmeno.mgpa.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface HeytapOpenIdAidl extends IInterface {
    String getOpenId(String packageName, String appKey, String appSecret);

    abstract class HeytapOpenIdStub extends Binder implements HeytapOpenIdAidl {

        public static HeytapOpenIdAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            return iInterface != null && iInterface instanceof HeytapOpenIdAidl ?(HeytapOpenIdAidl)iInterface : new HeytapOpenIdProxy(iBinder);
        }

        public static class HeytapOpenIdProxy implements HeytapOpenIdAidl {
            /**
             * Public, unlike the binder fields of the other proxies, so callers can reach the
             * binder directly as well as through asBinder.
             */
            public IBinder remote;

            public HeytapOpenIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getOpenId(String packageName, String appKey, String appSecret) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    // The three strings are written in the order the remote side must read them:
                    // package name, app key, app secret. Reordering them would mismatch the
                    // arguments.
                    _data.writeString(packageName);
                    _data.writeString(appKey);
                    _data.writeString(appSecret);
                    // Flags 0 makes this a blocking two-way call, so the reply parcel is filled
                    // when transact returns.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();

                } catch (Throwable e) {
                    e.printStackTrace();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return null;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

    }
}
