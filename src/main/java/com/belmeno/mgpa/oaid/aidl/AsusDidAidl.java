/*
 * Client-side binding for the com.asus.msa.SupplementaryDID.IDidAidlInterface service, which
 * returns a string ID. asInterface turns a bound IBinder into either a same-process AsusDidAidl or
 * an AsusDidProxy. The proxy's getDid sends one synchronous transaction and reads back a string.
 */
package com.belmeno.mgpa.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface AsusDidAidl extends IInterface {
    String getDid();

    abstract class AsusDidStub extends Binder implements AsusDidAidl {

        public static AsusDidAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder lives in this process;
            // otherwise calls go through the proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            return iInterface != null && iInterface instanceof AsusDidAidl ? (AsusDidAidl)iInterface : new AsusDidProxy(iBinder);
        }

        public static class AsusDidProxy implements AsusDidAidl {
            private IBinder remote;

            public AsusDidProxy(IBinder remote) {
                this.remote = remote;
            }

            private String transactString(int code) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    remote.transact(code, _data, _reply, 0);
                    // readException rethrows any error the remote side reported, and the catch
                    // below turns it, like any transport failure, into a null return.
                    _reply.readException();
                    return _reply.readString();

                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // The return value is evaluated before finally runs, so recycling both parcels
                    // here does not lose the result.
                    _reply.recycle();
                    _data.recycle();
                }
                return null;
            }

            @Override
            public String getDid() {
                return transactString(3);
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

    }
}
