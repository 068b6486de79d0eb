// Stand-in for the Oplus (OPPO) OpenID service's binder interface (the device vendor's ID service,
// not served here): the interface the stdid IdentifyService hands back, with getSerID asking it
// for an id of the given type. Stub.asInterface wraps a binder as the callers expect; the proxy
// sends the call over that binder.
package fd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdStub extends IInterface {

    String getSerID(String packageName, String signature, String type) throws RemoteException;

    abstract class Stub extends Binder implements OpenIdStub {
        static final String DESCRIPTOR = "fd.OpenIdStub";
        static final int TRANSACTION_getSerID = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder; the local object when the binder is in this process. */
        public static OpenIdStub asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OpenIdStub) {
                return (OpenIdStub) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getSerID) {
                data.enforceInterface(DESCRIPTOR);
                String result = getSerID(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements OpenIdStub {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getSerID(String packageName, String signature, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeString(type);
                    remote.transact(TRANSACTION_getSerID, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
