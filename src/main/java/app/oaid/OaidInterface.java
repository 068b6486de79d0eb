/*
 * A Binder interface with two remote calls, getOAID and isSupport. OaidStub.asInterface returns a
 * same-process implementation when queryLocalInterface finds one under the descriptor string;
 * otherwise it wraps the IBinder in OaidProxy. The proxy sends each call as a Parcel transaction,
 * with code 1 for getOAID and code 3 for isSupport. When transact returns false and a static
 * default implementation is set, the proxy forwards the call to that implementation instead of
 * reading the reply.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidInterface extends IInterface {

    public abstract class OaidStub extends Binder implements OaidInterface {

        public static OaidInterface asInterface(IBinder obj) {
            // A null binder yields a null interface, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            // A local object from the same process is returned directly, so no parceling happens.
            if (iin != null && iin instanceof OaidInterface) {
                return (OaidInterface) iin;
            }
            return new OaidProxy(obj);
        }

        public static OaidInterface getDefaultImpl() {
            return OaidProxy.defaultImpl;
        }

        public static class OaidProxy implements OaidInterface {

            /**
             * Shared by all proxies and consulted only when transact returns false; nothing here
             * assigns it, so it stays null unless set elsewhere.
             */
            public static OaidInterface defaultImpl;
            public IBinder remote;

            public OaidProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOAID() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, including on the
                // early fallback return and when an exception is thrown.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    // The token must match the descriptor the remote side checks, or the remote
                    // side rejects the call.
                    _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // Flags 0 makes this a blocking two-way call that waits for the reply parcel.
                    boolean _status = remote.transact(1, _data, _reply, 0);
                    if (!_status && OaidStub.getDefaultImpl() != null) {
                        return OaidStub.getDefaultImpl().getOAID();
                    }
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupport() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    boolean _status = remote.transact(3, _data, _reply, 0);
                    if (!_status && OaidStub.getDefaultImpl() != null) {
                        return OaidStub.getDefaultImpl().isSupport();
                    }
                    _reply.readException();
                    // The boolean travels as an int, and any nonzero value means true; for
                    // example, 1 gives true and 0 gives false.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    String getOAID() throws RemoteException;

    boolean isSupport() throws RemoteException;
}
