/*
 * Client binding for the com.uodis.opendevice.aidl.OpenDeviceIdentifierService service, exposing
 * two calls. asInterface gives an in-process implementation or an OpenDeviceIdProxy. The proxy's
 * getOaid sends transaction code 1 and reads a string, while isSupported sends code 2 and reads an
 * int. Both methods write only the interface token and swallow failures, returning null or false.
 */
package com.belmeno.mgpa.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface OpenDeviceIdAidl extends IInterface {

    boolean isSupported();

    String getOaid();

    abstract class OpenDeviceIdStub extends Binder implements OpenDeviceIdAidl {

        public static OpenDeviceIdAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            return iInterface != null && iInterface instanceof OpenDeviceIdAidl ? (OpenDeviceIdAidl)iInterface : new OpenDeviceIdProxy(iBinder);
        }

        public static class OpenDeviceIdProxy implements OpenDeviceIdAidl {
            private IBinder remote;

            public OpenDeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getOaid() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // No arguments follow the token, and the reply is read as an exception header
                    // followed by one string.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();

                } catch (Throwable e) {
                    // Printing the stack trace is the only record of a failure; the method then
                    // falls through to return null.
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

            @Override
            public boolean isSupported() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as supported; for example, 1 gives true and 0 gives
                    // false.
                    return _reply.readInt() != 0;

                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // A failed call also returns false, so callers cannot tell an unsupported service
                // from an unreachable one.
                return false;
            }

        }

    }
}
