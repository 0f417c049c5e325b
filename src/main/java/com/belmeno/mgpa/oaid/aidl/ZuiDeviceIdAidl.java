/*
 * Client binding for the com.zui.deviceidservice.IDeviceidInterface service. asInterface returns
 * an in-process ZuiDeviceIdAidl or a ZuiDeviceIdProxy around the binder. getOaid sends transaction
 * code 1 with no argument through transactString and yields the reply string, or null on failure.
 */
package com.belmeno.mgpa.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface ZuiDeviceIdAidl extends IInterface {

    String getOaid();

    abstract class ZuiDeviceIdStub extends Binder implements ZuiDeviceIdAidl {

        public static ZuiDeviceIdAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            return iInterface != null && iInterface instanceof ZuiDeviceIdAidl ? (ZuiDeviceIdAidl)iInterface : new ZuiDeviceIdProxy(iBinder);
        }

        /**
         * Holds only the remote binder, given at construction and returned by asBinder; each call
         * obtains and recycles fresh parcels.
         */
        public static final class ZuiDeviceIdProxy implements ZuiDeviceIdAidl {
            private IBinder remote;

            public ZuiDeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            private String transactString(int code, String param) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    if (param != null) {
                        _data.writeString(param);
                    }
                    remote.transact(code, _data, _reply, 0);
                    // The exception header must be consumed before readString, or the string would
                    // be read from the wrong position.
                    _reply.readException();
                    return _reply.readString();

                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Reached only after the catch, so null signals that the transaction or the
                // reading of the reply failed.
                return null;
            }

            @Override
            public String getOaid() {
                return transactString(1, null);
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

    }
}
