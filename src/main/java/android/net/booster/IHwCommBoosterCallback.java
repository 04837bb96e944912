/*
 * Defines a Binder callback interface with one one-way call that carries an int type and an
 * optional Bundle. Stub is the receiving side: its onTransact reads the arguments and passes them
 * to callBack. Proxy is the sending side: it writes the same values into a Parcel for a remote
 * binder. asInterface returns the local object when the binder lives in this process, and
 * otherwise wraps the binder in a Proxy.
 */
package android.net.booster;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHwCommBoosterCallback extends IInterface {

    abstract class Stub extends Binder implements IHwCommBoosterCallback {

        private static class Proxy implements IHwCommBoosterCallback {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // android.net.booster.IHwCommBoosterCallback
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // android.net.booster.IHwCommBoosterCallback
            public void callBack(int callBackType, Bundle state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The write order must match the reads in onTransact: the token, then the
                    // type, then a 1 or 0 presence flag, then the Bundle only when the flag is 1.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callBackType);
                    if (state != null) {
                        data.writeInt(1);
                        state.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 makes the call one-way, so no reply parcel is passed and the caller
                    // does not wait for callBack to run.
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel even when transact throws
                    // RemoteException.
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        private static final String DESCRIPTOR = "android.net.booster.IHwCommBoosterCallback";
        static final int TRANSACTION_callBack = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a local object of another type is also wrapped in a Proxy.
         */
        public static IHwCommBoosterCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IHwCommBoosterCallback)) {
                return new Proxy(obj);
            }
            return (IHwCommBoosterCallback) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle _arg1 = null;
            if (code == 1) {
                // This checks the token written by the proxy before any argument is read, so a
                // mismatched caller fails here.
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // A 0 flag leaves _arg1 null, so a null Bundle sent by the proxy arrives as null.
                if (data.readInt() != 0) {
                    _arg1 = Bundle.CREATOR.createFromParcel(data);
                }
                callBack(_arg0, _arg1);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        @Override // android.net.booster.IHwCommBoosterCallback, android.os.IInterface
        public IBinder asBinder() {
            return this;
        }
    }

    void callBack(int i, Bundle bundle) throws RemoteException;
}
